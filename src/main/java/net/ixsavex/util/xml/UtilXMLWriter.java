/*
 * Adds color and lib elements to the output of an XMLWriter through its openTag, startOpenTag,
 * addAttribute, escape and closeTag calls. Lib elements hold escaped text and get an xml:lang
 * attribute unless the language is the constant -1428029440. They also get a vo attribute, written
 * as "0" when false and as "1" only when withDefaultVo asks for it. The list methods walk Libelle
 * lists, optionally through a LangFilter, and pass each entry to addLibElement.
 */
package net.ixsavex.util.xml;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class UtilXMLWriter extends XMLWriter {

    public UtilXMLWriter() {
    }

    public UtilXMLWriter(XMLDestination xmlDestination, int indentLength) {
        super(xmlDestination, indentLength);
    }

    public void addColor(Color color) throws IOException {
        openTag("color");
        append(XMLUtils.toHexFormat(color));
        closeTag("color");
    }

    /**
     * Shorthand for an entry whose vo is true, written with no vo attribute.
     */
    public void addLibElement(int langInteger, String lib) throws IOException {
        addLibElement(langInteger, lib, true, false);
    }

    public void addLibElement(int langInteger, String lib, boolean isVo, boolean withDefaultVo) throws IOException {
        // Entries with this constant produce no element at all, as in TagUtils.writeLibelle.
        if (langInteger == -1249116160) {
            return;
        }
        // The attributes, vo first and then xml:lang, are added between startOpenTag and
        // endOpenTag, before any text is escaped.
        startOpenTag("lib");
        if (!isVo) {
            addAttribute("vo", "0");
        } else {
            if (withDefaultVo) {
                addAttribute("vo", "1");
            }
        }
        if (langInteger != -1428029440) {
            addAttribute("xml:lang", LangInteger.toString(langInteger));
        }
        endOpenTag(false);
        escape(lib);
        closeTag("lib", false, false);
    }
    
    /**
     * Meant for use while a start tag is open; it adds xml:lang under the same default rule as
     * addLibElement.
     */
    public void addXmlLangAttribute(int langInteger) throws IOException {
        if (langInteger != -1428029440) {
            addAttribute("xml:lang", LangInteger.toString(langInteger));
        }
    } 

    /**
     * Each Libelle of the holder, vo written only when false.
     */
    public void addLibelleList(LibelleHolder libelleHolder) throws IOException {
        addLibelleList(libelleHolder.getLibelleList(), false);
    }

    /**
     * Writes every entry, with no language filter.
     */
    public void addLibelleList(List libelleList, boolean withVoDefault) throws IOException {
        addLibelleList(libelleList, null, withVoDefault);
    }

    /**
     * withVoDefault is passed through, so true writes vo='1' on each entry whose vo is true.
     */
    public void addLibelleList(List libelleList, LangFilter langFilter, boolean withVoDefault) throws IOException {
        Iterator it = libelleList.iterator();
        while (it.hasNext()) {
            Libelle lib = (Libelle) it.next();
            if ((langFilter == null) || (langFilter.accept(lib.getLangInteger()))) {
                addLibElement(lib.getLangInteger(), lib.getLibelleString(), lib.isVo(), withVoDefault);
            }
        }
    }

}
