/*
 * Creates a new group template named by the smallest unused positive integer. It fills the new
 * group's labels from the group/<lang> parameters through GroupChangeCommand.updateGroup, saves
 * the UI manager, and reports the new name on page 1105.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;

public class GroupCreationCommand extends AbstractConfigurationCommand {

    SubsetKeyGroupTemplates subsetKeyGroupTemplates;

    public GroupCreationCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = getNewGroupName();
        subsetKeyGroupTemplates.createTemplate(groupName);
        GroupChangeCommand.updateGroup(subsetKeyGroupTemplates, groupName, requestMap);
        responseParameters.setHtmlPageCode((short) 1105);
        responseParameters.setDoneMessage("configuration_done_groupcreation", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupCreation";
    }

    private String getNewGroupName() {
        // Counts up from 1 until containsGroupTemplate returns false. For example, with groups "1"
        // and "2" present, "1" and "2" are tried and "3" is returned.
        int i = 1;
        String groupName;
        do {
            groupName = String.valueOf(i);
            i++;
        } while (subsetKeyGroupTemplates.containsGroupTemplate(groupName));
        return groupName;
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {

    }

}
