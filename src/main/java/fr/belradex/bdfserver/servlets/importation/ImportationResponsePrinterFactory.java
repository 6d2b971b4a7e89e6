/*
 * Picks the printer for an importation response. The parameters are cast to
 * ImportationResponseParameters, and ImportationHtmlPage.getInstance chooses the page from them.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.htmlpages.ImportationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Only response category 1, an HTML page, is handled; any other category throws SwitchException.
 */
public class ImportationResponsePrinterFactory implements ResponsePrinterFactory {

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        if (responseParameters.getResponseCategory() == 1) {
            // The cast requires the parameters to be an ImportationResponseParameters, as the ones
            // built by the importation commands are. Otherwise it fails.
            return ImportationHtmlPage.getInstance((ImportationResponseParameters) responseParameters);
        }
        // The rejected category value is included in the exception message.
        throw new SwitchException("category = " + responseParameters.getResponseCategory());
    }

}
