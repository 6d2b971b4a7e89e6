/*
 * Shows where the two XML files of a Scrutari export can be fetched, the info file and the data
 * file. Each is written as a link whose visible text is its own address.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.servlets.exportation.ExportationResponseParameters;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

public class ScrutariExportRunPage extends ExportationHtmlPage {

    URL publicURL;
    ConfigurationPath configurationPath;

    public ScrutariExportRunPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        // Read once per page; null means no public output URL is configured, which sends printLink
        // to the fallback path.
        this.publicURL = bdfServer.getConfigurationManager().getPublicURL("output_public");
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printScrutariTitre();
        printLink("exportation_lib_scrutari_info", ".scrutari-info");
        printLink("exportation_lib_scrutari_data", ".scrutari-data");
        end();
    }

    /**
     * Builds the file name from the export name and suffix, e.g. export demo with suffix
     * .scrutari-info gives scrutari/demo.scrutari-info.xml. With a public URL the name is resolved
     * against it. Otherwise it is prefixed with pub/ and resolved against the context URL, or left
     * relative if that is null too. URL construction may throw MalformedURLException, which is an
     * IOException.
     */
    void printLink(String key, String suffix) throws IOException {
        String fileName = "scrutari/" + scrutariExport.getName() + suffix + ".xml";
        String href = "";
        if (publicURL != null) {
            URL url = new URL(publicURL, fileName);
            href = url.toString();
        } else {
            href = "pub/" + fileName;
            URL contextUrl = bdfServer.getConfigurationManager().getContextURL();
            if (contextUrl != null) {
                URL url = new URL(contextUrl, href);
                href = url.toString();
            }
        }
        startP();
        printLib(key);
        startA(href);
        append(href);
        endA();
        endP();
    }

}
