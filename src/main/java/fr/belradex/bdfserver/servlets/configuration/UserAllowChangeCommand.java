/*
 * Sets two user policy flags from the "data" and "password" boxes and answers with page 1101. The
 * policy manager, not the configuration, is saved, and only when at least one flag changed.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.request.ParameterException;

/**
 * Allows or not the users to change their data and their password (checked boxes "data" and
 * "password").
 */
public class UserAllowChangeCommand extends AbstractConfigurationCommand {

    public final static String DATA_PARAMNAME = "data";
    public final static String PASSWORD_PARAMNAME = "password";

    public UserAllowChangeCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        PolicyManager policyManager = bdfServer.getPolicyManager();
        // Both setters run before the test, so each flag is always applied. Each result tells
        // whether that flag changed.
        boolean done1 = policyManager.setDataModifAllowed(getBooleanParameter(DATA_PARAMNAME));
        boolean done2 = policyManager.setPasswordModifAllowed(getBooleanParameter(PASSWORD_PARAMNAME));
        if ((done1) || (done2)) {
            // The flags belong to PolicyManager, so this saves the policy manager instead of
            // calling saveConfiguration.
            bdfServer.savePolicyManager();
            responseParameters.setDoneMessage("configuration_done_core", null);
        }
        responseParameters.setHtmlPageCode((short) 1101);
    }

    /**
     * There is nothing to check here; the two boxes are read through getBooleanParameter when the
     * command runs.
     */
    @Override
    protected void checkConfigurationParameters() throws ParameterException {
    }

    public static String getCommandString() {
        return "UserAllowChange";
    }

}
