/*
 * Picks the printer for an association response from the response's category.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.servlets.association.htmlpages.AssociationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinter;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class AssociationResponsePrinterFactory implements ResponsePrinterFactory {

    public AssociationResponsePrinterFactory() {
    }

    public ResponsePrinter getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getCategory();
        // Only category 1 is handled, producing the association HTML page. Any other category
        // throws a SwitchException, so the parameters passed here must be
        // AssociationResponseParameters with that category.
        if (category == 1) {
            return AssociationHtmlPage.getInstance((AssociationResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + responseParameters.getCategory());
        }
    }
}
