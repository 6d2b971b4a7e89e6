package net.ixsavex.util.servlets;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.request.FileValue;

/**
 * Reads the body of a multipart/form-data request.
 */
public interface MultiPartParser {

    /**
     * Puts the values of the form fields in parameterMap and the files in fileValueMap, by name
     * and in the order of the request.
     */
    public void parse(HttpServletRequest request, Map<String, List<String>> parameterMap, Map<String, List<FileValue>> fileValueMap) throws IOException;

}
