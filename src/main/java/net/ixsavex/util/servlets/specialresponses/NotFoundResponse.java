/*
 * Sends an HTTP 404 whose error message is the requested path.
 */
package net.ixsavex.util.servlets.specialresponses;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.servlets.ResponseParameters;

public class NotFoundResponse extends SpecialResponse {
    
    public NotFoundResponse(ResponseParameters responseParameters) {
        super(responseParameters);
    }
    
    
    public void printResponse(HttpServletResponse response) throws IOException {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
    }
    
    /**
     * Sends the same 404 without an instance, for callers holding only a path string.
     */
    public static void sendError(HttpServletResponse response, String path) throws IOException {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
    }
}
