/*
 * Picks the response handler for a Saisie command. A category 1 response is cast to
 * SaisieResponseParameters and passed to SaisieHtmlPage.getInstance, which chooses the page. That
 * cast fails at runtime if the parameters are of another type.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.servlets.saisie.htmlpages.SaisieHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Only response category 1, an HTML page, is handled; any other category throws SwitchException.
 */
public class SaisieResponsePrinterFactory implements ResponsePrinterFactory {

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        if (responseParameters.getResponseCategory() == 1) {
            return SaisieHtmlPage.getInstance((SaisieResponseParameters) responseParameters);
        }
        throw new SwitchException("category = " + responseParameters.getResponseCategory());
    }

}
