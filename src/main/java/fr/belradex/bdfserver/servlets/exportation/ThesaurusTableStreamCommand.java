/*
 * Reads the thesaurus table request and prepares the export that the spreadsheet stream later
 * writes. checkExportationParameters finds the thesaurus, builds the column set, adds the roots
 * and stores the thesaurus. doExportationCommand only passes on the export built there, so it
 * needs that check to have run first.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.util.text.StringUtils;

/**
 * Table of a thesaurus as a spreadsheet (stream 20), from the form of page 19: "fields" lists
 * the columns (the default columns when empty), "roots" the idths of the motcles whose branches
 * are exported (the whole thesaurus when empty), "includeroots" whether the roots themselves are
 * rows.
 */
public class ThesaurusTableStreamCommand extends AbstractExportationCommand {

    public final static String FIELDS_PARAMNAME = "fields";
    public final static String ROOTS_PARAMNAME = "roots";
    public final static String INCLUDEROOTS_PARAMNAME = "includeroots";
    private ThesaurusTableExport thesaurusTableExport;

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // The thesaurus is looked up before anything else because both the columns and the roots
        // are resolved against it.
        Thesaurus thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
        // getParameterString turns an absent parameter into an empty string, so an absent or empty
        // "fields" gives no tokens and falls back to the default columns.
        String[] fieldTokens = StringUtils.getTechnicalTokens(getParameterString(FIELDS_PARAMNAME));
        if (fieldTokens.length == 0) {
            thesaurusTableExport = ThesaurusTableExport.getDefault(thesaurus);
        } else {
            thesaurusTableExport = new ThesaurusTableExport(thesaurus);
            for (String token : fieldTokens) {
                // The first token that does not parse fails the whole request with the wrong-value
                // code and names that token; the keys after it are never read.
                try {
                    thesaurusTableExport.addThesaurusFieldKey(ThesaurusFieldKey.parse(token));
                } catch (ParseException pe) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FIELDS_PARAMNAME + " = " + token);
                }
            }
        }
        // The flag is read once and applies to every root in the list.
        boolean includeRoots = getBooleanParameter(INCLUDEROOTS_PARAMNAME);
        for (String token : StringUtils.getTechnicalTokens(getParameterString(ROOTS_PARAMNAME))) {
            Motcle root = null;
            // A token that is not a number and a number with no motcle both leave root null, so
            // "abc" and an unused idths fail in the same way.
            try {
                root = thesaurus.getMotcleByIdths(Integer.parseInt(token));
            } catch (NumberFormatException nfe) {
            }
            if (root == null) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, ROOTS_PARAMNAME + " = " + token);
            }
            // Roots are added in the order they are listed, whether the columns came from the
            // default or from "fields".
            thesaurusTableExport.addRoot(root, includeRoots);
        }
        responseParameters.setThesaurus(thesaurus);
    }

    private String getParameterString(String name) {
        String value = requestMap.getParameter(name);
        return (value == null) ? "" : value;
    }

    @Override
    protected void doExportationCommand() {
        responseParameters.setThesaurusTableExport(thesaurusTableExport);
        responseParameters.setContentStreamCode(ExportationResponseParameters.THESAURUSTABLE_SXC_CONTENTSTREAM);
    }

    public static String getCommandString() {
        return "ThesaurusTableStream";
    }

}
