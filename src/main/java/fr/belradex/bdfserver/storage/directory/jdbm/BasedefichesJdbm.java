/*
 * Stores each fiche as its storage XML string in one jdbm record and parses it back with
 * FicheDOMReader on read. A SubsetItemRecordIdMap, kept in the store under a name, leads from
 * corpus and id to the record. An instance comes from checkJdbmVersion for an existing store or
 * from initEmptyInstance for a new one; fiches are then loaded through updateFiche, and endInit
 * saves the map and commits once. The public instance methods are synchronized because they share
 * the record manager and the map.
 */
package fr.belradex.bdfserver.storage.directory.jdbm;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jdbm.RecordManager;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.xml.FicheDOMReader;
import net.ixsavex.basedefiches.xml.extraction.FicheStorageXMLWriter;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Cache of the fiches in a jdbm store: each fiche is one record holding its storage XML, found
 * through a SubsetItemRecordIdMap bound to a name. A version record tells a store of this layout.
 * While the base is loaded (until endInit) nothing is committed; afterwards each change is.
 */
public class BasedefichesJdbm {

    private final static String VERSION_NAME = "bdf.version";
    private final static String VERSION = "1";
    private final static String FICHEMAP_NAME = "bdf.fiches";
    private RecordManager recordManager;
    private SubsetItemRecordIdMap ficheRecordIdMap;
    /**
     * Starts true whichever factory built the instance, so even a store that already holds data
     * commits nothing until endInit.
     */
    private boolean inInit = true;

    private BasedefichesJdbm(RecordManager recordManager, SubsetItemRecordIdMap ficheRecordIdMap) {
        this.recordManager = recordManager;
        this.ficheRecordIdMap = ficheRecordIdMap;
    }

    /**
     * Returns null when the store has no version record or another version.
     */
    public static BasedefichesJdbm checkJdbmVersion(RecordManager recordManager) {
        try {
            // jdbm's getNamedObject gives 0 when no record is bound to the name, which means the
            // store was not set up with this layout.
            long recid = recordManager.getNamedObject(VERSION_NAME);
            if (recid == 0) {
                return null;
            }
            // The stored version is compared as a string; any other value, for example "2", gives
            // null just as a missing record does.
            if (!VERSION.equals(recordManager.fetch(recid))) {
                return null;
            }
            return new BasedefichesJdbm(recordManager, SubsetItemRecordIdMap.init(recordManager, FICHEMAP_NAME));
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    public static BasedefichesJdbm initEmptyInstance(RecordManager recordManager) {
        try {
            // The version record is inserted and named here but not committed; it is committed
            // with the loaded fiches by endInit.
            long recid = recordManager.insert(VERSION);
            recordManager.setNamedObject(VERSION_NAME, recid);
            return new BasedefichesJdbm(recordManager, SubsetItemRecordIdMap.init(recordManager, FICHEMAP_NAME));
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * The stored fiches of the corpus, in id order.
     */
    public synchronized EnteteFiche[] getEnteteFicheArray(Corpus corpus) {
        Map<Integer, SubsetItemRecordId> map = ficheRecordIdMap.getSubsetItemMap(corpus);
        if (map == null) {
            return new EnteteFiche[0];
        }
        List<EnteteFiche> list = new ArrayList<EnteteFiche>();
        // Copying into a TreeMap sorts the entries by idcorpus whatever the order of the stored
        // map. Records whose fetch gives null are left out, so the array can be shorter than the
        // map.
        for (Map.Entry<Integer, SubsetItemRecordId> entry : new TreeMap<Integer, SubsetItemRecordId>(map).entrySet()) {
            Fiche fiche = fetchFiche(entry.getValue().getRecid1());
            if (fiche != null) {
                list.add(new EnteteFiche(entry.getKey(), fiche));
            }
        }
        return list.toArray(new EnteteFiche[list.size()]);
    }

    /**
     * Null when the fiche is not in the store.
     */
    public synchronized Fiche getFiche(AbregeFiche abregeFiche) {
        SubsetItemRecordId recordId = ficheRecordIdMap.getRecordId(abregeFiche.getCorpus(), abregeFiche.getIdcorpus());
        if (recordId == null) {
            return null;
        }
        return fetchFiche(recordId.getRecid1());
    }

    /**
     * commit is false while loading: the changes are then written at endInit.
     */
    public synchronized void updateFiche(AbregeFiche abregeFiche, Fiche fiche, boolean commit) {
        // The XML is built before anything is written, so a failure in toXml leaves the store
        // untouched.
        String xml = toXml(fiche);
        try {
            SubsetItemRecordId recordId = ficheRecordIdMap.getRecordId(abregeFiche.getCorpus(), abregeFiche.getIdcorpus());
            if (recordId != null) {
                // An existing fiche keeps its record id, so the map needs no saving on this path.
                recordManager.update(recordId.getRecid1(), xml);
            } else {
                long recid = recordManager.insert(xml);
                ficheRecordIdMap.add(abregeFiche.getCorpus(), abregeFiche.getIdcorpus(), recid);
                // During loading, new record ids stay only in the in-memory map until endInit
                // saves it; after loading, the map is saved after each insert.
                if (!inInit) {
                    ficheRecordIdMap.save(recordManager, FICHEMAP_NAME);
                }
            }
            // After loading, a call with commit false leaves its change for the commit of a later
            // call.
            if ((commit) && (!inInit)) {
                recordManager.commit();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    public synchronized void removeFiche(AbregeFiche abregeFiche) {
        // The entry leaves the map first; an unknown fiche returns without touching the store.
        SubsetItemRecordId recordId = ficheRecordIdMap.removeSubsetItem(abregeFiche.getCorpus(), abregeFiche.getIdcorpus());
        if (recordId == null) {
            return;
        }
        try {
            recordManager.delete(recordId.getRecid1());
            // Unlike updateFiche, this saves the map even during loading, but the commit still
            // waits for endInit.
            ficheRecordIdMap.save(recordManager, FICHEMAP_NAME);
            if (!inInit) {
                recordManager.commit();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Writes the record map of the loading; the store is complete after this call.
     */
    public synchronized void endInit() {
        try {
            ficheRecordIdMap.save(recordManager, FICHEMAP_NAME);
            recordManager.commit();
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
        // Set only after a successful commit: if saving or committing throws, the instance stays
        // in loading mode.
        inInit = false;
    }

    public synchronized void setRecordManager(RecordManager recordManager) {
        // Only the manager is replaced for all later calls; the map and inInit are not changed.
        this.recordManager = recordManager;
    }

    private Fiche fetchFiche(long recid) {
        try {
            // A null record is returned as null and not parsed; a new parser factory and builder
            // are made for each fiche read.
            String xml = (String) recordManager.fetch(recid);
            if (xml == null) {
                return null;
            }
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = documentBuilder.parse(new InputSource(new StringReader(xml)));
            return new FicheDOMReader().readFiche(document.getDocumentElement());
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        } catch (SAXException se) {
            throw new BdfStorageException(se);
        } catch (ParserConfigurationException pce) {
            throw new BdfStorageException(pce);
        }
    }

    /**
     * The fiche is written with FicheStorageXMLWriter into a StringBuilder, so the stored text is
     * in the format FicheDOMReader reads in fetchFiche.
     */
    private static String toXml(Fiche fiche) {
        StringBuilder buf = new StringBuilder();
        FicheStorageXMLWriter ficheStorageXMLWriter = new FicheStorageXMLWriter();
        ficheStorageXMLWriter.setAppendable(buf);
        try {
            ficheStorageXMLWriter.appendFiche(fiche);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
        return buf.toString();
    }

}
