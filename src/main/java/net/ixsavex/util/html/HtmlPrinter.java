/*
 * Every write goes straight to the PrintWriter given to setPrintWriter, with no buffer, so that
 * call must come before any writing method. Start and end methods each write only their own tag,
 * so calls must follow the nesting of the HTML they produce. Text passes through escapeToString on
 * its way out; localised text is looked up through the optional ResourceLocalisation, falls back
 * to the key, and is then escaped too. Element methods build attributes and hand them to one of
 * the two startTag forms; the end methods of paragraphs, headings, lists, tables, rows, forms,
 * fieldsets and the body add a line break after the tag. The chained methods wrap the same writers
 * and return this.
 */
package net.ixsavex.util.html;

import java.io.PrintWriter;
import java.util.Map;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;

/**
 * Writes HTML to a PrintWriter: start/end methods for the elements, text that is escaped or
 * localised through a ResourceLocalisation (a missing key is written as is), and the chained
 * upper-case methods (HEAD(), _HEAD()...) used for the page frame.
 */
public class HtmlPrinter {

    /**
     * Stays null until setPrintWriter is called; every method prints through it, so writing before
     * that call throws NullPointerException.
     */
    private PrintWriter pw;
    /**
     * May stay null; getLocalization then returns the bare key, so the page still renders, with
     * keys in place of text.
     */
    private ResourceLocalisation resourceLocalisation;

    public HtmlPrinter() {
    }

    public void setPrintWriter(PrintWriter pw) {
        this.pw = pw;
    }

    public void setResourceLocalisation(ResourceLocalisation resourceLocalisation) {
        this.resourceLocalisation = resourceLocalisation;
    }

    /* Text */

    public void append(String s) {
        // Written as is, with no escaping, so only markup or entities the caller has built itself
        // belong here.
        pw.print(s);
    }

    /**
     * Escapes &amp;, &lt;, &gt; and the double quote. A null string writes nothing.
     */
    public void escape(String s) {
        if (s == null) {
            return;
        }
        // Only the four characters that escapeToString maps are changed. Attribute values are
        // written in double quotes throughout this class, which is why the double quote is
        // escaped.
        pw.print(escapeToString(s));
    }

    /**
     * With preformatted (text of textarea or pre), a leading line break is doubled, because the
     * browser drops the first line break after the start tag.
     */
    public void escape(String s, boolean preformatted) {
        // Text starting with \r or \n gets one extra \n in front, so "\nabc" is written as
        // "\n\nabc". A null string fails this test and then writes nothing.
        if ((preformatted) && (s != null) && ((s.startsWith("\n")) || (s.startsWith("\r")))) {
            pw.print('\n');
        }
        escape(s);
    }

    public void space() {
        pw.print("&nbsp;");
    }

    public void doublespace() {
        pw.print("&nbsp;&nbsp;");
    }

    public void breakLine() {
        pw.print('\n');
    }

    public void appendBr() {
        pw.print("<br>");
    }

    public void appendHr() {
        pw.print("<hr>");
    }

    public void appendHr(HTMLAttributes attributes) {
        // Unlike appendHr(), this form passes the attributes through startTag, so their values are
        // escaped.
        startTag("hr", attributes);
    }

    /* Localisation */

    public String getLocalization(String key) {
        return getLocalization(new ResourceItem(key));
    }

    public String getLocalization(String key, Object value) {
        return getLocalization(new ResourceItem(key, value));
    }

    /**
     * Two cases fall back to the key itself: no ResourceLocalisation has been set, or the one set
     * returns null for this item.
     */
    public String getLocalization(ResourceItem resourceItem) {
        if (resourceLocalisation == null) {
            return resourceItem.getResourceKey();
        }
        String s = resourceLocalisation.toString(resourceItem);
        if (s == null) {
            return resourceItem.getResourceKey();
        }
        return s;
    }

    /**
     * Returns the escaped text instead of writing it, for callers that need it as a string.
     */
    public String getEscapedLocalization(String key, Object value) {
        return escapeToString(getLocalization(key, value));
    }

