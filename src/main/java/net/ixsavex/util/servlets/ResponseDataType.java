package net.ixsavex.util.servlets;

/**
 * Kinds of answer a client asks for, as given by RequestMap.getResponseDataType().
 */
public interface ResponseDataType {

    public final static short HTML_RESPONSEDATATYPE = 1;
    public final static short XML_RESPONSEDATATYPE = 2;
    public final static short JSON_RESPONSEDATATYPE = 3;

}
