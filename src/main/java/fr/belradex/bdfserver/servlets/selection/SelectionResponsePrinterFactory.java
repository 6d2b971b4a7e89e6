/*
 * Picks the page printer for a selection response; only response category 1 is handled, and it
 * yields a SelectionHtmlPage.
 */
package fr.belradex.bdfserver.servlets.selection;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.selection.htmlpages.SelectionHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class SelectionResponsePrinterFactory implements ResponsePrinterFactory {

    public SelectionResponsePrinterFactory() {
    }


    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        int category = responseParameters.getResponseCategory();
        if (category == 1) {
            // The cast needs BdfResponseParameters, which is what initResponseParameters in
            // AbstractSelectionCommand builds.
            return SelectionHtmlPage.getInstance((BdfResponseParameters) responseParameters);
        } else {
            // Any other category throws, with its value in the message.
            throw new SwitchException("category = " + responseParameters.getResponseCategory());
        }
    }

}
