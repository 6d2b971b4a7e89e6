/*
 * Changes the per-language labels of an existing subset key group template. The request names the
 * group, and each parameter of the form group/<lang> gives its label in that language. The UI
 * manager is then saved and the response points to page 1105. updateGroup is static so that
 * GroupCreationCommand can reuse it to fill a freshly created group.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;

import java.util.Iterator;
import java.util.Set;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.request.RequestMap;

public class GroupChangeCommand extends AbstractConfigurationCommand {

    public static final String GROUPNAME_PARAMNAME = "groupname";
    public static final String GROUP_PARAMPREFIX = "group";
    SubsetKeyGroupTemplates subsetKeyGroupTemplates;

    public GroupChangeCommand() {

    }

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = requestMap.getParameter(GROUPNAME_PARAMNAME);
        if (groupName == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, GROUPNAME_PARAMNAME);
        }
        // The group must already exist; new names go through GroupCreationCommand instead.
        if (!subsetKeyGroupTemplates.containsGroupTemplate(groupName)) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "groupname = " + groupName);
        }
        updateGroup(subsetKeyGroupTemplates, groupName, requestMap);
        responseParameters.setHtmlPageCode((short) 1105);
        responseParameters.setDoneMessage("configuration_done_groupchange", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupChange";
    }

    public static void updateGroup(SubsetKeyGroupTemplates subsetKeyGroupTemplates, String groupName, RequestMap requestMap) {
        Set parameterNameSet = requestMap.getParameterNameSet();
        TextParser textParser = new TextParser();
        Iterator it = parameterNameSet.iterator();
        while (it.hasNext()) {
            String paramName = ((String) it.next());
            // Only names made of the prefix followed by a slash count. For a parameter "group/xx",
            // the substring starts at index 6, which is the length of "group" plus one, so "xx" is
            // what gets parsed as the language.
            if (!paramName.startsWith(GROUP_PARAMPREFIX + '/')) {
                continue;
            }
            try {
                int langInteger = LangInteger.parse(paramName.substring(GROUP_PARAMPREFIX.length() + 1));
                // Quote options come from the typographic options of that language, so each label
                // is parsed with the quoting rules of its own language.
                textParser.setQuoteOptions(TypoOptions.getTypoOptions(langInteger).getQuoteOptions());
                subsetKeyGroupTemplates.setLibelleString(groupName, langInteger, textParser.parseString(requestMap.getParameter(paramName)));
            } catch (LangIntegerException lie) {

            }
        }
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {

    }

}
