/*
 * Reads and writes lib elements that carry a text, an optional xml:lang attribute and a vo flag,
 * and reads color elements. getLibelle turns a DOM element into an XMLLib holding those three
 * values, while writeLibelleList and writeLibelle write them back to a Writer as <lib> markup.
 * writeXmlLangAttribute emits the language only when it differs from the constant -1428029440.
 * Both directions treat the constants alike: -1428029440 stands for an absent xml:lang, and
 * -1249116160 is rejected on reading and skipped on writing.
 */
package net.ixsavex.util.xml;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;

import org.w3c.dom.Element;

public class TagUtils {

    private TagUtils() {
    }

    public static Libelle getLibelle(Element element) throws LangIntegerException {
        // Kept when xml:lang is absent or empty; DOM getAttribute returns an empty string for a
        // missing attribute, so the length check covers both cases.
        int langInteger = -1428029440;
        String langIntegerString = element.getAttribute("xml:lang");
        if (langIntegerString.length() > 0) {
            langInteger = LangInteger.parse(langIntegerString);
            // A parse result equal to this constant is refused, which matches writeLibelle writing
            // nothing for it.
            if (langInteger == -1249116160) {
                throw new LangIntegerException();
            }
        }
        String libelle = XMLUtils.getData(element);
        String vo = element.getAttribute("vo");
        // vo defaults to true, and only the exact strings "0" and "false" clear it, so a missing
        // attribute, "1" or "no" all leave it true.
        boolean isvo = true;
        if ((vo.equals("0")) || (vo.equals("false"))) {
            isvo = false;
        }
        return new XMLLib(langInteger, libelle, isvo);
    }

    /**
     * Returns null instead of throwing when the element text is not something Color.decode
     * accepts, e.g. "#FF0000" gives red while "red" gives null.
     */
    public static Color getColor(Element element) {
        try {
            return Color.decode(XMLUtils.getData(element));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Writes each Libelle the filter accepts, or every one when the filter is null, each preceded
     * by nbredetabulations tabs from XMLUtils.writeTabs.
     */
    public static void writeLibelleList(Writer writer, List libelleList, int nbredetabulations, LangFilter langFilter) throws IOException {
        Iterator it = libelleList.iterator();
        while (it.hasNext()) {
            Libelle lib = (Libelle) it.next();
            if ((langFilter == null) || (langFilter.accept(lib.getLangInteger()))) {
                XMLUtils.writeTabs(writer, nbredetabulations);
                writeLibelle(writer, lib.getLibelleString(), lib.getLangInteger(), lib.isVo());
            }
        }
    }

    public static void writeLibelle(Writer writer, String libelleString, int langInteger, boolean isvo) throws IOException {
        // Skipped entirely for the constant that getLibelle rejects.
        if (langInteger == -1249116160) {
            return;
        }
        writer.write("<lib");
        writeXmlLangAttribute(writer, langInteger);
        // Only a false vo is written, as vo='0', so reading it back with getLibelle restores
        // false, and an absent attribute restores true.
        if (!isvo) {
            writer.write(" vo='0'");
        }
        writer.write(">");
        XMLUtils.escapeXML(libelleString, writer);
        writer.write("</lib>");
    }

    public static void writeXmlLangAttribute(Writer writer, int langInteger) throws IOException {
        if (langInteger != -1428029440) {
            writer.write(" xml:lang=\"");
            LangInteger.writeString(writer, langInteger);
            writer.write("\"");
        }
    }


    /**
     * Plain value holder returned by getLibelle; its fields are set once in the constructor.
     */
    static class XMLLib implements Libelle {

        int langInteger;
        String libelle;
        boolean libellevo;


        XMLLib(int langInteger, String libelle, boolean libellevo) {
            this.langInteger = langInteger;
            this.libelle = libelle;
            this.libellevo = libellevo;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }

        @Override
        public String getLibelleString() {
            return libelle;
        }

        @Override
        public boolean isVo() {
            return libellevo;

        }
    }

}
