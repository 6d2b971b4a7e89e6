/*
 * Splits a multipart request into form fields and uploaded files, filling two maps that the caller
 * passes in. One ServletFileUpload, built once per parser, reads the whole request. Each resulting
 * item then goes either to parameterMap as a UTF-8 string or to fileValueMap wrapped in a
 * FileValue, keyed by its field name.
 */
package net.ixsavex.util.servlets.multipart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.servlets.MultiPartParser;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Parser of commons-fileupload: small files stay in memory, larger ones go to temporary files.
 * Form fields are read in UTF-8.
 */
public class DefaultMultiPartParser implements MultiPartParser {

    private final ServletFileUpload servletFileUpload = new ServletFileUpload(new DiskFileItemFactory());

    public DefaultMultiPartParser() {
    }

    @Override
    public void parse(HttpServletRequest request, Map<String, List<String>> parameterMap, Map<String, List<FileValue>> fileValueMap) throws IOException {
        List<FileItem> itemList;
        try {
            itemList = servletFileUpload.parseRequest(request);
        } catch (FileUploadException fue) {
            // A fileupload parsing failure is rethrown wrapped in an IOException, so callers deal
            // with one exception type.
            throw new IOException(fue);
        }
        for (FileItem fileItem : itemList) {
            String name = fileItem.getFieldName();
            if (fileItem.isFormField()) {
                // A field name sent twice appends to the same list in request order, giving a
                // two-element list instead of replacing the first value.
                parameterMap.computeIfAbsent(name, k -> new ArrayList<String>()).add(fileItem.getString("UTF-8"));
            } else {
                fileValueMap.computeIfAbsent(name, k -> new ArrayList<FileValue>()).add(new FileValue(fileItem));
            }
        }
    }

}
