/*
 * Drives CommandRequestMap against a hand-built HttpServletRequest, checking multipart fields and
 * files, XML body parsing and the response data type picked from the Accept header. newRequestMap
 * backs the request with a dynamic proxy that answers a few getters from its arguments and the
 * body bytes. The map reads the body while it is being constructed, so a malformed XML body
 * already fails inside newRequestMap.
 */
package net.ixsavex.util.servlets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.servlets.multipart.DefaultMultiPartParser;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Test;

public class CommandRequestMapTest {

    @Test
    public void multipartFieldsAndFiles() throws Exception {
        // Two parts split by the boundary XX: a text field, then a file whose filename carries a
        // Windows path; --XX-- ends the body.
        String body = "--XX\r\n"
                + "Content-Disposition: form-data; name=\"cmd\"\r\n\r\n"
                + "Création\r\n"
                + "--XX\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"C:\\docs\\notes.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n"
                + "hello\r\n"
                + "--XX--\r\n";
        CommandRequestMap requestMap = newRequestMap("multipart/form-data; boundary=XX", body, Collections.<String, String>emptyMap(), null);
        Assert.assertEquals("Création", requestMap.getParameter("cmd"));
        // A file part appears neither among the parameter names nor through getParameter, only
        // through getFileValue.
        Assert.assertEquals(Collections.singleton("cmd"), requestMap.getParameterNameSet());
        Assert.assertNull(requestMap.getParameter("file"));
        FileValue fileValue = requestMap.getFileValue("file");
        // Only the last segment of the submitted path is kept as the name.
        Assert.assertEquals("notes.txt", fileValue.getName());
        Assert.assertEquals(5, fileValue.length());
        Assert.assertEquals("hello", IOUtils.toString(fileValue.getInputStream(), "UTF-8"));
        Assert.assertNull(requestMap.getFileValues("other"));
    }

    @Test
    public void responseDataTypeFromBodyAndAccept() throws Exception {
        // The text/xml body is parsed into a DOM document, and asksForXml is expected true even
        // though Accept asks for HTML.
        CommandRequestMap xmlRequest = newRequestMap("text/xml; charset=UTF-8", "<req bdf-sphere=\"s\"/>", Collections.<String, String>emptyMap(), "text/html");
        Assert.assertEquals("s", xmlRequest.getDocument().getDocumentElement().getAttribute("bdf-sphere"));
        Assert.assertTrue(xmlRequest.asksForXml());
        CommandRequestMap plain = newRequestMap(null, "", Collections.singletonMap("page", "index"), "application/json");
        Assert.assertEquals("index", plain.getParameter("page"));
        // With no content type, parameters come from getParameter; an application/json Accept
        // yields code 3, and the browser-style Accept on the next line yields 1.
        Assert.assertEquals(3, plain.getResponseDataType());
        Assert.assertEquals(1, newRequestMap(null, "", Collections.<String, String>emptyMap(), "text/html,application/xhtml+xml,application/xml").getResponseDataType());
        try {
            // The unclosed element makes construction throw HttpAccessException with HTTP type
            // 500.
            newRequestMap("text/xml", "<unclosed>", Collections.<String, String>emptyMap(), null);
            Assert.fail();
        } catch (HttpAccessException hae) {
            Assert.assertEquals(500, hae.getHttpType());
        }
    }

    private static CommandRequestMap newRequestMap(String contentType, String body, Map<String, String> parameters, String accept) {
        // Encoded in UTF-8 to match the encoding the proxy reports, so é in "Création" decodes
        // back; getContentLength therefore counts bytes, two for é.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        ServletInputStream servletInputStream = new ServletInputStream() {
            public int read() throws IOException {
                return input.read();
            }

            public boolean isFinished() {
                // Finished once no bytes remain; everything is already in memory, so isReady is
                // always true and the read listener is ignored.
                return input.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener readListener) {
            }
        };
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(CommandRequestMapTest.class.getClassLoader(), new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getContentType":
                    return contentType;
                case "getCharacterEncoding":
                    return "UTF-8";
                case "getContentLength":
                    return bytes.length;
                case "getContentLengthLong":
                    return (long) bytes.length;
                case "getMethod":
                    return "POST";
                case "getInputStream":
                    return servletInputStream;
                case "getHeader":
                    // Only the Accept header has a value; every other method not listed below
                    // returns null.
                    return ("Accept".equals(args[0])) ? accept : null;
                case "getParameter":
                    return parameters.get(args[0]);
                case "getParameterNames":
                    return Collections.enumeration(parameters.keySet());
                default:
                    return null;
            }
        });
        return new CommandRequestMap(request, new DefaultMultiPartParser()) {
        };
    }

}
