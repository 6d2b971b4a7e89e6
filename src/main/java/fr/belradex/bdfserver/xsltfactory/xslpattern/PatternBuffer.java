/*
 * Accumulates pattern text in one buffer that subclasses fill through small writers, and returns
 * it from toString. The writers emit two kinds of output: curly-brace instructions such as {cle},
 * {lib=cle}, {var; mode=m} and {IF test}…{FI}, and HTML or ODT markup. On the markup writers, a
 * saut flag decides whether a newline follows the tag. The buffer neither escapes nor balances
 * anything, so callers must pair each open with its close and each startIf with an endIf, in
 * order.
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

    @Override
    public String toString() {
        return buf.toString();
    }

    /**
     * Always returns false, so feeding the result back in as the next premier means only the first
     * call skips the ", " separator; for items a, b, c this yields "a, b, c".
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
     * The name is resolved with Class.getResourceAsStream on the runtime class, so a relative name
     * is looked up in the concrete subclass's package. The text is decoded as UTF-8 and passed one
     * char at a time through append(char). Read failures become InternalResourceException.
     */
    public void appendResource(String resourceName) {
        try {
            InputStreamReader reader = new InputStreamReader(this.getClass().getResourceAsStream(resourceName), "UTF-8");
            char[] ch = new char[1004];
            int len;
            while ((len = reader.read(ch)) != -1) {
                for (int i = 0; i < len; i++) {
                    append(ch[i]);
                }
            }
            reader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    public void appendInstruction(String cle) {
        buf.append('{');
        buf.append(cle);
        buf.append('}');
    }

    public void appendLibInstruction(String variableString) {
        buf.append("{lib=");
        buf.append(variableString);
        buf.append('}');
    }

    public void appendSimpleInstruction(String variableName, String value) {
        buf.append('{');
        buf.append(variableName);
        buf.append('=');
        buf.append(value);
        buf.append('}');
    }

    /**
     * Example: ("titre", "_intitule", null, null) gives {titre; mode=_intitule}. With cn "c" and
     * sep "s" it gives {titre; mode=_intitule, class=c,  sep="'s'"}, with two spaces before sep
     * and the separator in single quotes inside double quotes.
     */
    public void appendModeInstruction(String var, String mode, String cn, String sep) {
        buf.append('{');
        buf.append(var);
        buf.append("; ");
        buf.append("mode=");
        buf.append(mode);
        if (cn != null) {
            buf.append(",");
            buf.append(" class=");
            buf.append(cn);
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

    public void append(char car) {
        buf.append(car);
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

    public void startIf(String test) {
        append("{IF ");
        append(test);
        append("}");
        newLine();
    }

    /**
     * Spans never add a newline. Paragraphs add one only after the closing tag, and lists add one
     * after both the opening and the closing tag.
     */
    public void openHtmlSpan(String typeCSS) {
        openTag("span", typeCSS, false);
    }

    public void openOdtSpan(String typeODT) {
        openOdtTag("text:span", typeODT, false);
    }

    public void closeHtmlSpan() {
        closeTag("span", false);
    }

    public void closeOdtSpan() {
        closeTag("text:span", false);
    }

    public void openHtmlP(String typeCSS) {
        openTag("p", typeCSS, false);
    }

    public void openOdtP(String typeODT) {
        openOdtTag("text:p", typeODT, false);
    }

    public void closeOdtP() {
        closeTag("text:p", true);
    }

    public void closeHtmlP() {
        closeTag("p", true);
    }

    public void openHtmlUl(String typeCSS) {
        openTag("ul", typeCSS, true);
    }

    public void openOdtUl(String typeODT) {
        openOdtTag("text:list", typeODT, true);
    }

    public void closeOdtUl() {
        closeTag("text:list", true);
    }

    public void closeHtmlUl() {
        closeTag("ul", true);
    }

    /**
     * For niveau 2 this writes <text:h text:style-name="Heading_20_2" text:outline-level="2"> with
     * no newline; closeOdtH adds the newline after the closing tag.
     */
    public void openOdtH(int niveau) {
        String strniveau = String.valueOf(niveau);
        append("<");
        append("text:h");
        append(" text:style-name=\"");
        append("Heading_20_");
        append(strniveau);
        append("\"");
        append(" text:outline-level=\"");
        append(strniveau);
        append("\"");
        append(">");
    }

    public void closeOdtH() {
        closeTag("text:h", true);
    }

    /**
     * A null className leaves out the class attribute entirely. openOdtTag behaves the same way
     * but writes text:style-name instead of class.
     */
    public void openTag(String tagName, String className, boolean saut) {
        append("<");
        append(tagName);
        if (className != null) {
            append(" class=\"");
            append(className);
            append("\"");
        }
        append(">");
        if (saut) {
            newLine();
        }
    }

    public void openOdtTag(String tagName, String typeODT, boolean saut) {
        append("<");
        append(tagName);
        if (typeODT != null) {
            append(" text:style-name=\"");
            append(typeODT);
            append("\"");
        }
        append(">");
        if (saut) {
            newLine();
        }
    }

    public void closeTag(String tagName, boolean saut) {
        append("</");
        append(tagName);
        append(">");
        if (saut) {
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
     * Writes {_XAT= select}, or {_XAT= select, mode= m} when a mode is given.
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
     * Puts two newlines on each side of the {_XT= name} instruction, which sets the template apart
     * from the text around it.
     */
    public void appendTemplate(String name) {
        newLine();
        newLine();
        append("{_XT= ");
        append(name);
        append("}");
        newLine();
        newLine();
    }


}
