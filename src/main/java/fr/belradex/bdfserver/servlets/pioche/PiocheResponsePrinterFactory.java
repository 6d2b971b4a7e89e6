/*
 * Chooses the response handler from the base response category, sending HTML pages to
 * PiocheHtmlPage and XML data to PiocheXmlData; both casts expect the PiocheResponseParameters
 * that PiocheRequest builds.
 */
package fr.belradex.bdfserver.servlets.pioche;

import fr.belradex.bdfserver.servlets.pioche.htmlpages.PiocheHtmlPage;
import fr.belradex.bdfserver.servlets.pioche.xmldata.PiocheXmlData;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class PiocheResponsePrinterFactory implements ResponsePrinterFactory {

    public PiocheResponsePrinterFactory() {
    }

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getResponseCategory();
        // 1: HTML page, 2: XML data
        if (category == 1) {
            return PiocheHtmlPage.getInstance((PiocheResponseParameters) responseParameters);
        } else if (category == 2) {
            return PiocheXmlData.getInstance((PiocheResponseParameters) responseParameters);
        } else {
            // Any other category throws SwitchException carrying the value.
            throw new SwitchException("category = " + responseParameters.getResponseCategory());
        }
    }

}
