/*
 * Builds an XSLT stylesheet with one xsl:decimal-format element per locale, each filled from the
 * JDK's DecimalFormatSymbols for that locale. getDecimalFormatXSLT sets the writer up on a
 * StringBuilder, writes the XML declaration and then calls addDecimalFormats. addDecimalFormats
 * opens xsl:stylesheet, writes each format as an empty element and closes the stylesheet.
 */
package fr.belradex.bdfserver.xsltfactory;

import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Écrit la feuille _formats_.xsl : un xsl:decimal-format par locale, nommé d'après le code
 * linguistique (valeur du paramètre FORMATLOCALE des transformations).
 */
public class DecimalFormatXSLTWriter extends XMLWriter {

    public DecimalFormatXSLTWriter() {
    }

    /**
     * The collection is iterated raw and each element is cast to Locale, so an element of any
     * other type throws ClassCastException. An empty collection yields a stylesheet with no
     * formats.
     */
    public void addDecimalFormats(Collection localeCollection) throws IOException {
        startOpenTag("xsl:stylesheet");
        addAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
        addAttribute("version", "1.0");
        endOpenTag();
        for (Iterator it = localeCollection.iterator(); it.hasNext();) {
            Locale locale = (Locale) it.next();
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
            startOpenTag("xsl:decimal-format");
            // Two locales that map to the same LangInteger string would produce two formats with
            // the same name.
            addAttribute("name", LangInteger.toString(LangInteger.fromLocale(locale)));
            // The char symbols become one-character strings, while infinity and NaN are already
            // strings.
            addAttribute("decimal-separator", String.valueOf(symbols.getDecimalSeparator()));
            addAttribute("grouping-separator", String.valueOf(symbols.getGroupingSeparator()));
            addAttribute("minus-sign", String.valueOf(symbols.getMinusSign()));
            addAttribute("percent", String.valueOf(symbols.getPercent()));
            addAttribute("per-mille", String.valueOf(symbols.getPerMill()));
            addAttribute("infinity", symbols.getInfinity());
            addAttribute("NaN", symbols.getNaN());
            closeEmptyTag();
        }
        closeTag("xsl:stylesheet");
    }

    public static String getDecimalFormatXSLT(Collection localeCollection, boolean indent) {
        StringBuilder buf = new StringBuilder();
        try {
            DecimalFormatXSLTWriter xslWriter = new DecimalFormatXSLTWriter();
            xslWriter.setAppendable(buf);
            xslWriter.setIndentLength(indent ? 0 : -999);
            // The declaration must be appended before addDecimalFormats so that it heads the
            // document. If an IOException occurs, whatever was appended before it is returned.
            xslWriter.appendXMLDeclaration();
            xslWriter.addDecimalFormats(localeCollection);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

}
