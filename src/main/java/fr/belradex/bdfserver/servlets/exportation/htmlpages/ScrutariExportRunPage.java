/*
 * Shows links to two XML files named after the Scrutari export, under the usual toolbar, where the
 * run entry is plain text because this page's code is 9.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ScrutariExportRunPage extends ExportationHtmlPage {

    public ScrutariExportRunPage(ExportationResponseParameters parameters) {
        super(parameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printScrutariTitre();
        printLink("exportation_lib_scrutari_info", ".scrutari-info");
        printLink("exportation_lib_scrutari_data", ".scrutari-data");
        end();
    }

    void printLink(String libKey, String suffix) throws IOException {
        // For export "demo" and suffix ".scrutari-info" the relative path is
        // scrutari/demo.scrutari-info.xml. The configuration manager turns it into the path that
        // serves as both link target and link text.
        String relativePath = "scrutari/" + scrutariExport.getName() + suffix + ".xml";
        String absolutePath = bdfServer.getConfigurationManager().checkPath((short) 1, relativePath, "");
        startP();
        printLib(libKey);
        startA(absolutePath);
        append(absolutePath);
        endA();
        endP();
    }

}
