/*
 * Converts person and e-mail beans to and from XML attributes. addXML writes through an XMLWriter,
 * while writeXML writes the same empty elements straight to a Writer, adding tab indentation and
 * escaping each value itself. toPersonneBean and toCourrielBean read the attributes back, and an
 * absent attribute becomes an empty string.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;
import java.io.Writer;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

import org.w3c.dom.Element;

public class BeanToXML {

    private BeanToXML() {
    }
    
    
    public static void addXML(XMLWriter xmlWriter, PersonneBean personneBean) throws IOException {
        xmlWriter.startOpenTag("personne-bean");
        // nom-avant is written only when true. When it is absent, the reader leaves the flag as
        // the new bean has it.
        if (personneBean.isNomAvant()) {
            xmlWriter.addAttribute("nom-avant", "true");
        }
        xmlWriter.addAttribute("nom", personneBean.getNom());
        xmlWriter.addAttribute("prenom", personneBean.getPrenom());
        xmlWriter.addAttribute("original", personneBean.getOriginal());
        xmlWriter.closeEmptyTag();
    }
    
    public static void addXML(XMLWriter xmlWriter, CourrielBean courrielBean) throws IOException {
        xmlWriter.startOpenTag("courriel-bean");
        xmlWriter.addAttribute("addr-spec", courrielBean.getAddrSpec());
        xmlWriter.addAttribute("nom-complet", courrielBean.getNomComplet());
        xmlWriter.closeEmptyTag();
    }

    
    /**
     * Writes the indent, then the whole element, with no trailing line break. Each value goes
     * through XMLUtils.writeEscape before being placed inside its quotes.
     */
    public static void writeXML(Writer writer, PersonneBean personneBean, int indentLevel) throws IOException {
        XMLUtils.writeTabs(writer, indentLevel);
        writer.write("<personne-bean");
        if (personneBean.isNomAvant()) {
            writer.write(" nom-avant=\"true\"");
        }
        writer.write(" nom=\"");
        XMLUtils.writeEscape(personneBean.getNom(), writer);
        writer.write("\" prenom=\"");
        XMLUtils.writeEscape(personneBean.getPrenom(), writer);
        writer.write("\" original=\"");
        XMLUtils.writeEscape(personneBean.getOriginal(), writer);
        writer.write("\"/>");
    }
    
    public static void writeXML(Writer writer, CourrielBean courrielBean, int indentLevel) throws IOException {
        XMLUtils.writeTabs(writer, indentLevel);
        writer.write("<courriel-bean");
        writer.write(" addr-spec=\"");
        XMLUtils.writeEscape(courrielBean.getAddrSpec(), writer);
        writer.write("\" nom-complet=\"");
        XMLUtils.writeEscape(courrielBean.getNomComplet(), writer);
        writer.write("\"/>");
    }

    public static CourrielBean toCourrielBean(Element courrielBeanElement) {
        CourrielBean courrielBean = new CourrielBean();
        courrielBean.setAddrSpec(courrielBeanElement.getAttribute("addr-spec"));
        courrielBean.setNomComplet(courrielBeanElement.getAttribute("nom-complet"));
        return courrielBean;
    }

    public static PersonneBean toPersonneBean(Element personneBeanElement) {
        PersonneBean personneBean = new PersonneBean();
        personneBean.setNom(personneBeanElement.getAttribute("nom"));
        personneBean.setPrenom(personneBeanElement.getAttribute("prenom"));
        personneBean.setOriginal(personneBeanElement.getAttribute("original"));
        // Only the exact text true sets the flag. Other values, such as TRUE or 1, leave it as the
        // new bean has it.
        if (personneBeanElement.getAttribute("nom-avant").equals("true")) {
            personneBean.setNomAvant(true);
        }
        // Any non-empty style attribute also sets the nom-avant flag, whatever its value.
        if (personneBeanElement.getAttribute("style").length() > 0) {
            personneBean.setNomAvant(true);
        }
        return personneBean;
    }
    
}
