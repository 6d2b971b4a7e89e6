/*
 * Serves balayages from a BalayagesStorage and resolves the files that belong to one balayage by
 * its name. Lookups return a new Balayage built from the stored one, with default localisation
 * lists drawn from the server's working languages when none are set. Extraction files are read
 * from the storage stream, parsed as XML with external entities disabled, and turned into an
 * Extraction by the Basedefiches DOM reader. Checked I/O, SAX and parser configuration failures
 * are rethrown as unchecked nested exceptions.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.storage.BalayagesStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;

import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.xml.extraction.ExtractionDOMReader;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.NestedLibraryException;
import net.ixsavex.util.exceptions.NestedSAXException;
import net.ixsavex.util.localisation.LocalisationLists;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BalayageManager implements Manager {

    private BdfServer bdfServer;
    private BalayagesStorage balayageStorage;


    public BalayageManager(BdfServer bdfServer, BalayagesStorage balayageStorage) {
        this.bdfServer = bdfServer;
        this.balayageStorage = balayageStorage;
    }

    public boolean containsBalayage() {
        return (balayageStorage.getBalayageCount() != 0);
    }

    public int getBalayageCount() {
        return balayageStorage.getBalayageCount();
    }

    /**
     * Balayages by index, in the order of their names.
     */
    public Balayage getBalayage(int i) {
        // The name set is copied into a new list on every call, and the index follows that set's
        // iteration order. An index outside 0 to count minus one throws IndexOutOfBoundsException.
        return getBalayage(new ArrayList<String>(balayageStorage.getBalayageNameSet()).get(i));
    }

    public void update() {
        balayageStorage.update();
    }

    public Set getBalayageNameSet() {
        return balayageStorage.getBalayageNameSet();
    }

    public Map getBalayageModeMap(String balayageName) {
        Balayage current = balayageStorage.getBalayage(balayageName);
        if (current == null) {
            // An unknown name gives the immutable empty map instead of null, so callers can
            // iterate without a null check.
            return Collections.EMPTY_MAP;
        }
        return current.getModeMap();
    }

    public Balayage getBalayage(String name) {
        Balayage current = balayageStorage.getBalayage(name);
        if (current == null) {
            return null;
        }
        // The default lists below are set on this new Balayage, not on the instance held by the
        // storage.
        Balayage balayage = new Balayage(current);
        if (balayage.getLocalisationLists() == null) {
            // The default lists are built from the server's current working languages each time,
            // so a change to LangConfig shows up on the next call.
            LocalisationLists defaultLocLists = LocalisationLists.newInstance(bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray());
            balayage.setLocalisationLists(defaultLocLists);
        }
        return balayage;
    }

    public File getIncludeDirectory(Balayage balayage) {
        return balayageStorage.getIncludeDirectory(balayage.getName());
    }

    public Extraction getExtraction(Balayage balayage, String extractionPath, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        try {
            InputStream inputStream = balayageStorage.getExtractionInputStream(balayage.getName(), extractionPath);
            // A null stream means the storage has nothing at this path, and the method returns
            // null instead of throwing.
            if (inputStream == null) {
                return null;
            }
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // no external entity resolution
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder docbuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = docbuilder.parse(inputStream);
                // The reader gets the caller's localisation lists and eligibility filter, not the
                // balayage's own lists.
                ExtractionDOMReader extractionDomReader = new ExtractionDOMReader(bdfServer.getBasedefiches(), localisationLists, ficheEligibility);
                Extraction extraction = extractionDomReader.readExtraction(document.getDocumentElement());
                return extraction;
            } finally {
                // The stream is closed whether parsing succeeds or throws. A close failure
                // surfaces as the NestedIOException below.
                inputStream.close();
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        } catch (SAXException se) {
            throw new NestedSAXException(se);
        } catch (ParserConfigurationException pce) {
            throw new NestedLibraryException(pce);
        }
    }

    public Source getTransformerSource(Balayage balayage, String xsltPath) {
        return balayageStorage.getTransformerSource(balayage.getName(), xsltPath);
    }


}
