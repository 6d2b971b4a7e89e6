/*
 * Wraps a shared XMLWriter and forwards every call to it, so writing code can be split into parts
 * that each take the same writer and still produce one document. The part keeps nothing of its
 * own, so the indent level and the Appendable live only in the wrapped writer. A tag opened
 * through one part raises the level that another part, or the writer itself, then writes at, so
 * opens and closes must balance across all parts.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * A piece of writing code that writes through a shared XMLWriter, at its current level. It is an
 * XMLWriter itself, every method handing on to the shared one, so it can be given where an
 * XMLWriter is expected.
 */
public class XMLPart extends XMLWriter {

    /**
     * All state lives in this writer. The fields inherited from XMLWriter stay at their defaults
     * and are never read, because every public method of XMLWriter is overridden below.
     */
    private final XMLWriter xmlWriter;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    /**
     * Changing the Appendable or destination through a part redirects the wrapped writer, and with
     * it every other part that shares it.
     */
    @Override
    public void setAppendable(Appendable appendable) {
        xmlWriter.setAppendable(appendable);
    }

    @Override
    public Appendable getAppendable() {
        return xmlWriter.getAppendable();
    }

    @Override
    public void setXmlDestination(XMLDestination xmlDestination) {
        xmlWriter.setXmlDestination(xmlDestination);
    }

    @Override
    public void setIndentLength(int indentLength) {
        xmlWriter.setIndentLength(indentLength);
    }

    @Override
    public int getCurrentIndentValue() {
        return xmlWriter.getCurrentIndentValue();
    }

    @Override
    public void appendXMLDeclaration() throws IOException {
        xmlWriter.appendXMLDeclaration();
    }

    @Override
    public void append(char c) throws IOException {
        xmlWriter.append(c);
    }

    @Override
    public void appendIndent() throws IOException {
        xmlWriter.appendIndent();
    }

    @Override
    public void append(String s) throws IOException {
        xmlWriter.append(s);
    }

    @Override
    public void escape(String s) throws IOException {
        xmlWriter.escape(s);
    }

    @Override
    public void startOpenTag(String tagName) throws IOException {
        xmlWriter.startOpenTag(tagName);
    }

    @Override
    public void addAttribute(String attributeName, String value) throws IOException {
        xmlWriter.addAttribute(attributeName, value);
    }

    @Override
    public void addAttribute(String attributeName, int value) throws IOException {
        xmlWriter.addAttribute(attributeName, value);
    }

    @Override
    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    /**
     * The level change made by endOpenTag and closeTag applies to the wrapped writer, so a part
     * that opens a tag and another that closes it still keep the indentation consistent.
     */
    @Override
    public void endOpenTag(boolean increaseIndent) throws IOException {
        xmlWriter.endOpenTag(increaseIndent);
    }

    @Override
    public void closeEmptyTag() throws IOException {
        xmlWriter.closeEmptyTag();
    }

    @Override
    public void openTag(String tagName) throws IOException {
        xmlWriter.openTag(tagName);
    }

    @Override
    public void closeTag(String tagName) throws IOException {
        xmlWriter.closeTag(tagName);
    }

    @Override
    public void closeTag(String tagName, boolean withIndent, boolean decreaseIndent) throws IOException {
        xmlWriter.closeTag(tagName, withIndent, decreaseIndent);
    }

    @Override
    public void addEmptyElement(String tagName) throws IOException {
        xmlWriter.addEmptyElement(tagName);
    }

    @Override
    public void addSimpleElement(String tagName, String value) throws IOException {
        xmlWriter.addSimpleElement(tagName, value);
    }

}
