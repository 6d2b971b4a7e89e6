/*
 * Picks the printer for an association response. Category 1 yields an AssociationHtmlPage built
 * from the parameters, and any other category throws a SwitchException.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.servlets.association.htmlpages.AssociationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Retourne l'objet {@link ResponseHandler} de la
 * commande.
 *
 */
public class AssociationResponsePrinterFactory implements ResponsePrinterFactory {

    public AssociationResponsePrinterFactory() {
    }

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getResponseCategory();
        // The cast relies on category-1 responses being AssociationResponseParameters; any other
        // type would fail with ClassCastException.
        if (category == 1) {
            return AssociationHtmlPage.getInstance((AssociationResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + category);
        }

    }

}
