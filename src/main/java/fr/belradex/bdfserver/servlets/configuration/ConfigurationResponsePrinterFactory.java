/*
 * Chooses the response printer for configuration commands. A response category of 1 yields the
 * ConfigurationHtmlPage built from the response parameters, which are cast to
 * BdfResponseParameters, so they must be of that type. Any other category raises a SwitchException
 * whose message names the category.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.configuration.htmlpages.ConfigurationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class ConfigurationResponsePrinterFactory implements ResponsePrinterFactory {

    public ConfigurationResponsePrinterFactory() {

    }

    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        if (responseParameters.getResponseCategory() == 1) {
            return ConfigurationHtmlPage.getInstance((BdfResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + responseParameters.getResponseCategory());
        }
    }

}
