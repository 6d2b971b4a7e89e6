package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Writes XML to an Appendable, one tab a level. indentLength is the current level: a negative
 * value (-999 by convention) writes no line breaks and no tabs.
 */
public class XMLWriter {

    private Appendable appendable;
    private int indentLength = 0;

    public XMLWriter() {
    }

    public XMLWriter(XMLDestination xmlDestination, int indentLength) {
        setXmlDestination(xmlDestination);
        this.indentLength = indentLength;
    }

    public void setXmlDestination(XMLDestination xmlDestination) {
        this.appendable = new DestinationAppendable(xmlDestination);
    }

    public void setAppendable(Appendable appendable) {
        this.appendable = appendable;
    }

    public Appendable getAppendable() {
        return appendable;
    }

    public void setIndentLength(int indentLength) {
        this.indentLength = indentLength;
    }

    public int getCurrentIndentValue() {
        return indentLength;
    }

    public void appendXMLDeclaration() throws IOException {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void append(String s) throws IOException {
        appendable.append(s);
    }

    public void append(char c) throws IOException {
        appendable.append(c);
    }

    public void escape(String s) throws IOException {
        XMLUtils.escapeXML(s, appendable);
    }

    /**
     * Line break and tabs of the current level, only when indenting.
     */
    public void appendIndent() throws IOException {
        if (indentLength >= 0) {
            appendable.append('\n');
            for (int i = 0; i < indentLength; i++) {
                appendable.append('\t');
            }
        }
    }

    public void startOpenTag(String tagName) throws IOException {
        appendIndent();
        appendable.append('<');
        appendable.append(tagName);
    }

    /**
     * A null value writes no attribute.
     */
    public void addAttribute(String attributeName, String value) throws IOException {
        if (value == null) {
            return;
        }
        appendable.append(' ');
        appendable.append(attributeName);
        appendable.append("=\"");
        escape(value);
        appendable.append('"');
    }

    public void addAttribute(String attributeName, int value) throws IOException {
        addAttribute(attributeName, String.valueOf(value));
    }

    public void endOpenTag() throws IOException {
        endOpenTag(true);
    }

    /**
     * With increaseIndent false, the content stays at the level of the tag: it is meant for text
     * content closed by closeTag(tagName, false, false).
     */
    public void endOpenTag(boolean increaseIndent) throws IOException {
        appendable.append('>');
        if (increaseIndent) {
            indentLength++;
        }
    }

    public void closeEmptyTag() throws IOException {
        appendable.append("/>");
    }

    public void openTag(String tagName) throws IOException {
        startOpenTag(tagName);
        endOpenTag();
    }

    public void closeTag(String tagName) throws IOException {
        closeTag(tagName, true, true);
    }

    /**
     * withIndent writes the line break and tabs before the closing tag; decreaseIndent undoes the
     * level added by endOpenTag().
     */
    public void closeTag(String tagName, boolean withIndent, boolean decreaseIndent) throws IOException {
        if (decreaseIndent) {
            indentLength--;
        }
        if (withIndent) {
            appendIndent();
        }
        appendable.append("</");
        appendable.append(tagName);
        appendable.append('>');
    }

    public void addEmptyElement(String tagName) throws IOException {
        startOpenTag(tagName);
        closeEmptyTag();
    }

    /**
     * A null or empty value writes nothing.
     */
    public void addSimpleElement(String tagName, String value) throws IOException {
        if ((value == null) || (value.length() == 0)) {
            return;
        }
        startOpenTag(tagName);
        endOpenTag(false);
        escape(value);
        closeTag(tagName, false, false);
    }


    private static class DestinationAppendable implements Appendable {

        private final XMLDestination xmlDestination;

        private DestinationAppendable(XMLDestination xmlDestination) {
            this.xmlDestination = xmlDestination;
        }

        @Override
        public Appendable append(CharSequence csq) throws IOException {
            xmlDestination.append(csq);
            return this;
        }

        @Override
        public Appendable append(CharSequence csq, int start, int end) throws IOException {
            xmlDestination.append(csq.subSequence(start, end));
            return this;
        }

        @Override
        public Appendable append(char c) throws IOException {
            xmlDestination.append(c);
            return this;
        }

    }

}
