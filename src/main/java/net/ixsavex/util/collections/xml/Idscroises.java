/*
 * Holds two name strings and an ordered list of Crx entries, each three ints, and moves them to
 * and from XML. Entries come from appendCrx or from the DOM constructor, which turns each child
 * element into a Crx. getCrxList gives a read-only view in insertion order. The writeXML overloads
 * chain File to OutputStream to Writer, and the Writer form writes the root element and then hands
 * each entry to Crx.writeXML on the same buffered writer.
 */
package net.ixsavex.util.collections.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Idscroises implements Serializable {

    String nom1;
    String nom2;
    List listeCrx = new LinkedList();

    public Idscroises(String nom1, String nom2) {
        this.nom1 = nom1;
        this.nom2 = nom2;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so a missing nom1 or nom2
     * becomes "" rather than null.
     */
    public Idscroises(Element element_xml) {
        nom1 = element_xml.getAttribute("nom1");
        nom2 = element_xml.getAttribute("nom2");
        Crx crx;
        NodeList nodelist = element_xml.getChildNodes();
        // Only element children are read: text and comment nodes are skipped, and the child's tag
        // name is never checked.
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node = nodelist.item(i);
            if (node instanceof Element) {
                // A child whose id1, id2 or pds can't be parsed as an int, including one with a
                // missing id1 or id2, throws NumberFormatException and is dropped without notice.
                try {
                    crx = new Crx((Element) node);
                    listeCrx.add(crx);
                } catch (NumberFormatException nfe) {
                }
            }
        }
    }

    public String getNom1() {
        return nom1;
    }

    public String getNom2() {
        return nom2;
    }

    public void appendCrx(int id1, int id2, int pds) {
        listeCrx.add(new Crx(id1, id2, pds));
    }

    public List getCrxList() {
        return Collections.unmodifiableList(listeCrx);
    }

    public void writeXML(File f, boolean smartPrinting) throws IOException {
        OutputStream output = new FileOutputStream(f);
        try {
            writeXML(output, smartPrinting);
        } finally {
            output.close();
        }
    }

    /**
     * Always writes the declaration, whose UTF-8 matches the encoding of the writer built here.
     */
    public void writeXML(OutputStream output, boolean smartPrinting) throws IOException {
        writeXML(new OutputStreamWriter(output, "UTF-8"), true, smartPrinting);
    }

    public void writeXML(Writer writer, boolean withDeclaration, boolean smartPrinting) throws IOException {
        BufferedWriter buf;
        Crx crx;
        Iterator it;
        // Closing buf at the end also closes the given writer, so the caller can't append to it
        // after this returns.
        buf = new BufferedWriter(writer);
        if (withDeclaration) {
            buf.write("<?xml version='1.0' encoding='UTF-8'?>");
        }
        // With smartPrinting, a newline follows the declaration, each entry starts on its own
        // tab-indented line, and the closing tag gets its own line; without it the output is one
        // line. Without a declaration, smartPrinting still puts a newline first.
        if (smartPrinting) {
            buf.write("\n");
        }
        buf.write("<idscroises nom1=\"");
        XMLUtils.escapeXML(nom1, buf);
        buf.write("\" nom2=\"");
        XMLUtils.escapeXML(nom2, buf);
        buf.write("\">");
        it = listeCrx.iterator();
        while (it.hasNext()) {
            crx = (Crx) it.next();
            crx.writeXML(buf, smartPrinting);
        }
        if (smartPrinting) {
            buf.write("\n");
        }
        buf.write("</idscroises>");
        buf.close();
    }


    public final static class Crx implements Serializable {

        int id1;
        int id2;
        int pds;

        Crx(int id1, int id2, int pds) {
            this.id1 = id1;
            this.id2 = id2;
            this.pds = pds;
        }

        Crx(Element element_xml) throws NumberFormatException {
            this.id1 = Integer.parseInt(element_xml.getAttribute("id1"));
            this.id2 = Integer.parseInt(element_xml.getAttribute("id2"));
            String strg_pds = element_xml.getAttribute("pds");
            // An empty pds, which is also what a missing attribute gives, defaults to 1; id1 and
            // id2 have no default.
            if (strg_pds.length() == 0) {
                this.pds = 1;
            } else {
                this.pds = Integer.parseInt(strg_pds);
            }
        }

        public int getId1() {
            return id1;
        }

        public int getId2() {
            return id2;
        }

        public int getPds() {
            return pds;
        }

        void writeXML(Writer writer, boolean smartPrinting) throws IOException {
            if (smartPrinting) {
                writer.write("\n\t");
            }
            writer.write("<crx id1=\"");
            // The ints are written without escaping, since their text holds only digits and a
            // minus sign.
            writer.write(String.valueOf(id1));
            writer.write("\" id2=\"");
            writer.write(String.valueOf(id2));
            writer.write("\" pds=\"");
            writer.write(String.valueOf(pds));
            writer.write("\"/>");
        }
    }



}
