/*
 * Turns the response of an administration command into the handler that writes it, which is the
 * administration HTML page built from that response.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.htmlpages.AdministrationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Only response category 1, an HTML page, is handled; any other category throws SwitchException.
 */
public class AdministrationResponsePrinterFactory implements ResponsePrinterFactory {

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        if (responseParameters.getResponseCategory() == 1) {
            // The cast needs an AdministrationResponseParameters, such as
            // AbstractAdministrationCommand builds; any other type throws ClassCastException here.
            return AdministrationHtmlPage.getInstance((AdministrationResponseParameters) responseParameters);
        }
        // The message carries the category, so the error shows which value was not handled.
        throw new SwitchException("category = " + responseParameters.getResponseCategory());
    }

}
