/*
 * Updates corpus labels from every request parameter whose name ends in "/" and a language. The
 * part before the last '/' picks an intitule of the corpus (prefix "intitule_") or a field (a
 * parsable field key). The label is written through corpusMetadataEditor, and each setter reports
 * whether it changed anything. The intitules form page is always shown; default templates are
 * cleared and the done message set only when at least one label changed.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Updates the labels of the corpus from the intitules form: parameters named
 * "intitule_&lt;name&gt;/&lt;lang&gt;" for the intitules of the corpus, "&lt;field key&gt;/&lt;lang&gt;"
 * for the fields. An empty value removes the label of the language and creates no intitule; other
 * parameters are ignored.
 */
public class IntitulesCommand extends AbstractCorpusCommand {

    public IntitulesCommand() {
    }

    public static String getCommandString() {
        return "Intitules";
    }

    @Override
    protected void doCorpusCommand() {
        boolean done = false;
        // Each parameter is handled on its own, so the order of the name set does not matter.
        for (String parameterName : requestMap.getParameterNameSet()) {
            // lastIndexOf keeps any earlier '/' in the prefix: "intitule_a/b/<lang>" gives the
            // prefix "intitule_a/b".
            int idx = parameterName.lastIndexOf('/');
            if (idx == -1) {
                continue;
            }
            int langInteger;
            try {
                langInteger = LangInteger.parse(parameterName.substring(idx + 1));
            } catch (LangIntegerException lie) {
                // A suffix that is not a language means the parameter is not a label, so it is
                // skipped rather than treated as an error.
                continue;
            }
            String prefix = parameterName.substring(0, idx);
            String libelle = requestMap.getParameter(parameterName).trim();
            if (libelle.length() == 0) {
                libelle = null;
            }
            if (prefix.startsWith("intitule_")) {
                // substring(9) strips the nine characters of "intitule_". An empty label only
                // looks up an existing intitule, so clearing a label never creates one, and a null
                // result is skipped.
                Intitule intitule = (libelle == null) ? corpusMetadata.getIntituleByName(prefix.substring(9)) : BasedefichesUtils.getOrCreateIntitule(corpusMetadataEditor, prefix.substring(9));
                if ((intitule != null) && (corpusMetadataEditor.setIntituleLibelle(intitule, libelle, langInteger))) {
                    done = true;
                }
            } else {
                CorpusField corpusField;
                try {
                    // A prefix that is not a field key is skipped, and a valid key with no field
                    // in the corpus gives null, which is skipped below.
                    corpusField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.parse(prefix));
                } catch (ParseException pe) {
                    continue;
                }
                if ((corpusField != null) && (corpusMetadataEditor.setFieldLibelle(corpusField, libelle, langInteger))) {
                    done = true;
                }
            }
        }
        responseParameters.setHtmlPageCode(CorpusResponseParameters.INTITULESFORM_PAGE);
        if (done) {
            // Clearing the templates and the done message both depend on done. The page code above
            // is set either way.
            clearDefaultTemplates();
            responseParameters.setDoneMessage("corpus_done_intitules", null);
        }
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {
    }

}
