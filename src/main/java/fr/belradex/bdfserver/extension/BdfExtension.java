package fr.belradex.bdfserver.extension;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.instruction.BdfInstruction;

import net.ixsavex.util.request.RequestMap;

/**
 * An extension exposes the server context and its own context, returns an instruction for a token
 * name and request parameters, and creates objects from a class name and one parameter.
 */
public interface BdfExtension {

    public BdfContext getBdfContext();

    public BdfExtensionContext getBdfExtensionContext();

    public BdfInstruction getBdfInstruction(String tokenName, RequestMap requestMap);

    public Object newInstance(String className, Object parameter);

}
