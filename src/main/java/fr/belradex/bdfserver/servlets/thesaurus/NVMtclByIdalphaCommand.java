/*
 * Creates a motcle with a user-chosen idalpha in an idalpha thesaurus. checkThesaurusParameters
 * throws when the thesaurus is not idalpha or newidalpha is absent. It then cleans the value and
 * rejects an empty, invalid or already used idalpha as page errors on the creation page.
 * doThesaurusCommand passes the cleaned value to createMotcle and treats ExistingIdException and
 * ParseException as impossible because of those checks. The new motcle is put on the response and
 * the motcle page is shown.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.StringUtils;

public class NVMtclByIdalphaCommand extends AbstractThesaurusCommand {

    public static final String NEWIDALPHA_PARAMNAME = "newidalpha";
    /**
     * Holds the cleaned value once the check has run; that cleaned form is what createMotcle
     * receives.
     */
    String param_nvidalpha;

    public NVMtclByIdalphaCommand() {
    }

    /**
     *
     * La méthode checkParameters a permis de vérifier la cohérence des
     * paramètres. Cette méthode se contente d'appliquer les modifications.
     *
     */
    protected void doThesaurusCommand() {
        try {
            this.motcle = thesaurusEditor.createMotcle(-1, param_nvidalpha);
        } catch (ExistingIdException eia) {
            throw new ShouldNotOccurException("test done before");
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("test done before");
        }
        responseParameters.setMotcle(motcle);
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        responseParameters.setDoneMessage("thesaurus_done_nvmtclbyidalpha", null);
    }

    protected void checkThesaurusParameters() throws ParameterException {
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.IDALPHA_NOTAVAILABLE, thesaurus.getSubsetKey().getSubsetName());
        }
        param_nvidalpha = requestMap.getParameter(NEWIDALPHA_PARAMNAME);
        if (param_nvidalpha == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, NEWIDALPHA_PARAMNAME);
        }
        // Every later test, and the creation itself, sees the cleaned form rather than the raw
        // parameter.
        param_nvidalpha = StringUtils.cleanString(param_nvidalpha);
        // An empty value is a user error shown on the creation page, not an exception.
        if (param_nvidalpha.length() == 0) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.NVMTCLBYIDALPHA_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_idalphavide", null);
            return;
        }
        if (!ThesaurusUtils.isValidIdalpha(param_nvidalpha)) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.NVMTCLBYIDALPHA_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_wrongidalpha", param_nvidalpha);
            return;
        }
        // A lookup by idalpha catches duplicates here, before createMotcle can throw
        // ExistingIdException.
        Motcle other = thesaurus.getMotcleByIdalpha(param_nvidalpha);
        if (other != null) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.NVMTCLBYIDALPHA_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_idalphadoublon", param_nvidalpha);
            return;
        }
    }

    public boolean needMotcleInit() {
        return false;
    }

    public static String getCommandString() {
        return "NVMtclByIdalpha";
    }

}