    /**
     * Package-private so that HTMLUtils can escape into a StringBuffer. Each character is copied
     * unchanged unless it is one of the four cases below, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Calling length on null throws, so callers test for null first.
     */
    static String escapeToString(String s) {
        StringBuilder buf = new StringBuilder();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * The localised text is escaped, so any markup inside a translation shows as plain text; a key
     * with no translation prints as the escaped key.
     */
    public void localize(String key) {
        escape(getLocalization(key));
    }

    public void localize(String key, Object value) {
        escape(getLocalization(key, value));
    }

    public void localize(ResourceItem resourceItem) {
        escape(getLocalization(resourceItem));
    }

    /* Elements */

    protected void startTag(String tagName, HTMLAttributes attributes) {
        pw.print('<');
        pw.print(tagName);
        // Null attributes give a bare tag such as <td>.
        if (attributes != null) {
            // Attributes come out in the iteration order of the map returned by getAttributeMap.
            // Each value has &amp; turned back into & and is then escaped, so "a=1&amp;b=2" and
            // "a=1&b=2" both come out as a=1&amp;b=2, never as &amp;amp;.
            for (Map.Entry<String, String> entry : attributes.getAttributeMap().entrySet()) {
                pw.print(' ');
                pw.print(entry.getKey());
                pw.print("=\"");
                // An href whose parameters are already joined by "&amp;" keeps them as they are.
                escape(entry.getValue().replace("&amp;", "&"));
                pw.print('"');
            }
        }
        pw.print('>');
    }

    /**
     * Form for tags that carry at most a class; a null class gives the bare tag.
     */
    protected void startTag(String tagName, String className) {
        pw.print('<');
        pw.print(tagName);
        if (className != null) {
            pw.print(" class=\"");
            escape(className);
            pw.print('"');
        }
        pw.print('>');
    }

    protected void endTag(String tagName) {
        pw.print("</");
        pw.print(tagName);
        pw.print('>');
    }

    public void appendTransitionalDocType() {
        pw.print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
    }

    public void startHtml(int langInteger) {
        pw.print("<html lang=\"");
        // The language code comes from LangInteger and is printed without escaping, unlike in
        // HTML(Lang).
        pw.print(net.ixsavex.util.langinteger.LangInteger.toString(langInteger));
        pw.print("\">\n");
    }

    public void endHtml() {
        endTag("html");
    }

    public void startHead() {
        pw.print("<head>\n");
    }

    public void endHead() {
        pw.print("</head>\n");
    }

    public void startTitle() {
        pw.print("<title>");
    }

    public void endTitle() {
        pw.print("</title>\n");
    }

    public void startBody(HTMLAttributes attributes) {
        startTag("body", attributes);
        breakLine();
    }

    public void endBody() {
        endTag("body");
        breakLine();
    }

    public void startScript(HTMLAttributes attributes) {
        // Null attributes default to type text/javascript; attributes that are given are used as
        // they are, with no type added.
        if (attributes == null) {
            attributes = new HTMLAttributes();
            attributes.setType("text/javascript");
        }
        startTag("script", attributes);
    }

    public void endScript() {
        endTag("script");
    }

    /**
     * A line of script, written as is, followed by a line break.
     */
    public void appendScriptLine(String line) {
        // Not escaped because script content is raw text to the browser: entities there would not
        // be decoded, so escaping would change the code.
        pw.print(line);
        pw.print('\n');
    }

    public void startDiv(HTMLAttributes attributes) {
        startTag("div", attributes);
    }

    public void startDiv(String className) {
        startTag("div", className);
    }

    public void endDiv() {
        endTag("div");
    }

    public void startSpan(HTMLAttributes attributes) {
        startTag("span", attributes);
    }

    public void startSpan(String className) {
        startTag("span", className);
    }

    public void endSpan() {
        endTag("span");
    }

    public void startP() {
        // The cast selects the String overload of startTag, since a bare null would match both
        // forms and fail to compile.
        startTag("p", (String) null);
    }

    public void startP(String className) {
        startTag("p", className);
    }

    public void endP() {
        endTag("p");
        breakLine();
    }

    /**
     * A paragraph holding the localisation of the key.
     */
    public void appendP(String className, String key) {
        // A null className writes a plain <p>; the text is localised and then escaped.
        startP(className);
        localize(key);
        endP();
    }

    public void startH1() {
        startTag("h1", (String) null);
    }

    public void endH1() {
        endTag("h1");
        breakLine();
    }

    public void startH2() {
        startTag("h2", (String) null);
    }

    public void endH2() {
        endTag("h2");
        breakLine();
    }

    public void startH3() {
        startTag("h3", (String) null);
    }

    public void endH3() {
        endTag("h3");
        breakLine();
    }

    /**
     * appendH1, appendH2 and appendH3 each write the start tag, the escaped localisation of the
     * key, and the end tag with its line break.
     */
    public void appendH1(String key) {
        startH1();
        localize(key);
        endH1();
    }

    public void appendH2(String key) {
        startH2();
        localize(key);
        endH2();
    }

    public void appendH3(String key) {
        startH3();
        localize(key);
        endH3();
    }

    public void startSmall() {
        startTag("small", (String) null);
    }

    public void endSmall() {
        endTag("small");
    }

    public void startEm() {
        startTag("em", (String) null);
    }

    public void endEm() {
        endTag("em");
    }

    public void startCode() {
        startTag("code", (String) null);
    }

    public void endCode() {
        endTag("code");
    }

    public void startPre() {
        startTag("pre", (String) null);
    }

    public void endPre() {
        endTag("pre");
    }

    public void startUl() {
        startTag("ul", (String) null);
    }

    public void startUl(HTMLAttributes attributes) {
        startTag("ul", attributes);
    }

    public void endUl() {
        endTag("ul");
        breakLine();
    }

    public void startLi() {
        startTag("li", (String) null);
    }

    public void endLi() {
        endTag("li");
        breakLine();
    }

    public void startA(HTMLAttributes attributes) {
        startTag("a", attributes);
    }

    public void startA(String href) {
        startA(href, null);
    }

    public void startA(String href, String target) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setHref(href);
        attributes.setTarget(target);
        startTag("a", attributes);
    }

