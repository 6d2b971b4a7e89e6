/*
 * Shows any pending message, then a one-field form where the user types the idalpha of a new
 * motcle. The field starts empty and is submitted as newidalpha to NVMtclByIdalphaCommand.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.NVMtclByIdalphaCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class NvMtclByIdalphaPage extends ThesaurusHtmlPage {

    public NvMtclByIdalphaPage (ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startThesaurusForm(NVMtclByIdalphaCommand.getCommandString(), false);
        startP();
        printLib("thesaurus_lib_nvmtclbyidalpha");
        appendMediumInput("newidalpha", "");
        endP();
        endForm("thesaurus_submit_nvmtclbyidalpha");
        end();
    }
}
