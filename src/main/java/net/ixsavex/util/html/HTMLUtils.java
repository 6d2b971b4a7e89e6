/*
 * Each helper wraps the caller's PrintWriter in a new HtmlPrinter that has no
 * ResourceLocalisation, writes through it, and then drops it. Output from successive calls
 * therefore lands on the writer in call order, and a page may mix these calls with its own
 * pw.print calls. Localised text comes from ResourceItem.toString against the given ResourceBundle
 * and is then escaped like any other text, never looked up by the printer. The body and form
 * helpers come in halves that each write only their own tags, so printBodyStart needs a later
 * printBodyEnd and printFormStart a later printFormEnd.
 */
package net.ixsavex.util.html;

import java.io.PrintWriter;
import java.util.ResourceBundle;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.ResourceItem;

/**
 * Static HTML writing on a PrintWriter, for the pages that write directly to their writer.
 */
public class HTMLUtils {

    private HTMLUtils() {
    }

    /**
     * The printer keeps no buffer of its own, so writing through it and writing to pw directly
     * stay in order. Without setPrintWriter, every write of the printer would fail on its null
     * writer.
     */
    private static HtmlPrinter toHtmlPrinter(PrintWriter pw) {
        HtmlPrinter hp = new HtmlPrinter();
        hp.setPrintWriter(pw);
        return hp;
    }

    public static void printHTML(PrintWriter pw, String text) {
        toHtmlPrinter(pw).escape(text);
    }

    public static void printHTML(PrintWriter pw, ResourceBundle resourceBundle, String key) {
        printHTML(pw, new ResourceItem(key).toString(resourceBundle));
    }

    public static void printHTML(PrintWriter pw, ResourceBundle resourceBundle, String key, Object value) {
        printHTML(pw, new ResourceItem(key, value).toString(resourceBundle));
    }

    /**
     * Escaped, with each line break written as a br element.
     */
    public static void printPreformattedHTML(PrintWriter pw, String text) {
        // split would throw on null, so null text writes nothing at all.
        if (text == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, and the alternation tries \r\n first so a
        // Windows break counts once: "a\r\nb\n" splits into "a", "b", "" and is written
        // a<br>b<br>.
        String[] lines = text.split("\r\n|\r|\n", -1);
        HtmlPrinter hp = toHtmlPrinter(pw);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                hp.appendBr();
            }
            hp.escape(lines[i]);
        }
    }

    public static void appendHTML(StringBuffer buf, String text) {
        // escapeToString calls length on its argument and cannot take null, so null text appends
        // nothing.
        if (text != null) {
            buf.append(HtmlPrinter.escapeToString(text));
        }
    }

    public static void appendHTML(StringBuffer buf, ResourceBundle resourceBundle, String key) {
        appendHTML(buf, new ResourceItem(key).toString(resourceBundle));
    }

    /**
     * A transitional HTML page up to the opening body tag; cssUrl may be null.
     */
    public static void printBodyStart(PrintWriter pw, boolean withScriptType, String title, String cssUrl) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        hp.appendTransitionalDocType();
        hp.append("<html>\n");
        hp.startHead();
        hp.startTitle();
        hp.escape(title);
        hp.endTitle();
        hp.META_htmlcontenttype();
        if (withScriptType) {
            hp.append("<meta http-equiv=\"Content-Script-Type\" content=\"text/javascript\">\n");
        }
        if (cssUrl != null) {
            hp.LINK(HA.type("text/css").href(cssUrl).rel("stylesheet"));
        }
        hp.endHead();
        // startBody with null attributes writes a bare body tag followed by a line break.
        hp.startBody(null);
    }

    public static void printBodyEnd(PrintWriter pw) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        hp.endBody();
        hp.endHtml();
    }

    /**
     * Opens the form and writes the command as the hidden "cmd" parameter.
     */
    public static void printFormStart(PrintWriter pw, String action, String method, String commandString) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(action);
        formAttributes.setMethod(method);
        hp.startForm(formAttributes);
        // With a null command the form gets no hidden cmd input.
        if (commandString != null) {
            hp.appendHiddenInput("cmd", commandString);
        }
    }

    /**
     * A submit button of the given label, then the end of the form. inputSize, when positive, is
     * the size of the button.
     */
    public static void printFormEnd(PrintWriter pw, String submitValue, short inputSize) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(submitValue);
        if (inputSize > 0) {
            submitAttributes.setSize(String.valueOf(inputSize));
        }
        hp.appendInput(submitAttributes);
        hp.endForm();
    }

    public static void printFileInput(PrintWriter pw, String name, String value, int size) {
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType("file");
        attributes.setName(name);
        attributes.setValue(value);
        // Unlike printFormEnd, the size is always written here, even when it is 0 or negative.
        attributes.setSize(String.valueOf(size));
        toHtmlPrinter(pw).appendInput(attributes);
    }

    /**
     * A table row: the language, a colon, and a textarea (a text input for one row) named
     * paramNamePrefix followed by the language.
     */
    public static void printLangFieldRow(PrintWriter pw, int langInteger, String paramNamePrefix, String value, int cols, int rows) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        // The language string serves both as the visible label and as the suffix of the parameter
        // name, so each language row posts its own field.
        String langString = LangInteger.toString(langInteger);
        hp.startRow();
        hp.startCellWithTopAlign();
        hp.append(langString);
        hp.endCell();
        hp.startCellWithTopAlign();
        hp.append("&nbsp;:&nbsp;");
        hp.endCell();
        hp.startCell();
        // Only a count of exactly 1 gives a single-line text input; any other count, including 0
        // or a negative one, gives a textarea.
        if (rows == 1) {
            HTMLAttributes textAttributes = new HTMLAttributes();
            textAttributes.setType("text");
            textAttributes.setSize(String.valueOf(cols));
            textAttributes.setName(paramNamePrefix + langString);
            textAttributes.setValue(value);
            hp.appendInput(textAttributes);
        } else {
            hp.startTextArea(paramNamePrefix + langString, cols, rows);
            // With preformatted set, a leading line break is doubled so the textarea keeps it; a
            // null value writes nothing and leaves the textarea empty.
            hp.escape(value, true);
            hp.endTextArea();
        }
        hp.endCell();
        hp.endRow();
    }

    /**
     * A table row: the language, a colon and the value; preformatted keeps its line breaks.
     */
    public static void printLangValueRow(PrintWriter pw, int langInteger, String value, boolean preformatted) {
        HtmlPrinter hp = toHtmlPrinter(pw);
        hp.startRow();
        hp.startCellWithTopAlign();
        hp.append(LangInteger.toString(langInteger));
        hp.endCell();
        hp.startCellWithTopAlign();
        hp.append("&nbsp;:&nbsp;");
        hp.endCell();
        hp.startCell();
        // A null value leaves the third cell empty.
        if (value != null) {
            if (preformatted) {
                // printPreformattedHTML writes to the same pw through a printer of its own; since
                // neither printer buffers, its output stays between this cell's start and end
                // tags.
                printPreformattedHTML(pw, value);
            } else {
                hp.escape(value);
            }
        }
        hp.endCell();
        hp.endRow();
    }

}
