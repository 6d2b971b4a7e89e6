/*
 * Replaces the thesaurus's list of authorized languages with the one sent in the langarray
 * parameter. checkThesaurusParameters only requires that the parameter exists and stores it in
 * listParam. doThesaurusCommand cleans it into an int array and writes it through the metadata
 * editor only when that array is non-empty. The form page is shown either way, and a done message
 * only when the editor reports a change.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.langinteger.LangIntegerUtils;

public class LangArrayCommand extends AbstractThesaurusCommand {

    public static final String LANGARRAY_PARAMNAME = "langarray";

    ThesaurusMetadataEditor thesaurusMetadataEditor;
    String listParam;

    public LangArrayCommand() {
    }

    public static String getCommandString() {
        return "LangArray";
    }

    /**
     *
     * La méthode checkParameters a permis de vérifier la cohérence des
     * paramètres. Cette méthode se contente d'appliquer les modifications.
     *
     */
    protected void doThesaurusCommand() {
        boolean done = false;
        // An empty parameter passes the check and ends here as an empty array, which leaves the
        // stored list untouched.
        int[] array = LangIntegerUtils.toCleanLangIntegerArray(listParam);
        if (array.length > 0) {
            ThesaurusMetadataEditor thesaurusMetadataEditor = thesaurusEditor.getThesaurusMetadataEditor();
            done = thesaurusMetadataEditor.setAuthorizedLangIntegerArray(array);
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_langlist", null);
        }
    }

    /**
     * Recherche 'langarray' dans le requestMap
     *
     */
    protected void checkThesaurusParameters() throws ParameterException {
        this.listParam = requestMap.getParameter(LANGARRAY_PARAMNAME);
        if (listParam == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, LANGARRAY_PARAMNAME);
        }
    }

    public boolean needMotcleInit() {
        return false;
    }

}
