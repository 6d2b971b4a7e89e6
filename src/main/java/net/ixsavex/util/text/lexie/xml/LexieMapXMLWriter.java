/*
 * Serializes a LexieMap through the inherited XMLWriter calls. appendLexieMap walks the
 * TextLexieUnit values of the collated map. For each of their occurrences it writes the whole
 * source text, so a source containing three lexies is written three times. getLexieMapXML wraps
 * this to build the document in a string.
 */
package net.ixsavex.util.text.lexie.xml;

import java.io.IOException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.Occurence;
import net.ixsavex.util.text.lexie.TextLexieUnit;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Écrit une LexieMap dans l'ordre de collation : un élément lexie par TextLexieUnit, un élément
 * source par occurrence, avec l'identifiant et le texte de la source.
 * &lt;lexiemap lang="fr"&gt;&lt;lexie canonical="Eau"&gt;&lt;source id="12" position="0"&gt;Eau
 * douce&lt;/source&gt;&lt;/lexie&gt;&lt;/lexiemap&gt;
 */
public class LexieMapXMLWriter extends XMLWriter {

    public LexieMapXMLWriter(XMLDestination xmlDestination, int indentLength) {
        super(xmlDestination, indentLength);
    }

    public void appendLexieMap(LexieMap lexieMap) throws IOException {
        startOpenTag("lexiemap");
        addAttribute("lang", LangInteger.toString(lexieMap.getLangInteger()));
        endOpenTag();
        // LexieMap puts only TextLexieUnit objects into this map, so the cast holds for maps it
        // builds.
        for (Object obj : lexieMap.getCollatedKeyMap().values()) {
            TextLexieUnit lexieUnit = (TextLexieUnit) obj;
            startOpenTag("lexie");
            addAttribute("canonical", lexieUnit.getCanonicalLexie());
            endOpenTag();
            for (Occurence occurence : lexieUnit.getOccurenceList()) {
                startOpenTag("source");
                addAttribute("id", occurence.getParsedLexieSource().getLexieSource().getSourceId());
                // The position is the lexie's rank among the source's lexies, not a character
                // offset, so finding the word again means splitting the text with LexieParser.
                addAttribute("position", occurence.getPosition());
                endOpenTag(false);
                // The text is escaped, so markup characters in a source cannot break the element.
                escape(occurence.getParsedLexieSource().getLexieSource().getSourceText());
                closeTag("source", false, false);
            }
            closeTag("lexie");
        }
        closeTag("lexiemap");
    }

    /**
     * Writes into a StringBuffer with an indent length of 0. An IOException is rethrown as the
     * unchecked ShouldNotOccurException, so callers need not catch it.
     */
    public static String getLexieMapXML(LexieMap lexieMap, boolean withXmlDeclaration) {
        StringBuffer buf = new StringBuffer();
        LexieMapXMLWriter writer = new LexieMapXMLWriter(XMLDestinationFactory.newInstance(buf), 0);
        try {
            // When requested, the declaration is written before the root element, as XML requires.
            if (withXmlDeclaration) {
                writer.appendXMLDeclaration();
            }
            writer.appendLexieMap(lexieMap);
        } catch (IOException ioe) {
            throw new ShouldNotOccurException(ioe);
        }
        return buf.toString();
    }

}
