/*
 * Base for responses that send a status or a redirect instead of page content. getInstance picks
 * the subclass from a numeric type code, and the constructor reads the target from the "path"
 * parameter.
 */
package net.ixsavex.util.servlets.specialresponses;

import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinter;

public abstract class SpecialResponse implements ResponsePrinter {

    String path;
    
    /**
     * Rejects a missing path up front, so printResponse in subclasses never sees null.
     */
    SpecialResponse(ResponseParameters responseParameters) {
        path = (String) responseParameters.getParameter("path");
        if (path == null) {
            throw new IllegalArgumentException("path parameter is null") ;
        }        
    }
    
    public static ResponsePrinter getInstance(ResponseParameters responseParameters) {
        // 1: not found, 2: redirect
        switch (responseParameters.getSpecialResponseType()) {
            case 1:
                return new NotFoundResponse(responseParameters);
            case 2:
                return new RedirectResponse(responseParameters);
            // Any other code gives null, which callers must check.
            default:
                return null;
        }
        
    }
     
}
