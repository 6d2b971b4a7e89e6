package net.ixsavex.util.servlets;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Older form of ResponseHandler: a printer is handled by printing it, and is never cached.
 */
public interface ResponsePrinter extends ResponseHandler {

    public void printResponse(HttpServletResponse response) throws IOException;

    @Override
    public default long getLastModified() {
        return -1;
    }

    @Override
    public default void handleResponse(HttpServletResponse response) throws IOException {
        printResponse(response);
    }

}
