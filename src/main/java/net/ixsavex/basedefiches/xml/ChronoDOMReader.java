/*
 * Reads a chrono element of ch entries and applies each entry's creation and modification dates to
 * the matching abrege fiche of the editor's corpus. setCorpusEditor must be called first.
 * getIntArray parses each ch into an id, a creation date and a modification date. A ch with a bad
 * attribute is reported and skipped, and an id with no fiche in the corpus is reported through the
 * chrono-specific handler.
 */
package net.ixsavex.basedefiches.xml;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.DateIntegerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChronoDOMReader extends BasedefichesDOMReader {

    private CorpusEditor corpusEditor;
    /**
     * Same object as the inherited handler, kept with its narrower type so the chrono-specific
     * error can be reported.
     */
    private ChronoXmlErrorHandler errorHandler;


    public ChronoDOMReader(ChronoXmlErrorHandler errorHandler) {
        super(errorHandler);
        this.errorHandler = errorHandler;

    }

    public void setCorpusEditor(CorpusEditor corpusEditor) {
        this.corpusEditor = corpusEditor;

    }

    public void fillChrono(Element chronoElement) {
        Corpus corpus = corpusEditor.getCorpus();
        NodeList nodeList = chronoElement.getChildNodes();
        Element element;
        String tagName;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) node;
                tagName = element.getTagName();
                if (tagName.equals("ch")) {
                    int[] datation = getIntArray(element);
                    if (datation != null) {
                        int idcorpus = datation[0];
                        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                        if (abregeFiche == null) {
                            errorHandler.unknownAbregeFicheError(idcorpus);
                            continue;
                        }
                        // The boolean picks which date is set: false goes with the creation value
                        // and true with the modification value.
                        corpusEditor.setDate(abregeFiche, datation[1], false);
                        corpusEditor.setDate(abregeFiche, datation[2], true);
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }

    }

    /**
     * Returns {idcorpus, creationDate, modificationDate}, or null after reporting the first bad
     * attribute, checked in the order id, c, m. For example, id="12" with a valid c and no m gives
     * {12, c, c}.
     */
    private int[] getIntArray(Element element) {
        String idcorpusString = element.getAttribute("id");
        if (idcorpusString.length() == 0) {
            errorHandler.emptyAttributeError("ch", "id");
            return null;
        }
        int idcorpus = 0;
        // Any int is accepted here, including 0 and negatives. An id with no fiche is caught later
        // by the corpus lookup.
        try {
            idcorpus = Integer.parseInt(idcorpusString);
        } catch (NumberFormatException nfe) {
            errorHandler.wrongIntegerAttributeError("ch", "id", idcorpusString);
            return null;
        }
        String cDate = element.getAttribute("c");
        if (cDate.length() == 0) {
            errorHandler.emptyAttributeError("ch", "c");
            return null;
        }
        int creationDate;
        try {
            creationDate = DateInteger.parse(cDate);
        } catch (DateIntegerException dee) {
            errorHandler.wrongDateAttributeError("ch", "c", cDate);
            return null;
        }
        // A missing m gives the creation date. The writer omits m when it equals c, so a fiche
        // written with m equal to c reads back with its modification date equal to c.
        int modificationDate = creationDate;
        String mDate = element.getAttribute("m");
        if (mDate.length() > 0) {
            try {
                modificationDate = DateInteger.parse(mDate);
            } catch (DateIntegerException dee) {
                errorHandler.wrongDateAttributeError("ch", "m", mDate);
                return null;
            }
        }


        return new int[]{idcorpus, creationDate, modificationDate};
    }

}
