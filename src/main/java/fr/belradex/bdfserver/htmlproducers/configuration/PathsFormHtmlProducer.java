/*
 * Renders one Paths form, key CNF-06, for the public and private output directories and the www
 * root. Each output key gets a heading and two fields, the system directory and the external URL.
 * The field names carry the key as a suffix, for example directory_output_public and
 * externalurl_output_public. The www root field follows.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.CommandBox;

/**
 * Formulaire pour les répertoires de sortie et la racine www
 */
public class PathsFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public PathsFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        // Set up by init from a BdfContext rather than through a superclass constructor.
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
    }

    @Override
    public void printHtml() {
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_paths", "config-paths");
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Configuration");
        commandbox.setCommandFamily("CNF");
        commandbox.setCommandString("Paths");
        commandbox.setCommandKey("CNF-06");
        commandbox.setPage("config-paths");
        startCommandBox(commandbox);
        // Public comes before private. Their heading keys become configuration_title_output_public
        // and configuration_title_output_private.
        printOutputDirectoryFields("output_public");
        printOutputDirectoryFields("output_private");
        appendH3("configuration_title_roots");
        startP();
        append("www : ");
        // The www root is read from the system directory string under root_www and submitted as
        // wwwroot.
        appendLargeInput("wwwroot", bdfServer.getConfigurationManager().getSystemDirectoryString("root_www"));
        endP();
        endCommandBox("configuration_submit_paths");
        end();
    }

    private void printOutputDirectoryFields(String outputKey) {
        appendH3("configuration_title_" + outputKey);
        ConfigurationPath configurationPath = bdfServer.getConfigurationManager().getConfigurationPath(outputKey);
        // An unknown key leaves both fields empty instead of failing. Otherwise the directory and
        // URL strings come straight from the configuration path.
        String directoryString = (configurationPath != null) ? configurationPath.getSystemDirectoryString() : "";
        String publicURLString = (configurationPath != null) ? configurationPath.getPublicURLString() : "";
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_path_directory");
        appendLargeInput("directory_" + outputKey, directoryString);
        endP();
        startP();
        BdfHtmlUtils.printLibColon(this, "configuration_lib_path_externalurl");
        appendLargeInput("externalurl_" + outputKey, publicURLString);
        endP();
    }

}
