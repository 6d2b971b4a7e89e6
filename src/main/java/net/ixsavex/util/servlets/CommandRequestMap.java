/*
 * Gives one parameter view over a servlet request, whatever its body. Each parameter getter reads
 * the parsed multipart map when one was filled, and the container's own parameters otherwise. The
 * file getters answer only from the multipart files. The answer type is chosen first from the XML
 * document and then from the Accept header.
 */
package net.ixsavex.util.servlets;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.request.FileValue;

import org.w3c.dom.Document;

/**
 * The parameters of a servlet request, read in UTF-8. A multipart request is read once by the
 * MultiPartParser; a request whose body is XML (content type text/xml or application/xml) is
 * parsed into a DOM document.
 */
public abstract class CommandRequestMap implements RequestMap {

    protected final HttpServletRequest request;
    /**
     * Null means the body was not read as multipart; the parameter getters use this as their
     * switch.
     */
    private Map<String, List<String>> multiPartParameterMap = null;
    /**
     * Starts as an immutable empty map, so the file getters need no null check and give null for
     * every name outside multipart requests.
     */
    private Map<String, List<FileValue>> fileValueMap = Collections.emptyMap();
    private Document document = null;

    public CommandRequestMap(HttpServletRequest request, MultiPartParser multiPartParser) {
        this.request = request;
        // The catch only meets UnsupportedEncodingException, which setCharacterEncoding declares
        // and which UTF-8, a charset every Java platform has, does not raise.
        try {
            // The encoding has to be set before any parameter or body is read, or the container
            // keeps its own default.
            if (request.getCharacterEncoding() == null) {
                request.setCharacterEncoding("UTF-8");
            }
        } catch (IOException ioe) {
        }
        String contentType = request.getContentType();
        if (contentType == null) {
            // With no content type, nothing else is read, and the container answers every
            // parameter.
            return;
        }
        contentType = contentType.toLowerCase();
        // A multipart request with no parser matches neither branch and is answered from the
        // container's parameters.
        if ((contentType.startsWith("multipart/")) && (multiPartParser != null)) {
            // Linked maps keep names in request order, which getParameterNameSet then shows.
            multiPartParameterMap = new LinkedHashMap<String, List<String>>();
            fileValueMap = new LinkedHashMap<String, List<FileValue>>();
            try {
                multiPartParser.parse(request, multiPartParameterMap, fileValueMap);
            } catch (IOException ioe) {
                // The failure becomes an unchecked HttpAccessException with status 500, so the
                // constructor declares no checked exception.
                throw new HttpAccessException(500, ioe.getMessage());
            }
        } else if ((contentType.startsWith("text/xml")) || (contentType.startsWith("application/xml"))) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // These features turn off external entities and the loading of an external DTD
                // while the body is parsed.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                document = factory.newDocumentBuilder().parse(request.getInputStream());
            } catch (Exception e) {
                throw new HttpAccessException(500, "XML request : " + e.getMessage());
            }
        }
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * The XML document of the body, null when the body is not XML.
     */
    public Document getDocument() {
        return document;
    }

    @Override
    public String getParameter(String name) {
        if (multiPartParameterMap != null) {
            List<String> list = multiPartParameterMap.get(name);
            // Gives the first value, as the container's getParameter does.
            return (list == null) ? null : list.get(0);
        }
        return request.getParameter(name);
    }

    @Override
    public String[] getParameterValues(String name) {
        if (multiPartParameterMap != null) {
            List<String> list = multiPartParameterMap.get(name);
            return (list == null) ? null : list.toArray(new String[list.size()]);
        }
        return request.getParameterValues(name);
    }

    @Override
    public Set<String> getParameterNameSet() {
        if (multiPartParameterMap != null) {
            // A read-only view of the parsed names; the other branch builds a new ordered copy of
            // the container's names.
            return Collections.unmodifiableSet(multiPartParameterMap.keySet());
        }
        return new LinkedHashSet<String>(Collections.list(request.getParameterNames()));
    }

    @Override
    public FileValue getFileValue(String name) {
        // fileValueMap is empty unless multipart parsing ran, so this gives null in that case.
        List<FileValue> list = fileValueMap.get(name);
        return (list == null) ? null : list.get(0);
    }

    @Override
    public FileValue[] getFileValues(String name) {
        List<FileValue> list = fileValueMap.get(name);
        return (list == null) ? null : list.toArray(new FileValue[list.size()]);
    }

    /**
     * From the body and the Accept header: an XML body or a client accepting XML but not HTML
     * gives 2 (XML), a client accepting JSON gives 3, any other gives 1 (HTML).
     */
    @Override
    public short getResponseDataType() {
        // An XML body outranks the Accept header.
        if (document != null) {
            return ResponseDataType.XML_RESPONSEDATATYPE;
        }
        String accept = request.getHeader("Accept");
        if (accept != null) {
            accept = accept.toLowerCase();
            // JSON is tested before XML, so "application/json, text/xml" gives 3; XML counts only
            // without html, so "text/html,application/xml" gives 1.
            if (accept.contains("json")) {
                return ResponseDataType.JSON_RESPONSEDATATYPE;
            }
            if ((accept.contains("xml")) && (!accept.contains("html"))) {
                return ResponseDataType.XML_RESPONSEDATATYPE;
            }
        }
        return ResponseDataType.HTML_RESPONSEDATATYPE;
    }

    public boolean asksForXml() {
        // JSON and HTML both give false.
        return (getResponseDataType() == ResponseDataType.XML_RESPONSEDATATYPE);
    }

}
