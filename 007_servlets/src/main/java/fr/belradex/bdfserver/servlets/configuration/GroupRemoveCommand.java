/*
 * Deletes the group template named by the groupname parameter, then saves the UI manager and
 * returns to the subset key tree page with a done message naming the group.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;

public class GroupRemoveCommand extends AbstractConfigurationCommand {

    public final static String GROUPNAME_PARAMNAME = "groupname";

    public GroupRemoveCommand() {
    }

    protected void doConfigurationCommand() throws ParameterException {
        SubsetKeyGroupTemplates subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = requestMap.getParameter(GROUPNAME_PARAMNAME);
        // A missing name fails with code 24 and a name with no template fails with code 45, so
        // nothing is removed in either case.
        if (groupName == null) {
            throw new ParameterException((short) 24, GROUPNAME_PARAMNAME);
        }
        if (!subsetKeyGroupTemplates.containsGroupTemplate(groupName)) {
            throw new ParameterException((short) 45, "groupname = " + groupName);
        }
        subsetKeyGroupTemplates.removeTemplate(groupName);        
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.SUBSETKEYTREE_PAGE);
        responseParameters.setDoneMessage("configuration_done_groupremove", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupRemove";
    }

    /**
     * No checks run before doConfigurationCommand; all validation for this command happens there.
     */
    protected void checkConfigurationParameters() throws ParameterException {
    }

}
