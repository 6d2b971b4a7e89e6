/*
 * Accumulates a text pattern in one StringBuffer and returns it through toString. Subclasses and
 * callers append literal text, brace-delimited instructions such as {name} or {lib=name}, {IF
 * ...}/{FI} conditionals, _X-prefixed template directives, and HTML or ODT tags, in the order the
 * output should read. Values are inserted verbatim, with no escaping. Text loaded by
 * appendResource goes through append(char) one character at a time. The instruction helpers write
 * to the buffer directly, and the tag helpers go through append(String).
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;

import java.io.IOException;
import java.io.InputStreamReader;

import net.ixsavex.util.exceptions.InternalResourceException;

public abstract class PatternBuffer implements XSLTFactoryConstants {

    private StringBuffer buf = new StringBuffer();

    public PatternBuffer() {
    }
    
    public String toString() {
        return buf.toString();
    }

    /**
     * Returns false whatever the argument, and appends the ", " separator only when given false. A
     * caller that starts from true and passes the result back on each item gets separators between
     * items only, with none before the first.
     */
    public boolean testPremier(boolean premier) {
        if (!premier) {
            addSeparator();
        }
        return false;
    }

    public void addSeparator() {
        buf.append(", ");
    }

    /**
     * Resolves the resource through getClass(), so a relative name is looked up next to the
     * runtime subclass. The content is decoded as UTF-8 and read in chunks of up to 1004
     * characters. Each character goes through append(char), so an override of that method sees
     * every one. An IOException is rethrown wrapped in InternalResourceException.
     */
    public void appendResource(String ressourceName) {
        try {
            InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(ressourceName), "UTF-8");
            char[] buffer = new char[1004];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                for (int i=0; i< n; i++) {
                    append(buffer[i]);
                }
            }
            reader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    public void appendInstruction(String name) {
        buf.append('{');
        buf.append(name);
        buf.append('}');
    }

    public void appendLibInstruction(String value) {
        buf.append("{lib=");
        buf.append(value);
        buf.append('}');
    }

    public void appendSimpleInstruction(String name, String value) {
        buf.append('{');
        buf.append(name);
        buf.append('=');
        buf.append(value);
        buf.append('}');
    }

    /**
     * Name titre, mode _listitem and class c give {titre; mode=_listitem, class=c}. A non-null sep
     * is wrapped as double quote, single quote, value, single quote, double quote.
     */
    public void appendModeInstruction(String name, String mode, String className, String sep) {
        buf.append('{');
        buf.append(name);
        buf.append("; ");
        buf.append("mode=");
        buf.append(mode);
        if (className != null) {
            buf.append(",");
            buf.append(" class=");
            buf.append(className);
        }
        if (sep != null) {
            buf.append(", ");
            buf.append(" sep=");
            buf.append("\"'");
            buf.append(sep);
            buf.append("'\"");
        }
        buf.append('}');
    }

    public void append(char carac) {
        buf.append(carac);
    }

    public void append(String s) {
        buf.append(s);
    }

    public void newLine() {
        buf.append('\n');
    }

    public void endIf() {
        append("{FI}");
        newLine();
    }

    /**
     * Each of startIf and endIf writes its marker followed by a newline, so {IF clause} and {FI}
     * sit on their own lines.
     */
    public void startIf(String clause) {
        append("{IF ");
        append(clause);
        append("}");
        newLine();
    }

    /**
     * Spans never add a newline. Paragraph and heading closings add one after the closing tag,
     * while lists and divs add one after both the opening and the closing tag.
     */
    public void openHtmlSpan(String className) {
        openTag("span", className, false);
    }

    public void openOdtSpan(String styleName) {
        openOdtTag("text:span", styleName, false);
    }

    public void closeHtmlSpan() {
        closeTag("span", false);
    }

    public void closeOdtSpan() {
        closeTag("text:span", false);
    }

    public void openHtmlP(String className) {
        openTag("p", className, false);
    }

    public void openOdtP(String styleName) {
        openOdtTag("text:p", styleName, false);
    }

    public void closeOdtP() {
        closeTag("text:p", true);
    }

    public void closeHtmlP() {
        closeTag("p", true);
    }

    public void openHtmlUl(String className) {
        openTag("ul", className, true);
    }

    public void openOdtUl(String styleName) {
        openOdtTag("text:list", styleName, true);
    }

    public void closeOdtUl() {
        closeTag("text:list", true);
    }

    public void closeHtmlUl() {
        closeTag("ul", true);
    }

    /**
     * Level 2 yields <text:h text:style-name="Heading_20_2" text:outline-level="2"> with no
     * newline. The same level string fills both attributes.
     */
    public void openOdtH(int level) {
        String levelString = String.valueOf(level);
        append("<");
        append("text:h");
        append(" text:style-name=\"");
        append("Heading_20_");
        append(levelString);
        append("\"");
        append(" text:outline-level=\"");
        append(levelString);
        append("\"");
        append(">");
    }

    public void closeOdtH() {
        closeTag("text:h", true);
    }

    /**
     * A null className omits the class attribute, so openTag("p", null, false) writes just <p>.
     */
    public void openTag(String name, String className, boolean newLine) {
        append("<");
        append(name);
        if (className != null) {
            append(" class=\"");
            append(className);
            append("\"");
        }
        append(">");
        if (newLine) {
            newLine();
        }
    }

    public void openOdtTag(String name, String styleName, boolean newLine) {
        append("<");
        append(name);
        if (styleName != null) {
            append(" text:style-name=\"");
            append(styleName);
            append("\"");
        }
        append(">");
        if (newLine) {
            newLine();
        }
    }

    public void closeTag(String name, boolean newLine) {
        append("</");
        append(name);
        append(">");
        if (newLine) {
            newLine();
        }
    }

    public void openDiv(String className) {
        openTag("div", className, true);
    }

    public void closeDiv() {
        closeTag("div", true);
    }
    
    /**
     * With select a and mode m this writes {_XAT= a, mode= m}. A null mode drops the mode part.
     */
    public void appendApplyTemplates(String select, String mode) {
        append("{_XAT= ");
        append(select);
        if (mode != null) {
            append(", mode= ");
            append(mode);
        }
        append("}");
    }
    
    public void appendValueOf(String select) {
        append("{_XVO= ");
        append(select);
        append("}");
    }
    
    /**
     * Two newlines on each side set the directive apart as its own block.
     */
    public void appendTemplate(String select) {
        newLine();
        newLine();
        append("{_XT= ");
        append(select);
        append("}");
        newLine();
        newLine();
    }

}
