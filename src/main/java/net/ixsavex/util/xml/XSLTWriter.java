/*
 * Writes XSLT 1.0 stylesheets by building each instruction from the XMLWriter primitives. Elements
 * with content are opened through endOpenTag(), which raises the indent level, and must be closed
 * by the matching close method, which lowers it again. Empty instructions end with closeEmptyTag
 * and leave the level alone. The calls must nest like the elements they write, for instance
 * templates opened and closed between openXslStyleSheet and closeXslStyleSheet. xsl:text adds no
 * whitespace of its own, and param and variable declarations can turn their select value into an
 * XPath literal.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

import net.ixsavex.util.xml.ns.NameSpace;

/**
 * XMLWriter with the XSLT 1.0 elements. Line breaks and tabs written between elements are
 * whitespace-only text, which the XSLT processor strips from the stylesheet.
 */
public class XSLTWriter extends XMLWriter {

    public XSLTWriter() {
    }

    public XSLTWriter(XMLDestination xmlDestination, int indentLength) {
        super(xmlDestination, indentLength);
    }

    /**
     * Leaves the tag open, so more attributes, such as namespace declarations from
     * addNameSpaceAttribute, can be added before endOpenTag.
     */
    public void startXslStyleSheetOpenTag() throws IOException {
        startOpenTag("xsl:stylesheet");
        addAttribute("version", "1.0");
        addAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
    }

    public void addNameSpaceAttribute(NameSpace nameSpace) throws IOException {
        String prefix = nameSpace.getPrefix();
        // An empty prefix declares the default namespace: prefix "" and URI u give xmlns="u",
        // while prefix h gives xmlns:h="u".
        if (prefix.length() == 0) {
            addAttribute("xmlns", nameSpace.getName());
        } else {
            addAttribute("xmlns:" + prefix, nameSpace.getName());
        }
    }

    public void openXslStyleSheet() throws IOException {
        startXslStyleSheetOpenTag();
        endOpenTag();
    }

    public void closeXslStyleSheet() throws IOException {
        closeTag("xsl:stylesheet");
    }

    public void addXslImport(String href) throws IOException {
        startOpenTag("xsl:import");
        addAttribute("href", href);
        closeEmptyTag();
    }

    public void addXslInclude(String href) throws IOException {
        startOpenTag("xsl:include");
        addAttribute("href", href);
        closeEmptyTag();
    }

    public void addXslParam(String name) throws IOException {
        startOpenTag("xsl:param");
        addAttribute("name", name);
        closeEmptyTag();
    }

    /**
     * With isLiteral, select is a string value written as an XPath string literal; otherwise it is
     * an XPath expression. An empty XPath select writes no select attribute.
     */
    public void addXslParam(String name, String select, boolean isLiteral) throws IOException {
        addDeclaration("xsl:param", name, select, isLiteral);
    }

    public void addXslVariable(String name, String select, boolean isLiteral) throws IOException {
        addDeclaration("xsl:variable", name, select, isLiteral);
    }

    private void addDeclaration(String tagName, String name, String select, boolean isLiteral) throws IOException {
        startOpenTag(tagName);
        addAttribute("name", name);
        // A literal select is written even when it is null or empty, and then becomes ''.
        if (isLiteral) {
            addAttribute("select", toXPathLiteral(select));
        } else if ((select != null) && (select.length() > 0)) {
            addAttribute("select", select);
        }
        closeEmptyTag();
    }

