/*
 * Renders the extensions configuration page, which holds a single form. That form shows the
 * configuration manager's page substitution list as editable text and submits it as the
 * PageSubstitution command, key CNF-16, to the config-extensions page.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.configuration.PageSubstitution;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.List;

import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;

public class ExtensionsFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public ExtensionsFormHtmlProducer(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
    }

    @Override
    public void printHtml() {
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_extensions", "config-extensions");
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Configuration");
        commandbox.setCommandFamily("CNF");
        commandbox.setPage("config-extensions");
        printPageSubstitution(commandbox);
        end();
    }

    private void printPageSubstitution(CommandBox commandbox) {
        List pageSubstitutionList = bdfServer.getConfigurationManager().getPageSubstitutionList();
        commandbox.setCommandString("PageSubstitution");
        commandbox.setCommandKey("CNF-16");
        startCommandBox(commandbox);
        HTMLAttributes textAreaAttr = new HTMLAttributes();
        textAreaAttr.setName("pages");
        textAreaAttr.setCols(75);
        // The textarea gets 10 rows for up to 8 substitutions and 25 rows beyond that; for
        // example, 9 entries give 25 rows.
        int rowCount = 10;
        if (pageSubstitutionList.size() > 8) {
            rowCount = 25;
        }
        textAreaAttr.setRows(rowCount);
        startTextArea(textAreaAttr);
        // The untyped list is cast one element at a time, so every entry must be a
        // PageSubstitution. Each entry becomes one line of the form original = substitution
        // followed by a newline.
        for (Object subst : pageSubstitutionList) {
            PageSubstitution pageSubstitution = (PageSubstitution) subst;
            append(pageSubstitution.getOriginalName());
            append(" = ");
            append(pageSubstitution.getSubstitutionName());
            append("\n");
        }
        endTextArea();
        endCommandBox("configuration_submit_pagesubstitution");
    }

}
