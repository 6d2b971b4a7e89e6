package net.ixsavex.util.servlets.handlers;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Sends the JSON of a producer, never cached. asText sends it as text/plain (for clients that
 * read the answer in a frame) instead of application/json.
 */
public class JsonResponseHandler implements ResponseHandler {

    private final JsonProducer jsonProducer;
    private final boolean asText;

    public JsonResponseHandler(JsonProducer jsonProducer, boolean asText) {
        this.jsonProducer = jsonProducer;
        this.asText = asText;
    }

    @Override
    public long getLastModified() {
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        if (asText) {
            response.setContentType("text/plain;charset=UTF-8");
        } else {
            response.setContentType("application/json;charset=UTF-8");
        }
        PrintWriter pw = response.getWriter();
        jsonProducer.writeJson(pw);
        pw.flush();
    }

}
