/*
 * Removes the current motcle once the confirm password matches. checkThesaurusParameters reads the
 * thesaurus ajout policy into isLaxPolicy. Under a lax policy doThesaurusCommand first calls
 * ThesaurusUtils.prepareToRemove; otherwise the check throws MOTCLE_NOTREMOVEABLE when
 * basedefiches reports that the motcle cannot be removed.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class MotcleRemoveCommand extends AbstractThesaurusCommand {

    boolean isLaxPolicy;

    protected void doThesaurusCommand() {
        if (isLaxPolicy) {
            ThesaurusUtils.prepareToRemove(bdfServer.getBasedefichesEditor(), motcle);
        }
        thesaurusEditor.removeMotcle(motcle);
        responseParameters.setHtmlPageCode((short) 101);
        responseParameters.setDoneMessage("thesaurus_msg_suppressionoui", null);
    }

    protected void checkThesaurusParameters() throws ParameterException {
        // A wrong password returns before the policy is read, so isLaxPolicy keeps its false
        // default.
        if (!checkConfirmPassword()) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.ADVANCED_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            return;
        }
        PolicyManager policyManager = bdfServer.getPolicyManager();
        ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(thesaurus.getSubsetKey());
        isLaxPolicy = ThesaurusPolicy.isLaxPolicy(thesaurusPolicy.getAjoutPolicy());
        if (!isLaxPolicy) {
            if (!bdfServer.getBasedefiches().isRemoveable(motcle)) {
                throw new ParameterException(ParameterException.MOTCLE_NOTREMOVEABLE, null);
            }
        }
    }

    public static String getCommandString() {
        return "MotcleRemove";
    }

    public boolean needMotcleInit() {
        return true;
    }

}
