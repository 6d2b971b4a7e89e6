/*
 * Creates a role from the "newrole" parameter. checkParameters trims the name and returns the
 * creation page with an error when the name is empty, fails StringUtils.isTechnicalName or names
 * an existing role. doCommand creates the role and shows the role index only when the returned
 * response may be done.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.roles.Role;

import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.text.StringUtils;

public class RoleCreationCommand extends AbstractAdministrationCommand {

    public final static String NEWROLE_PARAMNAME = "newrole";
    private String newRoleName;

    public static String getCommandString() {
        return "RoleCreation";
    }

    public static String getCommandKey() {
        return "ROL-01";
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = (BdfResponseParameters)checkParameters();
        if (!responseParameters.mayBeDone()) {
            return responseParameters;
        }
        bdfServer.getPermissionManager().createRole(newRoleName);
        responseParameters.setDoneMessage("admin_done_rolecreation", newRoleName);
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLEINDEX_PAGE);
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        newRoleName = getMandatoryParameter(NEWROLE_PARAMNAME);
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // Trimming comes before the checks, so a name made only of spaces is reported as empty.
        newRoleName = newRoleName.trim();
        if (newRoleName.length() == 0) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLECREATION_PAGE);
            responseParameters.setErrorMessage("admin_err_emptyrolename", newRoleName);
            return responseParameters;
        } else {
            // Checked before the lookup, so getRole is only asked for names that pass this test.
            if (!StringUtils.isTechnicalName(newRoleName, true)) {
                responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLECREATION_PAGE);
                responseParameters.setErrorMessage("admin_err_wrongrolename", newRoleName);
                return responseParameters;
            }
            // An existing role with this name stops the request before createRole is reached.
            Role role = bdfServer.getPermissionManager().getRole(newRoleName);
            if (role != null) {
                responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLECREATION_PAGE);
                responseParameters.setErrorMessage("admin_err_existingrolename", newRoleName);
                return responseParameters;
            }
        }
        return responseParameters;
    }

}
