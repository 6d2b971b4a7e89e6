/*
 * Chooses the printer for Envoi responses: only response category 1 is handled, returning the
 * EnvoiHtmlPage for those parameters, and any other category raises a SwitchException naming it.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.servlets.envoi.htmlpages.EnvoiHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Fabrique d'objets ResponseHandler pour les commandes Envoi.
 * 
 */
public class EnvoiResponsePrinterFactory implements ResponsePrinterFactory {

    public EnvoiResponsePrinterFactory() {

    }

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getResponseCategory();
        if (category == 1) {
            // The cast requires parameters built by an Envoi command, such as those from
            // initResponseParameters.
            return EnvoiHtmlPage.getInstance((EnvoiResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + responseParameters.getResponseCategory());
        }
    }

}
