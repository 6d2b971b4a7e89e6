/*
 * Rebuilds link path groups from request parameters whose names start with "group|". The rest of
 * each name picks the group, which is created and added to the configuration's list when absent.
 * Its paths are then replaced by the lines of the parameter value. Groups with no matching
 * parameter are left unchanged. After the loop, the configuration is saved once and page 1106 is
 * chosen with the core done message.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.configuration.LinkPathGroup;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.util.text.StringUtils;

/**
 * Sets the link paths of each group from its text area "group|" + name, one path a line.
 */
public class LinkPathGroupCommand extends AbstractConfigurationCommand {

    public final static String GROUP_PARAMPREFIX = "group|";

    public LinkPathGroupCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        for (String paramName : requestMap.getParameterNameSet()) {
            if (!paramName.startsWith(GROUP_PARAMPREFIX)) {
                continue;
            }
            // For example, "group|links" gives the group name "links", and a bare "group|" gives
            // the empty name.
            String name = paramName.substring(GROUP_PARAMPREFIX.length());
            LinkPathGroup linkPathGroup = configurationManager.getLinkPathGroup(name);
            if (linkPathGroup == null) {
                linkPathGroup = new LinkPathGroup(name);
                configurationManager.getLinkPathGroupList().add(linkPathGroup);
            }
            // Clearing first makes the text area replace the group's paths instead of adding to
            // them, so an empty value leaves the group with no paths.
            linkPathGroup.clear();
            for (String linkPath : StringUtils.getLineTokens(requestMap.getParameter(paramName), StringUtils.EMPTY_EXCLUDE)) {
                linkPathGroup.addLinkPath(linkPath);
            }
        }
        // The configuration is saved once after every group has been updated, not once per group.
        saveConfiguration();
        responseParameters.setDoneMessage("configuration_done_core", null);
        responseParameters.setHtmlPageCode((short) 1106);
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {
    }

    public static String getCommandString() {
        return "LinkPathGroup";
    }

}
