package net.ixsavex.util.request;

import java.util.Set;

/**
 * The parameters of a request, with the files of a multipart request.
 */
public interface RequestMap {

    public String getParameter(String name);

    public String[] getParameterValues(String name);

    public Set<String> getParameterNameSet();

    public FileValue getFileValue(String name);

    public FileValue[] getFileValues(String name);

    /**
     * 1 HTML, 2 XML, 3 and 4 JSON (see ResponseDataType).
     */
    public short getResponseDataType();

}
