package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * A piece of writing code that writes through a shared XMLWriter, at its current level.
 */
public class XMLPart {

    private final XMLWriter xmlWriter;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    public XMLWriter getXMLWriter() {
        return xmlWriter;
    }

    public int getCurrentIndentValue() {
        return xmlWriter.getCurrentIndentValue();
    }

    public void append(String s) throws IOException {
        xmlWriter.append(s);
    }

    public void escape(String s) throws IOException {
        xmlWriter.escape(s);
    }

    public void startOpenTag(String tagName) throws IOException {
        xmlWriter.startOpenTag(tagName);
    }

    public void addAttribute(String attributeName, String value) throws IOException {
        xmlWriter.addAttribute(attributeName, value);
    }

    public void addAttribute(String attributeName, int value) throws IOException {
        xmlWriter.addAttribute(attributeName, value);
    }

    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    public void endOpenTag(boolean increaseIndent) throws IOException {
        xmlWriter.endOpenTag(increaseIndent);
    }

    public void closeEmptyTag() throws IOException {
        xmlWriter.closeEmptyTag();
    }

    public void openTag(String tagName) throws IOException {
        xmlWriter.openTag(tagName);
    }

    public void closeTag(String tagName) throws IOException {
        xmlWriter.closeTag(tagName);
    }

    public void closeTag(String tagName, boolean withIndent, boolean decreaseIndent) throws IOException {
        xmlWriter.closeTag(tagName, withIndent, decreaseIndent);
    }

    public void addEmptyElement(String tagName) throws IOException {
        xmlWriter.addEmptyElement(tagName);
    }

    public void addSimpleElement(String tagName, String value) throws IOException {
        xmlWriter.addSimpleElement(tagName, value);
    }

}
