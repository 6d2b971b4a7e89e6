package net.ixsavex.util.servlets;

/**
 * Chooses the page or stream that answers a command, from the parameters the command returns.
 */
public interface ResponsePrinterFactory {

    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters);

}
