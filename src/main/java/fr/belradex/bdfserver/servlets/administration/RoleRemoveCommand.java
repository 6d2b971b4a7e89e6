/*
 * Removes the role named in the request after the user confirms with the password. A default role
 * is rejected with a ParameterException before the password is checked; a wrong password shows the
 * removal page again with the role and an error.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.roles.Role;

import net.ixsavex.util.servlets.CommandTest;

public class RoleRemoveCommand extends AbstractAdministrationCommand {

    private Role role;

    public static String getCommandString() {
        return "RoleRemove";
    }

    public static String getCommandKey() {
        return "ROL-03";
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = (BdfResponseParameters)checkParameters();
        if (!responseParameters.mayBeDone()) {
            return responseParameters;
        }
        // The name is read before removal so the done message can still show it.
        String roleName = role.getName();
        bdfServer.getPermissionManager().removeRole(role);
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLEINDEX_PAGE);
        responseParameters.setDoneMessage("admin_done_roleremove", roleName);
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        role = RequestUtils.getRole(requestMap, bdfServer.getPermissionManager());
        if (bdfServer.getPermissionManager().isDefaultRole(role)) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "default role");
        }
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // The role is put into the response only on this path, so the removal page can show it
        // again.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLEREMOVE_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            responseParameters.setRole(role);
            return responseParameters;
        }
        return responseParameters;
    }

}
