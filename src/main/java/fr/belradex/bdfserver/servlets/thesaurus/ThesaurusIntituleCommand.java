/*
 * Walks every request parameter whose name contains '/', parses the part after the last '/' as a
 * language, and cleans the value with a TextParser set to that language's quote options. For names
 * prefixed "intitule_", it stores or removes the libelle on that intitule through the thesaurus
 * metadata editor. One TextParser is reused, and its quote options are reset for each parameter.
 * The response always goes to the thesaurus form page.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Updates intitule libelles from parameters named "intitule_<name>/<lang>". Other parameters are
 * ignored.
 */
public class ThesaurusIntituleCommand extends AbstractThesaurusCommand {

    /**
     * Set from thesaurusEditor at the start of each doThesaurusCommand, so it is null before that
     * call.
     */
    ThesaurusMetadataEditor thesaurusMetadataEditor;

    public ThesaurusIntituleCommand() {
    }

    public static String getCommandString() {
        return "ThesaurusIntitule";
    }

    protected void doThesaurusCommand() {
        this.thesaurusMetadataEditor = thesaurusEditor.getThesaurusMetadataEditor();
        String name;
        String prefixe;
        boolean libellemodified = false;
        TextParser textParser = new TextParser();
        for (String parametername : requestMap.getParameterNameSet()) {
            // The last '/' is used, so the intitule name itself may contain '/'. Parameters with
            // no '/' are skipped.
            int idx = parametername.lastIndexOf('/');
            if (idx == -1) {
                continue;
            }
            // Never read with this value: if parsing fails, the catch skips the parameter.
            int langInteger = Integer.MIN_VALUE;
            prefixe = parametername.substring(0, idx);
            name = parametername.substring(idx + 1);
            // For example, "intitule_sujet/fr" gives prefixe "intitule_sujet" and name "fr". The
            // language is parsed and the value cleaned before the prefix check, so other
            // parameters with a valid language suffix are processed and then discarded.
            try {
                langInteger = LangInteger.parse(name);
                TypoOptions typoOptions = TypoOptions.getTypoOptions(langInteger);
                textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                String libstr = requestMap.getParameter(parametername);
                libstr = textParser.parseString(libstr);
                CleanedString libelleString = CleanedString.newInstance(libstr);
                if (prefixe.startsWith("intitule_")) {
                    // 9 is the length of "intitule_", e.g. "intitule_sujet" gives "sujet". A
                    // missing intitule is created, even when its libelle is then removed.
                    Intitule intitule = BasedefichesUtils.getOrCreateIntitule(thesaurusMetadataEditor, prefixe.substring(9));
                    boolean result;
                    if (libelleString == null) {
                        result = thesaurusMetadataEditor.removeLibelle(intitule, langInteger);
                    } else {
                        result = thesaurusMetadataEditor.putLibelle(intitule, LibelleUtils.toLibelle(langInteger, libelleString));
                    }
                    // The done message is shown only if the editor reports an actual change.
                    if (result) {
                        libellemodified = true;
                    }
                }
            } catch (LangIntegerException ibe) {
            }
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        if (libellemodified) {
            responseParameters.setDoneMessage("thesaurus_done_intitules", null);
        }
    }

    public boolean needMotcleInit() {
        // The command acts on thesaurus metadata, not on a current motcle.
        return false;
    }

    /**
     * Nothing is checked up front: malformed parameters are skipped inside the loop.
     */
    protected void checkThesaurusParameters() throws ParameterException {
    }

}
