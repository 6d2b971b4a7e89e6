package net.ixsavex.util.servlets;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes the answer of an instruction.
 */
public interface ResponseHandler {

    /**
     * -1: never cached; 0: no cache header; a positive time enables Last-Modified.
     */
    public long getLastModified();

    public void handleResponse(HttpServletResponse response) throws IOException;

}
