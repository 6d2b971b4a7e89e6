package fr.belradex.bdfserver.extension;

import fr.belradex.bdfserver.BdfContext;

/**
 * Creates an extension from the server context and that extension's own context.
 */
public interface BdfExtensionFactory {

    public BdfExtension newInstance(BdfContext bdfContext, BdfExtensionContext bdfExtensionContext);

}