    public void endA() {
        endTag("a");
    }

    /**
     * A link whose text is the localisation of the key.
     */
    public void appendA(String href, String key) {
        appendA(href, key, null);
    }

    /**
     * The link text is always looked up as a key; literal link text needs startA, escape and endA
     * instead.
     */
    public void appendA(String href, String key, String target) {
        startA(href, target);
        localize(key);
        endA();
    }

    public void startLabel(HTMLAttributes attributes) {
        startTag("label", attributes);
    }

    public void endLabel() {
        endTag("label");
    }

    public void startFieldset(HTMLAttributes attributes) {
        startTag("fieldset", attributes);
    }

    public void endFieldset() {
        endTag("fieldset");
        breakLine();
    }

    public void startLegend(HTMLAttributes attributes) {
        startTag("legend", attributes);
    }

    public void endLegend() {
        endTag("legend");
    }

    /**
     * A legend with no attributes, whose text is the localisation of the key.
     */
    public void appendLegend(String key) {
        startLegend(null);
        localize(key);
        endLegend();
    }

    public void startTable() {
        startTag("table", (String) null);
    }

    public void startTable(String className) {
        startTag("table", className);
    }

    public void endTable() {
        endTag("table");
        breakLine();
    }

    public void startRow() {
        startTag("tr", (String) null);
    }

    public void endRow() {
        endTag("tr");
        breakLine();
    }

    public void startCell() {
        startTag("td", (String) null);
    }

    public void startCell(HTMLAttributes attributes) {
        startTag("td", attributes);
    }

    /**
     * 0 leaves out colspan or rowspan.
     */
    public void startCell(int colspan, int rowspan) {
        // A fresh attribute set always goes through the HTMLAttributes form of startTag.
        // startCell(2, 0) sets only colspan, and startCell(0, 3) sets only rowspan.
        HTMLAttributes attributes = new HTMLAttributes();
        if (colspan > 0) {
            attributes.setColSpan(colspan);
        }
        if (rowspan > 0) {
            attributes.set("rowspan", String.valueOf(rowspan));
        }
        startTag("td", attributes);
    }

    public void startCellWithTopAlign() {
        // Written literally rather than through startTag, so this cell cannot take further
        // attributes.
        pw.print("<td valign=\"top\">");
    }

    public void endCell() {
        endTag("td");
    }

    public void appendEmptyCell() {
        pw.print("<td></td>");
    }

    public void startForm(HTMLAttributes attributes) {
        startTag("form", attributes);
        breakLine();
    }

    public void endForm() {
        endTag("form");
        breakLine();
    }

    public void startSelect(HTMLAttributes attributes) {
        startTag("select", attributes);
    }