    /**
     * Picks the quote that the value does not contain: abc gives 'abc' and it's gives "it's". When
     * both kinds are present, each apostrophe is cut out and spliced back as "'" inside concat, so
     * a'b"c gives concat('a', "'", 'b"c'). addAttribute then escapes the double quotes of the
     * result for the attribute value.
     */
    private static String toXPathLiteral(String value) {
        if (value == null) {
            return "''";
        }
        if (value.indexOf('\'') == -1) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') == -1) {
            return "\"" + value + "\"";
        }
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }

    public void openNameXslTemplate(String name) throws IOException {
        openNameXslTemplate(name, null, null);
    }

    public void openNameXslTemplate(String name, String mode, String priority) throws IOException {
        openXslTemplate("name", name, mode, priority);
    }

    public void openMatchXslTemplate(String match, String mode, String priority) throws IOException {
        openXslTemplate("match", match, mode, priority);
    }

    /**
     * mode and priority are optional: addAttribute skips them when they are null.
     */
    private void openXslTemplate(String attributeName, String value, String mode, String priority) throws IOException {
        startOpenTag("xsl:template");
        addAttribute(attributeName, value);
        addAttribute("mode", mode);
        addAttribute("priority", priority);
        endOpenTag();
    }

    public void closeXslTemplate() throws IOException {
        closeTag("xsl:template");
    }

    public void addXslValueOf(String select) throws IOException {
        addXslValueOf(select, false);
    }

    /**
     * A null select writes the element without a select attribute.
     */
    public void addXslValueOf(String select, boolean disableOutputEscaping) throws IOException {
        startOpenTag("xsl:value-of");
        addAttribute("select", select);
        if (disableOutputEscaping) {
            addAttribute("disable-output-escaping", "yes");
        }
        closeEmptyTag();
    }

    public void addXslText(String text) throws IOException {
        addXslText(text, false);
    }

    /**
     * Neither end adds indentation, because any line break or tab inside xsl:text would be kept in
     * the output, unlike the whitespace between elements.
     */
    public void addXslText(String text, boolean disableOutputEscaping) throws IOException {
        startOpenTag("xsl:text");
        if (disableOutputEscaping) {
            addAttribute("disable-output-escaping", "yes");
        }
        endOpenTag(false);
        escape(text);
        closeTag("xsl:text", false, false);
    }

    public void addSpaceXslText() throws IOException {
        addXslText(" ");
    }

    public void addNewlineXslText() throws IOException {
        addXslText("\n");
    }

    public void addTabXslText() throws IOException {
        addXslText("\t");
    }

    /**
     * Each open method that ends with endOpenTag(), such as openXslIf, openXslChoose and
     * openXslWhen, raises the level by one. Leaving out its close writes every later line one tab
     * too deep.
     */
    public void openXslIf(String test) throws IOException {
        startOpenTag("xsl:if");
        addAttribute("test", test);
        endOpenTag();
    }

    public void closeXslIf() throws IOException {
        closeTag("xsl:if");
    }

    public void openXslChoose() throws IOException {
        openTag("xsl:choose");
    }

    public void closeXslChoose() throws IOException {
        closeTag("xsl:choose");
    }

    public void openXslWhen(String test) throws IOException {
        startOpenTag("xsl:when");
        addAttribute("test", test);
        endOpenTag();
    }

    public void closeXslWhen() throws IOException {
        closeTag("xsl:when");
    }

    public void openXslOtherwise() throws IOException {
        openTag("xsl:otherwise");
    }

    public void closeXslOtherwise() throws IOException {
        closeTag("xsl:otherwise");
    }

    public void addXslApplyTemplates(String select, String mode) throws IOException {
        startApplyTemplates(select, mode);
        closeEmptyTag();
    }

    public void openXslApplyTemplates(String select, String mode) throws IOException {
        startApplyTemplates(select, mode);
        endOpenTag();
    }

    /**
     * Shared start for the empty form, addXslApplyTemplates, and the open form, whose content must
     * end with closeXslApplyTemplates. A null select or mode writes no attribute.
     */
    private void startApplyTemplates(String select, String mode) throws IOException {
        startOpenTag("xsl:apply-templates");
        addAttribute("select", select);
        addAttribute("mode", mode);
    }

    public void closeXslApplyTemplates() throws IOException {
        closeTag("xsl:apply-templates");
    }

    /**
     * xsl:call-template takes no mode: the mode read with the instruction is not written.
     */
    public void addXslCallTemplate(String name, String mode) throws IOException {
        startOpenTag("xsl:call-template");
        addAttribute("name", name);
        closeEmptyTag();
    }

    /**
     * Must be followed by closeXslCallTemplate to undo the indent level raised by endOpenTag.
     */
    public void openXslCallTemplate(String name, String mode) throws IOException {
        startOpenTag("xsl:call-template");
        addAttribute("name", name);
        endOpenTag();
    }

    public void closeXslCallTemplate() throws IOException {
        closeTag("xsl:call-template");
    }

}
