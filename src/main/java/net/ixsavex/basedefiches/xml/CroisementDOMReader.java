/*
 * Reads the ci children of a croisement element into entries and hands them to a CroisementEditor
 * for one subset couple. initCroisement collects one entry per valid ci element, and
 * getCroisementEntry reads its five integer attributes through getAttribute.
 * InternalCroisementEntry holds these values, with defaults for the optional ones. A malformed
 * attribute is reported to the inherited error handler and drops only the ci element it occurs in.
 */
package net.ixsavex.basedefiches.xml;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementEntry;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CroisementDOMReader extends BasedefichesDOMReader {

    private CroisementEditor croisementEditor;

    public CroisementDOMReader(CroisementEditor croisementEditor, BasedefichesXmlErrorHandler corpusXmlErrorHandler) {
        super(corpusXmlErrorHandler);
        this.croisementEditor = croisementEditor;
    }

    /**
     * Returns true only when at least one entry was read and the editor accepted them; an empty
     * list or a NotEditableCroisementException both give false without any report.
     */
    public boolean initCroisement(SubsetCouple subsetCouple, Element croisementElement) {
        List<CroisementEntry> croisementEntryList = new ArrayList<CroisementEntry>();
        NodeList nodeList = croisementElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagname = element.getTagName();
                if (tagname.equals("ci")) {
                    // getAttribute has already reported the problem before throwing, so the catch
                    // below only drops this element.
                    try {
                        croisementEntryList.add(getCroisementEntry(element));
                    } catch (IllegalArgumentException iae) {
                    }
                } else {
                    basedefichesXmlErrorHandler.unknownTagWarning(tagname);
                }
            }
        }
        // The editor is not called at all when no ci element was valid.
        if (croisementEntryList.size() == 0) {
            return false;
        }
        try {
            croisementEditor.initCroisements(subsetCouple, croisementEntryList);
            return true;
        } catch (NotEditableCroisementException nece) {
            return false;
        }
    }

    private CroisementEntry getCroisementEntry(Element ciElement) {
        InternalCroisementEntry croisementEntry = new InternalCroisementEntry();
        // id1 and id2 are required; poids, pos1 and pos2 fall back to -1 when absent, and setPoids
        // then lifts a -1 weight to 1.
        croisementEntry.setIdsubset1(getAttribute(ciElement, "id1", false));
        croisementEntry.setIdsubset2(getAttribute(ciElement, "id2", false));
        croisementEntry.setPoids(getAttribute(ciElement, "poids", true));
        croisementEntry.setPosition1(getAttribute(ciElement, "pos1", true));
        croisementEntry.setPosition2(getAttribute(ciElement, "pos2", true));
        return croisementEntry;
    }

    /**
     * Returns -1 for an absent optional attribute. An absent required attribute is reported and
     * thrown as IllegalArgumentException. A non-integer value is reported and thrown the same way,
     * even for optional attributes. Negative numbers collapse to -1, so "-7" gives -1, and a
     * required id can come out as -1 without a report.
     */
    private int getAttribute(Element element, String attributeName, boolean optionnal) {
        String value = element.getAttribute(attributeName);
        if (value.length() == 0) {
            if (optionnal) {
                return -1;
            }
            basedefichesXmlErrorHandler.emptyAttributeError(element.getTagName(), attributeName);
            throw new IllegalArgumentException();
        }
        int num;
        try {
            num = Integer.parseInt(value);
            if (num < 0) {
                num = -1;
            }
        } catch (NumberFormatException nfe) {
            basedefichesXmlErrorHandler.wrongIntegerAttributeError(element.getTagName(), attributeName, value);
            throw new IllegalArgumentException();
        }
        return num;
    }


    private class InternalCroisementEntry implements CroisementEntry {

        private int idsubset1;
        private int idsubset2;
        /**
         * The weight defaults to 1 and the positions to -1, matching what getAttribute returns for
         * missing optional attributes.
         */
        private int poids = 1;
        private int position1 = -1;
        private int position2 = -1;

        private InternalCroisementEntry() {
        }

        public int getIdsubset1() {
            return idsubset1;
        }

        public void setIdsubset1(int idsubset1) {
            this.idsubset1 = idsubset1;
        }

        public int getIdsubset2() {
            return idsubset2;
        }

        public void setIdsubset2(int idsubset2) {
            this.idsubset2 = idsubset2;
        }

        public int getPoids() {
            return poids;
        }

        public void setPoids(int poids) {
            // Any weight below 1, including -1 for a missing poids and an explicit "0", is stored
            // as 1.
            if (poids < 1) {
                this.poids = 1;
            } else {
                this.poids = poids;
            }
        }

        public int getPosition1() {
            return position1;
        }

        public void setPosition1(int position1) {
            this.position1 = position1;
        }

        public int getPosition2() {
            return position2;
        }

        public void setPosition2(int position2) {
            this.position2 = position2;
        }
    }

}
