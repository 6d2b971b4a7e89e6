/*
 * Removes a named group template from the subset key group templates held by the UI manager. The
 * check step adds nothing, so the base class's mayBeDone test alone decides whether
 * doConfigurationCommand runs. The groupname is read from the request map, checked against the
 * existing templates and removed, and the UI manager is then saved so the removal persists.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;

public class GroupRemoveCommand extends AbstractConfigurationCommand {

    public static final String GROUPNAME_PARAMNAME = "groupname";

    public GroupRemoveCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        // A missing groupname throws 24 and an unknown group throws 45. After removal the UI
        // manager is saved and page 1105 is shown.
        SubsetKeyGroupTemplates subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = requestMap.getParameter(GROUPNAME_PARAMNAME);
        if (groupName == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, GROUPNAME_PARAMNAME);
        }
        if (!subsetKeyGroupTemplates.containsGroupTemplate(groupName)) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "groupname = " + groupName);
        }
        subsetKeyGroupTemplates.removeTemplate(groupName);
        responseParameters.setHtmlPageCode((short) 1105);
        responseParameters.setDoneMessage("configuration_done_groupremove", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupRemove";
    }

    /**
     * Empty on purpose: groupname is validated in doConfigurationCommand, so no error is added at
     * this stage.
     */
    @Override
    protected void checkConfigurationParameters() throws ParameterException {

    }

}
