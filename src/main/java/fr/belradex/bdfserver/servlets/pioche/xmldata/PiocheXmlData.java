/*
 * Streams the XML answer of a picker search straight to the servlet writer. getInstance builds a
 * handler only for the five XML data codes, and handleResponse writes the root element and, by
 * code, either the language or country map of the format locale or the items of every subset in
 * the list. printSubset and printMap share one count, which printText raises, and both check
 * isFull before each item, so the limit applies to all subsets together. One selector, built from
 * the condition group and the working language, decides which labels match.
 */
package fr.belradex.bdfserver.servlets.pioche.xmldata;

import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.selection.util.StringPASelector;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.xml.XMLUtils;

/**
 * XML answer of a picker search ("recherche"): the items of the chosen subsets, or the languages
 * and countries, whose label matches the search conditions, at most "limite" of them when the
 * limit is positive. Each item is written as an element with its identifiers as attributes and
 * its label as text.
 */
public class PiocheXmlData implements ResponseHandler {

    private final PiocheResponseParameters responseParameters;
    private final StringPASelector selector;
    private final int langInteger;
    /**
     * Number of elements written so far. It is never reset, so the limit covers the whole answer
     * and not each subset.
     */
    private int count = 0;

    private PiocheXmlData(PiocheResponseParameters responseParameters) {
        this.responseParameters = responseParameters;
        this.langInteger = responseParameters.getLocalisationInfo().getWorkingLangInteger();
        // The selector may be null; matches then treats the search as having no conditions.
        this.selector = StringPASelector.newInstance(responseParameters.getConditionGroup(), langInteger);
    }

    /**
     * Null for a response code that is not an XML data code.
     */
    public static ResponseHandler getInstance(PiocheResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case PiocheResponseParameters.MOTCLE_XMLDATA:
            case PiocheResponseParameters.FICHE_XMLDATA:
            case PiocheResponseParameters.REDACTEUR_XMLDATA:
            case PiocheResponseParameters.LANGUE_XMLDATA:
            case PiocheResponseParameters.PAYS_XMLDATA:
                return new PiocheXmlData(responseParameters);
            default:
                return null;
        }
    }

    @Override
    public long getLastModified() {
        // -1 reports that no modification time is known.
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The content type with its charset is set before getWriter, so the writer uses UTF-8.
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        XMLUtils.printXMLDeclaration(pw);
        pw.print("<pioche>");
        short code = responseParameters.getResponseCode();
        if (code == PiocheResponseParameters.LANGUE_XMLDATA) {
            printMap(pw, "langue", LangIntegerLocalisation.getLanguageMap(responseParameters.getLocalisationInfo().getFormatLocale()));
        } else if (code == PiocheResponseParameters.PAYS_XMLDATA) {
            printMap(pw, "pays", LangIntegerLocalisation.getCountryMap(responseParameters.getLocalisationInfo().getFormatLocale()));
        } else {
            List subsetList = responseParameters.getSubsetList();
            // A null subset list still gives a well-formed answer, the empty root element.
            if (subsetList != null) {
                for (Iterator it = subsetList.iterator(); it.hasNext();) {
                    printSubset(pw, (Subset) it.next());
                }
            }
        }
        pw.print("</pioche>");
        pw.flush();
    }

    /**
     * Without usable search conditions, every labelled item matches.
     */
    private boolean matches(String libelle) {
        if (selector == null) {
            // With no selector, a null or empty label is skipped and "Lyon" matches.
            return ((libelle != null) && (libelle.length() > 0));
        }
        return selector.isSelected(libelle, false);
    }

    private boolean isFull() {
        int limite = responseParameters.getLimite();
        // With limite 10, isFull turns true once count reaches 10. A limite of 0 or less never
        // fills.
        return ((limite > 0) && (count >= limite));
    }

    private void printSubset(PrintWriter pw, Subset subset) throws IOException {
        String subsetName = subset.getSubsetKey().getSubsetName();
        int length = subset.getTicketLength();
        // Tickets run from 0 to getTicketLength() - 1. A ticket without an item is skipped.
        for (int i = 0; i < length; i++) {
            // The check comes first so no element is started once the limit is reached, even at
            // the start of a later subset.
            if (isFull()) {
                return;
            }
            SubsetItem subsetItem = subset.getSubsetItemByTicket(i);
            if (subsetItem == null) {
                continue;
            }
            if (subsetItem instanceof Motcle) {
                Motcle motcle = (Motcle) subsetItem;
                String libelle = motcle.getLibelleString(langInteger, true);
                if (matches(libelle)) {
                    // The start tag is left open here so optional attributes can follow; printText
                    // closes it.
                    pw.print("<motcle thesaurus=\"" + subsetName + "\" idths=\"" + motcle.getIdths() + "\"");
                    if (motcle.getIdalpha() != null) {
                        printAttribute(pw, "idalpha", motcle.getIdalpha());
                    }
                    printText(pw, "motcle", libelle);
                }
            } else if (subsetItem instanceof AbregeFiche) {
                AbregeFiche abregeFiche = (AbregeFiche) subsetItem;
                if (matches(abregeFiche.getTitre())) {
                    pw.print("<fiche corpus=\"" + subsetName + "\" idcorpus=\"" + abregeFiche.getIdcorpus() + "\"");
                    printText(pw, "fiche", abregeFiche.getTitre());
                }
            } else if (subsetItem instanceof Redacteur) {
                Redacteur redacteur = (Redacteur) subsetItem;
                String nom = redacteur.getPersonneBean().getNomComplet((short) 1);
                if (matches(nom)) {
                    pw.print("<redacteur sphere=\"" + subsetName + "\"");
                    // The idsphere goes through printAttribute, so it is escaped like the other
                    // attribute values.
                    printAttribute(pw, "idsphere", redacteur.getRedacteurKey().getIdsphereString());
                    printText(pw, "redacteur", nom);
                }
            }
        }
    }

    private void printMap(PrintWriter pw, String elementName, Map map) throws IOException {
        // Entries come out in the map's own iteration order, and the limit cuts that order.
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            if (isFull()) {
                return;
            }
            Map.Entry entry = (Map.Entry) it.next();
            String libelle = (String) entry.getValue();
            if (matches(libelle)) {
                pw.print("<" + elementName);
                // The map key becomes the code attribute and the value the element text.
                printAttribute(pw, "code", (String) entry.getKey());
                printText(pw, elementName, libelle);
            }
        }
    }

    private void printAttribute(PrintWriter pw, String name, String value) throws IOException {
        // name is written as given, and only the value passes through XMLUtils.escapeXML between
        // the quotes.
        pw.print(" " + name + "=\"");
        XMLUtils.escapeXML(value, pw);
        pw.print("\"");
    }

    /**
     * Closes the start tag, writes the escaped label and the end tag, and counts the item.
     */
    private void printText(PrintWriter pw, String elementName, String text) throws IOException {
        pw.print(">");
        // A null label still gives an empty element, and it is still counted.
        if (text != null) {
            XMLUtils.escapeXML(text, pw);
        }
        pw.print("</" + elementName + ">");
        // This is the only place where count grows: once for each element written.
        count++;
    }

}