    public void startSelect(String name) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setName(name);
        startTag("select", attributes);
    }

    public void endSelect() {
        endTag("select");
    }

    public void startOption(HTMLAttributes attributes) {
        startTag("option", attributes);
    }

    public void startOption(String value, boolean selected) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setValue(value);
        attributes.setSelected(selected);
        startTag("option", attributes);
    }

    public void endOption() {
        endTag("option");
    }

    /**
     * An option whose text is its value.
     */
    public void appendOption(String value, boolean selected) {
        startOption(value, selected);
        // The value doubles as the visible text, escaped; a null value gives no text.
        escape(value);
        endOption();
    }

    /**
     * An option whose text is the localisation of libKey.
     */
    public void appendOption(String value, boolean selected, String libKey) {
        startOption(value, selected);
        localize(libKey);
        endOption();
    }

    public void startTextArea(HTMLAttributes attributes) {
        startTag("textarea", attributes);
    }

    public void startTextArea(String name, int cols, int rows) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setName(name);
        attributes.setCols(cols);
        attributes.setRows(rows);
        startTag("textarea", attributes);
    }

    public void endTextArea() {
        endTag("textarea");
    }

    public void appendInput(HTMLAttributes attributes) {
        startTag("input", attributes);
    }

    public void appendTextInput(HTMLAttributes attributes) {
        // setType is called only on what copy() returns, never on the argument passed in.
        HTMLAttributes copy = attributes.copy();
        copy.setType("text");
        appendInput(copy);
    }

    public void appendHiddenInput(String name, String value) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType("hidden");
        attributes.setName(name);
        attributes.setValue(value);
        appendInput(attributes);
    }

    /**
     * With keepLineBreaks, the line breaks of the value are written as character references, so
     * that no parser normalises them away.
     */
    public void appendHiddenInput(String name, String value, boolean keepLineBreaks) {
        // A null value, or keepLineBreaks set to false, falls back to the plain hidden input.
        if ((keepLineBreaks) && (value != null)) {
            // Written by hand because startTag turns &amp; back into & before escaping, which
            // would print &#13; as &amp;#13;. Here the value is escaped first and CR and LF are
            // replaced afterwards, so "a\r\nb" is written a&#13;&#10;b.
            pw.print("<input type=\"hidden\" name=\"");
            escape(name);
            pw.print("\" value=\"");
            pw.print(escapeToString(value).replace("\r", "&#13;").replace("\n", "&#10;"));
            pw.print("\">");
        } else {
            appendHiddenInput(name, value);
        }
    }

    /**
     * The four size helpers write a text input with a size attribute of 5, 15, 30 or 60, all
     * through appendTextInput(name, value, size).
     */
    public void appendSmallestInput(String name, String value) {
        appendTextInput(name, value, "5");
    }

    public void appendSmallInput(String name, String value) {
        appendTextInput(name, value, "15");
    }

    public void appendMediumInput(String name, String value) {
        appendTextInput(name, value, "30");
    }

    public void appendLargeInput(String name, String value) {
        appendTextInput(name, value, "60");
    }

    private void appendTextInput(String name, String value, String size) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType("text");
        attributes.setName(name);
        attributes.setValue(value);
        attributes.setSize(size);
        appendInput(attributes);
    }

    /**
     * No value attribute is set, so the field always starts empty.
     */
    public void appendPasswordInput(String name, int size) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType("password");
        attributes.setName(name);
        attributes.setSize(String.valueOf(size));
        appendInput(attributes);
    }

    /**
     * The box, then the localisation of libKey if it is not null.
     */
    public void appendCheckInput(String name, String value, boolean checked, String libKey) {
        appendChoiceInput("checkbox", name, value, checked, libKey);
    }

    public void appendRadioInput(String name, String value, boolean checked, String libKey) {
        appendChoiceInput("radio", name, value, checked, libKey);
    }

    private void appendChoiceInput(String type, String name, String value, boolean checked, String libKey) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType(type);
        attributes.setName(name);
        attributes.setValue(value);
        attributes.setChecked(checked);
        // Without a label key the input is written on its own; with one, it goes through addChoice
        // with null label attributes, so a bare <label> wraps it.
        if (libKey == null) {
            appendInput(attributes);
        } else {
            addChoice(attributes, type, libKey, null);
        }
    }

    /**
     * A checkbox followed by its localised label, both in a label element.
     */
    public void addCheck(HTMLAttributes inputAttributes, String libKey, HTMLAttributes labelAttributes) {
        addChoice(inputAttributes, "checkbox", libKey, labelAttributes);
    }

    public void addRadio(HTMLAttributes inputAttributes, String libKey, HTMLAttributes labelAttributes) {
        addChoice(inputAttributes, "radio", libKey, labelAttributes);
    }

    /**
     * The input, a non-breaking space and the escaped localisation all sit inside the label
     * element, so clicking the text also toggles the box; setType is called only on what copy()
     * returns.
     */
    private void addChoice(HTMLAttributes inputAttributes, String type, String libKey, HTMLAttributes labelAttributes) {
        HTMLAttributes copy = inputAttributes.copy();
        copy.setType(type);
        startLabel(labelAttributes);
        appendInput(copy);
        space();
        localize(libKey);
        endLabel();
    }

    public void appendImg(HTMLAttributes attributes) {
        startTag("img", attributes);
    }

    /**
     * The alt text is the localisation of altKey.
     */
    public void appendImg(String src, String altKey, String title, int width, int height, String className) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setSrc(src);
        // alt is always taken from localisation, so without a ResourceLocalisation it holds the
        // key; width and height are written even when they are 0.
        attributes.setAlt(getLocalization(altKey));
        attributes.setTitle(title);
        attributes.setWidth(String.valueOf(width));
        attributes.setHeight(String.valueOf(height));
        attributes.setClassName(className);
        appendImg(attributes);
    }

    /* Chained methods */

    public HtmlPrinter DOCTYPE_html5() {
        pw.print("<!DOCTYPE html>\n");
        return this;
    }

    public HtmlPrinter HTML(Lang lang) {
        pw.print("<html lang=\"");
        // Unlike startHtml, the language here comes from Lang.toString and is escaped.
        escape(lang.toString());
        pw.print("\">\n");
        return this;
    }

    public HtmlPrinter _HTML() {
        endHtml();
        return this;
    }

    public HtmlPrinter HEAD() {
        startHead();
        return this;
    }

    public HtmlPrinter _HEAD() {
        endHead();
        return this;
    }

    public HtmlPrinter TITLE() {
        startTitle();
        return this;
    }

    public HtmlPrinter _TITLE() {
        endTitle();
        return this;
    }

    /**
     * Behaves like escape, including writing nothing for null, but returns this so calls can be
     * chained.
     */
    public HtmlPrinter __escape(String s) {
        escape(s);
        return this;
    }

    public HtmlPrinter __append(TrustedHtml trustedHtml) {
        // Printed without escaping: whatever TrustedHtml.toString returns reaches the page as
        // markup.
        pw.print(trustedHtml.toString());
        return this;
    }

    public HtmlPrinter META_htmlcontenttype() {
        // Declares UTF-8; the encoding of the PrintWriter is never set in this class, and it has
        // to match for non-ASCII text to display correctly.
        pw.print("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
        return this;
    }

    public HtmlPrinter META(HtmlAttributes attributes) {
        // META and LINK have no end methods in this class; each start tag is followed by a line
        // break.
        startTag("meta", attributes);
        breakLine();
        return this;
    }

    public HtmlPrinter LINK(HtmlAttributes attributes) {
        startTag("link", attributes);
        breakLine();
        return this;
    }

    public HtmlPrinter SCRIPT(HtmlAttributes attributes) {
        // No line break follows the start tag, so inline script comes directly after it; _SCRIPT
        // adds the break after the end tag.
        startTag("script", attributes);
        return this;
    }

    public HtmlPrinter _SCRIPT() {
        endTag("script");
        breakLine();
        return this;
    }

    public HtmlPrinter STYLE() {
        pw.print("<style type=\"text/css\">\n");
        return this;
    }

    public HtmlPrinter _STYLE() {
        pw.print("</style>\n");
        return this;
    }

    public HtmlPrinter BODY(HtmlAttributes attributes) {
        startBody(attributes);
        return this;
    }

    public HtmlPrinter BODY(String className) {
        // Like BODY(HtmlAttributes), but takes only a class and uses the String form of startTag;
        // a null class gives <body>.
        startTag("body", className);
        breakLine();
        return this;
    }

    public HtmlPrinter _BODY() {
        endBody();
        return this;
    }

}
