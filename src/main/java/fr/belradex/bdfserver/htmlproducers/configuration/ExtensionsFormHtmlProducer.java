/*
 * Renders the extensions configuration screen with two forms posted to the Configuration action.
 * One is a text area of page substitutions (CNF-16). The other is one text area per link-path
 * group (CNF-17), with one entry per line. The "main.actionmenu" group always comes first under
 * its own localized title. Other groups follow under their bracketed names, and groups whose names
 * start with "main." are left out of that loop.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.configuration.LinkPathGroup;
import fr.belradex.bdfserver.managers.configuration.PageSubstitution;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.List;

import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;

public class ExtensionsFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    /**
     * Obtained once in the constructor from the server and used by the link-path-group methods.
     */
    private ConfigurationManager configurationManager;

    public ExtensionsFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
        configurationManager = bdfServer.getConfigurationManager();
    }

    public void printHtml() {
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_extensions", EXTENSIONSFORM_PAGE);
        printMessage();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Configuration");
        commandBox.setCommandFamily("CNF");
        commandBox.setPage(EXTENSIONSFORM_PAGE);
        printPageSubstitution(commandBox);
        printLinkPathGroupList(commandBox);
        end();
    }

    /**
     * Writes each substitution as "original = substitution" on its own line, escaping both names.
     */
    private void printPageSubstitution(CommandBox commandBox) {
        ConfigurationManager configurationManager = bdfServer.getConfigurationManager();
        List<PageSubstitution> pageSubstitutionList = configurationManager.getPageSubstitutionList();
        commandBox.setCommandString("PageSubstitution");
        commandBox.setCommandKey("CNF-16");
        startCommandBox(commandBox);
        HTMLAttributes textAreaAttributes = new HTMLAttributes();
        textAreaAttributes.setName("pages");
        textAreaAttributes.setCols(75);
        // The text area grows with its content. For example, 8 substitutions keep 10 rows, while 9
        // or more switch to 25.
        int rowNumber = 10;
        if (pageSubstitutionList.size() > 8) {
            rowNumber = 25;
        }
        textAreaAttributes.setRows(rowNumber);
        startTextArea(textAreaAttributes);
        for (PageSubstitution pageSubstitution: pageSubstitutionList) {
            escape(pageSubstitution.getOriginalName());
            append(" = ");
            escape(pageSubstitution.getSubstitutionName());
            append("\n");
        }
        endTextArea();
        endCommandBox("configuration_submit_pagesubstitution");
    }

    /**
     * All group text areas sit inside one command box, so a single submit sends every group
     * together.
     */
    private void printLinkPathGroupList(CommandBox commandBox) {
        commandBox.setCommandString("LinkPathGroup");
        commandBox.setCommandKey("CNF-17");
        startCommandBox(commandBox);
        printMainLinkPathGroup("main.actionmenu", "configuration_title_main_actionmenu");
        List<LinkPathGroup> linkPathGroupList = configurationManager.getLinkPathGroupList();
        for (LinkPathGroup linkPathGroup : linkPathGroupList) {
            String name = linkPathGroup.getName();
            // Names starting with "main." are skipped here because the main group is already
            // printed above with its own title.
            if (name.startsWith("main.")) {
                continue;
            }
            startH3();
            startCode();
            append("[");
            escape(name);
            append("]");
            endCode();
            endH3();
            int linkPathCount = linkPathGroup.getLinkPathCount();
            HTMLAttributes textAreaAttributes = new HTMLAttributes();
            // The field name "group|" plus the group name lets one submitted form carry every
            // group's list under a distinct parameter.
            textAreaAttributes.setName("group|" + name);
            textAreaAttributes.setCols(75);
            int rowNumber = 10;
            if (linkPathCount > 8) {
                rowNumber = 25;
            }
            textAreaAttributes.setRows(rowNumber);
            startTextArea(textAreaAttributes);
            for (int i = 0; i < linkPathCount; i++) {
                escape(linkPathGroup.getLinkPath(i));
                append("\n");
            }
            endTextArea();
        }
        endCommandBox("configuration_submit_linkpagegroup");
    }

    /**
     * If the named group is missing, the count stays 0. The text area is then printed empty with
     * 10 rows, and the group is never dereferenced.
     */
    private void printMainLinkPathGroup(String linkPathGroupName, String titleKey) {
        appendH3(titleKey);
        LinkPathGroup linkPathGroup = configurationManager.getLinkPathGroup(linkPathGroupName);
        int linkPathCount = 0;
        if (linkPathGroup != null) {
            linkPathCount = linkPathGroup.getLinkPathCount();
        }
        HTMLAttributes textAreaAttributes = new HTMLAttributes();
        textAreaAttributes.setName("group|" + linkPathGroupName);
        textAreaAttributes.setCols(75);
        int rowNumber = 10;
        if (linkPathCount > 8) {
            rowNumber = 25;
        }
        textAreaAttributes.setRows(rowNumber);
        startTextArea(textAreaAttributes);
        if (linkPathCount > 0) {
            for (int i = 0; i < linkPathCount; i++) {
                escape(linkPathGroup.getLinkPath(i));
                append("\n");
            }
        }
        endTextArea();
    }

}
