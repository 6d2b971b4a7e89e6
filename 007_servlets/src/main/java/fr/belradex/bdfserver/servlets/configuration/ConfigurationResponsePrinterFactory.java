/*
 * Chooses the printer for a configuration response: category 1 yields the ConfigurationHtmlPage
 * built from the response, which must then be a ConfigurationResponseParameters for the cast to
 * succeed.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.servlets.configuration.htmlpages.ConfigurationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinter;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class ConfigurationResponsePrinterFactory implements ResponsePrinterFactory {

    public ConfigurationResponsePrinterFactory() {
    }

    public ResponsePrinter getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getCategory();
        if (category == 1) {
            return ConfigurationHtmlPage.getInstance((ConfigurationResponseParameters) responseParameters);
        } else {
            // Any other category has no printer here and fails with a SwitchException naming the
            // value.
            throw new SwitchException("category = " + responseParameters.getCategory());
        }
    }

}
