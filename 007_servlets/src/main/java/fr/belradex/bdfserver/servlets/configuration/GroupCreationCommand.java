/*
 * Creates a new subset key group with the first free numeric name. It fills the group's labels
 * from the group/ request parameters through GroupChangeCommand.updateGroup, saves the UI manager
 * and shows the subset key tree page.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;

public class GroupCreationCommand extends AbstractConfigurationCommand {

    SubsetKeyGroupTemplates subsetKeyGroupTemplates;

    public GroupCreationCommand() {
    }

    protected void doConfigurationCommand() throws ParameterException {
        subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = getNewGroupName();
        subsetKeyGroupTemplates.createTemplate(groupName);
        GroupChangeCommand.updateGroup(subsetKeyGroupTemplates, groupName, requestMap);
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.SUBSETKEYTREE_PAGE);
        responseParameters.setDoneMessage("configuration_done_groupcreation", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupCreation";
    }

    /**
     * Tries 1, 2, 3 and so on as strings and returns the first name not already used. If groups 1
     * and 2 exist the result is 3, and a gap such as a removed group 1 is reused first.
     */
    private String getNewGroupName() {
        int p = 1;
        while (true) {
            String groupName = String.valueOf(p);
            if (!subsetKeyGroupTemplates.containsGroupTemplate(groupName)) {
                return groupName;
            }
            p++;
        }
    }

    protected void checkConfigurationParameters() throws ParameterException {
    }

}
