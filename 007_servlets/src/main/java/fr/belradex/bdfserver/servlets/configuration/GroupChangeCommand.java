/*
 * Relabels a subset key group. The groupname parameter must name an existing group template, whose
 * labels are then replaced from the request parameters prefixed with group/, one per language. The
 * UI manager is then saved and the subset key tree page is shown. updateGroup is static and is
 * also called by GroupCreationCommand to fill a newly created group.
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
import net.ixsavex.util.servlets.RequestMap;

public class GroupChangeCommand extends AbstractConfigurationCommand {

    public final static String GROUPNAME_PARAMNAME = "groupname";
    public final static String GROUP_PARAMPREFIX = "group";
    SubsetKeyGroupTemplates subsetKeyGroupTemplates;

    public GroupChangeCommand() {
    }

    protected void doConfigurationCommand() throws ParameterException {
        subsetKeyGroupTemplates = bdfServer.getUIManager().getSubsetKeyGroupTemplates();
        String groupName = requestMap.getParameter(GROUPNAME_PARAMNAME);
        if (groupName == null) {
            throw new ParameterException((short) 24, GROUPNAME_PARAMNAME);
        }
        // Unknown group names are rejected with code 45 rather than creating a template.
        if (!subsetKeyGroupTemplates.containsGroupTemplate(groupName)) {
            throw new ParameterException((short) 45, "groupname = " + groupName);
        }
        updateGroup(subsetKeyGroupTemplates, groupName, requestMap);
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.SUBSETKEYTREE_PAGE);
        responseParameters.setDoneMessage("configuration_done_groupchange", groupName);
        bdfServer.saveUIManager();
    }

    public static String getCommandString() {
        return "GroupChange";
    }

    public static void updateGroup(SubsetKeyGroupTemplates templates, String groupName, RequestMap requestMap) {
        Set set = requestMap.getParameterNameSet();
        TextParser textParser = new TextParser();
        for (Iterator it = set.iterator(); it.hasNext();) {
            String paramName = (String) it.next();
            // Only names of the form group/ followed by a language carry labels; all other
            // parameters are skipped.
            if (!paramName.startsWith(GROUP_PARAMPREFIX + "/")) {
                continue;
            }
            try {
                // The text after the prefix and its slash is parsed as a language. With the
                // six-character start group/, a name like group/xx yields xx; a name that does not
                // parse is ignored by the empty catch.
                int currentLangInteger = LangInteger.parse(paramName.substring(GROUP_PARAMPREFIX.length() + 1));
                TypoOptions typoOptions = TypoOptions.getTypoOptions(currentLangInteger);
                // Quote handling follows the typographic options of that language before the
                // posted text is parsed into the new label.
                textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                String nvlibelle = textParser.parseString(requestMap.getParameter(paramName));
                templates.setLibelleString(groupName, currentLangInteger, nvlibelle);
            } catch (LangIntegerException ile) {
            }
        }
    }

    protected void checkConfigurationParameters() throws ParameterException {
    }

}
