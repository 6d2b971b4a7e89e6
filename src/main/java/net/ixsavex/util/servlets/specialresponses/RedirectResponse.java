/*
 * Sends an HTTP redirect to the path from the response parameters.
 */
package net.ixsavex.util.servlets.specialresponses;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.servlets.ResponseParameters;

public class RedirectResponse extends SpecialResponse {

    
    public RedirectResponse(ResponseParameters responseParameters) {
        super(responseParameters);
    }
    
    public void printResponse(HttpServletResponse response) throws IOException {
        // A relative path is resolved against the request URL by the servlet container.
        response.sendRedirect(path);
    }
    
}
