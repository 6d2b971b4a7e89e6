/*
 * Saves a thesaurus's titles from a submitted form, one value per language, through the thesaurus
 * metadata editor. Each request parameter named "<field>/<lang>" is split into field and language,
 * and its value is parsed with that language's quote options. Fields starting with "intitule_" are
 * stored as a title. If any title changes, the form page gets a done message.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;

import java.util.Iterator;
import java.util.Set;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusIntitule;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class ThesaurusIntituleCommand extends AbstractThesaurusCommand {

    /**
     * Taken from the thesaurus editor at the start of doThesaurusCommand, and read by
     * changeIntitule, so it must be set before any title is changed.
     */
    ThesaurusMetadataEditor thesaurusMetadataEditor;

    public ThesaurusIntituleCommand() {

    }

    public static String getCommandString() {
        return "ThesaurusIntitule";
    }

    protected void doThesaurusCommand() {
        thesaurusMetadataEditor = thesaurusEditor.getThesaurusMetadataEditor();
        TextParser textParser = new TextParser();
        boolean done = false;
        Set set = requestMap.getParameterNameSet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            // parameter name is "<field>/<lang>"
            String paramName = (String) it.next();
            // The last slash is used, so a field part may itself hold slashes, as in "a/b/fr",
            // which gives field "a/b".
            int idx = paramName.lastIndexOf('/');
            if (idx == -1) {
                continue;
            }
            String fieldName = paramName.substring(0, idx);
            try {

                // A language suffix that does not parse throws LangIntegerException, and the empty
                // catch below skips that parameter without an error.
                int currentLangInteger = LangInteger.parse(paramName.substring(idx + 1));
                TypoOptions typoOptions = TypoOptions.getTypoOptions(currentLangInteger);
                textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                // Parsing happens before the prefix test, so parameters with a valid language but
                // another field are parsed and then ignored.
                String nvlibelle = textParser.parseString(requestMap.getParameter(paramName));
                if (fieldName.startsWith("intitule_")) {
                    // Nine is the length of "intitule_", so "intitule_titre/fr" stores under the
                    // name "titre".
                    String intituleName = fieldName.substring(9);
                    // One successful change is enough to show the done message, even if other
                    // parameters change nothing.
                    boolean stepDone = changeIntitule(intituleName, nvlibelle, currentLangInteger);
                    if (stepDone) {
                        done = true;
                    }
                }
            } catch (LangIntegerException ile) {

            }
        }
        responseParameters.setHtmlPageType(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_intitules", null);
        }
    }

    protected void checkThesaurusParameters() throws ParameterException {
    }

    public boolean needMotcleInit() {
        return false;
    }

    private boolean changeIntitule(String intituleName, String nvlibelle, int currentLangInteger) {
        // Creates the title entry on first use, so a new name in the form adds a title instead of
        // failing.
        ThesaurusIntitule thesaurusIntitule = ThesaurusUtils.getOrCreateThesaurusIntitule(thesaurusMetadataEditor, intituleName);
        return thesaurusMetadataEditor.setIntituleLibelle(thesaurusIntitule, nvlibelle, currentLangInteger, true);
    }

}
