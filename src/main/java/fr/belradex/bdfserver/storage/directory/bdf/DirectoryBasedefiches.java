/*
 * Loads a whole base de fiches from a storage directory tree and a JDBM cache, then wires
 * directory- and JDBM-backed data sources into the inherited implementation. The inner initializer
 * first opens or rebuilds the JDBM store. It then reads XML files in a fixed order: base metadata,
 * spheres, thesauri, albums, documents, corpora, fiches, croisements between four pairs of subset
 * categories, and chrono data. Fiches come from the JDBM cache when it was reused and passed its
 * version check; otherwise they come from XML and are also written into JDBM. Problems in a single
 * file are mostly recorded in the process log, while I/O failures on the store or duplicate
 * subsets abort with an exception.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogBasedefichesXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogChronoXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogCorpusMetadataXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogDocumentSubsetXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogSphereXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogThesaurusXmlErrorHandler;
import fr.belradex.bdfserver.storage.directory.jdbm.BasedefichesJdbm;
import fr.belradex.bdfserver.storage.directory.jdbm.EnteteFiche;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;
import net.ixsavex.basedefiches.impl.BdfimplBasedefiches;
import net.ixsavex.basedefiches.xml.AlbumDOMReader;
import net.ixsavex.basedefiches.xml.BasedefichesMetadataDOMReader;
import net.ixsavex.basedefiches.xml.ChronoDOMReader;
import net.ixsavex.basedefiches.xml.CorpusMetadataDOMReader;
import net.ixsavex.basedefiches.xml.CroisementDOMReader;
import net.ixsavex.basedefiches.xml.DocumentSubsetDOMReader;
import net.ixsavex.basedefiches.xml.SphereDOMReader;
import net.ixsavex.basedefiches.xml.ThesaurusDOMReader;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps the directory layout used for every path, plus the JDBM store that init creates and passes
 * to the fiche data source.
 */
public class DirectoryBasedefiches extends BdfimplBasedefiches {

    /**
     * Root of every path read or written during init and by the data sources built from it.
     */
    private BdfDirectories bdfDirectories;
    /**
     * Null until the initializer's first step assigns it; the JDBM fiche data source is built from
     * this value.
     */
    private BasedefichesJdbm basedefichesJdbm;

    public DirectoryBasedefiches(BdfDirectories bdfDirectories) {
        this.bdfDirectories = bdfDirectories;
    }

    /**
     * The initializer must run before the data sources are set, because the fiche data source is
     * built from basedefichesJdbm, which is still null until the initializer's first step. The
     * subset data listener is installed only after loading, so it is not in place while the
     * initializer creates subsets.
     */
    public void init(MutableProcessLog initResultLog, ExceptionHandler exceptionHandler) {
        new BasedefichesInitializer(initResultLog).init();

        setDocumentDataSource(new DirectoryDocumentDataSource(bdfDirectories));
        setAlbumDataSource(new DirectoryAlbumDataSource(bdfDirectories));
        setSubsetDataListener(new DirectorySubsetDataListener(bdfDirectories, this, exceptionHandler));
        setFicheDataSource(new JdbmFicheDataSource(bdfDirectories, basedefichesJdbm));
    }

    /**
     * Package-private bridge to the superclass editor so the inner initializer and other classes
     * in this package can get the editor without calling the inherited getter directly.
     */
    BasedefichesEditor getInternalBasedefichesEditor() {
        return super.getBasedefichesEditor();
    }

    /**
     * One-shot loader whose fields carry state between steps. initFromJdbm, set in the first step,
     * decides where fiches come from. initRecordManager is opened in the first step and closed at
     * the end of init.
     */
    private class BasedefichesInitializer {

        private BasedefichesEditor basedefichesEditor;
        private MutableProcessLog initResultLog;
        /**
         * Shared by the base metadata, album and croisement readers; spheres, thesauri, documents,
         * corpora and chrono get their own typed handlers.
         */
        private LogBasedefichesXmlErrorHandler logBasedefichesXmlErrorHandler;
        /**
         * Ends true only when basedefiches.db existed, the record manager opened on it, and the
         * version check returned a store.
         */
        private boolean initFromJdbm = false;
        /**
         * Path without extension; the cache file tested on disk is this path plus ".db" in the
         * same directory.
         */
        private String basedefichesJdbmPath;
        /**
         * Reused for the reopening at the end of init, where only the transaction flag is changed.
         */
        private Properties recManagerProps = new Properties();
        private RecordManager initRecordManager;

        BasedefichesInitializer(MutableProcessLog initResultLog) {
            this.initResultLog = initResultLog;
            basedefichesEditor = DirectoryBasedefiches.this.getInternalBasedefichesEditor();
            this.logBasedefichesXmlErrorHandler = new LogBasedefichesXmlErrorHandler(initResultLog);
        }

        /**
         * Has three outcomes. With no cache file, an empty store is created. With a cache file
         * that opens and passes checkJdbmVersion, that store is reused and initFromJdbm stays
         * true. With a cache file that fails to open or fails the check, the file is deleted and
         * an empty store is created. Failing to open the store when no cache was found, or again
         * after deleting the cache, throws BdfStorageException.
         */
        private void initBasedefichesJdbm() {
            File cacheDirectory = bdfDirectories.getCacheDirectory();
            {
                File f = new File(cacheDirectory, "basedefiches.db");
                // Only the existence of the file is tested here; whether it is usable is decided
                // by the open attempt and the version check below.
                if (f.exists()) {
                    initFromJdbm = true;
                }
            }
            basedefichesJdbmPath = new File(cacheDirectory, "basedefiches").getPath();
            // Transactions stay disabled during the initial load and are enabled once it is done
            recManagerProps.setProperty("jdbm.provider", "fr.belradex.bdfserver.storage.directory.jdbm.Provider");
            recManagerProps.setProperty("jdbm.disableTransactions", "true");
            initRecordManager = null;
            try {
                initRecordManager = RecordManagerFactory.createRecordManager(basedefichesJdbmPath, recManagerProps);
            } catch (IOException ioe) {
                // A cache that cannot be opened is discarded and opening is retried once on a
                // fresh file; the delete result is not checked.
                if (initFromJdbm) {
                    File f = new File(cacheDirectory, "basedefiches.db");
                    f.delete();
                    initFromJdbm = false;
                    try {
                        initRecordManager = RecordManagerFactory.createRecordManager(basedefichesJdbmPath, recManagerProps);
                    } catch (IOException ioe2) {
                        throw new BdfStorageException(ioe2);
                    }
                } else {
                    throw new BdfStorageException(ioe);
                }
            }
            if (initFromJdbm) {
                // A null result is handled as an unusable cache, which is then rebuilt empty.
                basedefichesJdbm = BasedefichesJdbm.checkJdbmVersion(initRecordManager);
                if (basedefichesJdbm == null) {
                    File f = new File(cacheDirectory, "basedefiches.db");
                    initFromJdbm = false;
                    try {
                        // The manager is closed before the file is deleted and then reopened on
                        // the same path, so the new empty store is the one kept in
                        // initRecordManager.
                        initRecordManager.close();
                        f.delete();
                        initRecordManager = RecordManagerFactory.createRecordManager(basedefichesJdbmPath, recManagerProps);
                        basedefichesJdbm = BasedefichesJdbm.initEmptyInstance(initRecordManager);
                    } catch (IOException ioe2) {
                        throw new BdfStorageException(ioe2);
                    }
                }
            } else {
                // No cache file was present, so fiches will be loaded from XML and written into
                // this empty store.
                basedefichesJdbm = BasedefichesJdbm.initEmptyInstance(initRecordManager);
            }
        }

        private void setLogSource(StorageFile xmlFile) {
            // Sets the URI that later log items are attributed to; every loader calls it before
            // reading a file, so errors point at the file being read.
            initResultLog.setCurrentURI(xmlFile.toProcessURI());
        }

        /**
         * Order matters. The store must exist before fiches are written to it. Corpora must exist
         * before their fiches. Croisements and chrono are read only after every subset and fiche
         * is in place. The JDBM store is finalized last. Example: with a valid cache,
         * initFichesFromJdbm fills every corpus and no fiche XML file is opened.
         */
        void init() {
            long beginTime = System.currentTimeMillis();
            initBasedefichesJdbm();
            initBasedefichesMetadata();
            initSpheres();
            initThesaurus();
            initAlbums();
            initDocumentSubset();
            initCorpus();
            initFiches();
            initCouple(SubsetKey.CATEGORY_CORPUS, SubsetKey.CATEGORY_THESAURUS);
            initCouple(SubsetKey.CATEGORY_CORPUS, SubsetKey.CATEGORY_CORPUS);
            initCouple(SubsetKey.CATEGORY_CORPUS, SubsetKey.CATEGORY_DOCUMENT);
            initCouple(SubsetKey.CATEGORY_CORPUS, SubsetKey.CATEGORY_ALBUM);
            initChrono();
            // Closes the load phase of the JDBM store before its record manager is replaced.
            basedefichesJdbm.endInit();
            try {
                // The load-phase manager was opened with transactions disabled. It is closed and
                // the same path is reopened with transactions enabled, and the new manager is
                // handed to the store for later updates.
                initRecordManager.close();
                recManagerProps.setProperty("jdbm.disableTransactions", "false");
                RecordManager recordManager = RecordManagerFactory.createRecordManager(basedefichesJdbmPath, recManagerProps);
                basedefichesJdbm.setRecordManager(recordManager);
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
            long end = (System.currentTimeMillis() - beginTime) / 1000;
        }

        void initBasedefichesMetadata() {
            // The metadata file is optional: when readDocument returns null the base keeps default
            // metadata, and the log source is left unchanged.
            StorageFile basedefichesFile = BdfStorageUtils.getBasedefichesMetadataFile(bdfDirectories);
            Document document = basedefichesFile.readDocument();
            if (document != null) {
                setLogSource(basedefichesFile);
                BasedefichesMetadataDOMReader reader = new BasedefichesMetadataDOMReader(logBasedefichesXmlErrorHandler);
                reader.setBasedefichesMetadataEditor(basedefichesEditor.getBasedefichesMetadataEditor());
                reader.fillBasedefichesMetadata(document.getDocumentElement());
            }
        }

        void initSpheres() {
            SphereDOMReader sphereDOMReader = new SphereDOMReader(new LogSphereXmlErrorHandler(initResultLog));
            // Only normal subsets are taken from this list; slave entries are not read here.
            SubsetInfoList infoList = BdfStorageUtils.getSubsetInfoList(bdfDirectories, (short) 3);
            int length = infoList.getNormalSubsetCount();
            for (int i = 0; i < length; i++) {
                SubsetInfo info = infoList.getNormalSubsetInfo(i);
                SubsetKey sphereKey = info.getSubsetKey();
                StorageFile storageFile = info.getStorageFile();
                setLogSource(storageFile);
                Document document = storageFile.readDocument();
                try {
                    // A duplicate sphere key is not logged: it is treated as an internal error and
                    // aborts init through ImplementationException.
                    sphereDOMReader.setSphereEditor(basedefichesEditor.createSphere(sphereKey));
                    sphereDOMReader.fillSphere(document.getDocumentElement());
                } catch (ExistingSubsetException ese) {
                    throw new ImplementationException(ese);
                }
            }
        }

        void initThesaurus() {
            ThesaurusDOMReader thesaurusDOMReader = new ThesaurusDOMReader(new LogThesaurusXmlErrorHandler(initResultLog));
            SubsetInfoList infoList = BdfStorageUtils.getSubsetInfoList(bdfDirectories, (short) 2);
            int length = infoList.getNormalSubsetCount();
            for (int i = 0; i < length; i++) {
                SubsetInfo info = infoList.getNormalSubsetInfo(i);
                SubsetKey thesaurusKey = info.getSubsetKey();
                StorageFile storageFile = info.getStorageFile();
                setLogSource(storageFile);
                Document document = storageFile.readDocument();
                try {
                    Element rootElement = document.getDocumentElement();
                    // The thesaurus type is read from the root element first because
                    // createThesaurus needs it when the subset is created.
                    short thesaurusType = ThesaurusDOMReader.getThesaurusType(rootElement);
                    thesaurusDOMReader.setThesaurusEditor(basedefichesEditor.createThesaurus(thesaurusKey, thesaurusType));
                    thesaurusDOMReader.fillThesaurus(rootElement);
                } catch (ExistingSubsetException ese) {
                    throw new ImplementationException(ese);
                }
            }
        }

        /**
         * For each album, fills it from its XML file and then brings its image directory in line
         * with it: the directory is created if missing, and image files named by a positive
         * idalbum are registered as illustrations and renamed to the album's file name.
         */
        void initAlbums() {
            AlbumDOMReader albumReader = new AlbumDOMReader(logBasedefichesXmlErrorHandler);
            SubsetInfoList infoList = BdfStorageUtils.getSubsetInfoList(bdfDirectories, (short) 5);
            {
                int length = infoList.getNormalSubsetCount();
                for (int i = 0; i < length; i++) {
                    SubsetInfo info = infoList.getNormalSubsetInfo(i);
                    SubsetKey albumKey = info.getSubsetKey();
                    StorageFile storageFile = info.getStorageFile();
                    setLogSource(storageFile);
                    Document document = storageFile.readDocument();
                    try {
                        Element rootElement = document.getDocumentElement();
                        AlbumEditor albumEditor = basedefichesEditor.createAlbum(albumKey);
                        albumReader.setAlbumEditor(albumEditor);
                        albumReader.fillAlbum(rootElement);
                        File albumDirectory = bdfDirectories.getAlbumDirectory(albumKey);
                        // A plain file occupying the album directory's path is deleted so that a
                        // directory can be created there.
                        if ((albumDirectory.exists()) && (!albumDirectory.isDirectory())) {
                            albumDirectory.delete();
                        }
                        if (!albumDirectory.exists()) {
                            albumDirectory.mkdir();
                        } else {
                            // Each file whose extension is a known image type and whose base name
                            // is an idalbum is registered in the album. Files without an extension,
                            // with an unknown type or with another name are left in place and
                            // not registered.
                            File[] fileArray = albumDirectory.listFiles();
                            // Example: "007.jpg" gives index 3, extension "jpg" and idalbum 7. If
                            // the album's file name for illustration 7 is not "007.jpg", the file
                            // is moved to that name. "notes.txt" and "cover.jpg" are skipped
                            // because the extension is rejected or the base name does not parse.
                            for (int j = 0; j < fileArray.length; j++) {
                                File imageFile = fileArray[j];
                                if (!imageFile.isDirectory()) {
                                    String name = imageFile.getName();
                                    int idx = name.lastIndexOf('.');
                                    if (idx == -1) {
                                        continue;
                                    }
                                    short imageType;
                                    try {
                                        imageType = AlbumUtils.imageTypeToShort(name.substring(idx + 1));
                                    } catch (IllegalArgumentException iae) {
                                        continue;
                                    }
                                    int idalbum;
                                    try {
                                        idalbum = Integer.parseInt(name.substring(0, idx));
                                    } catch (NumberFormatException nfe) {
                                        continue;
                                    }
                                    // Zero and negative ids are skipped, so "0.png" or "-3.png"
                                    // stay unregistered.
                                    if (idalbum > 0) {
                                        try {
                                            // The file is renamed to the name the album gives the
                                            // registered image, replacing any file already there.
                                            // An idalbum already registered raises
                                            // ExistingIdException, and that file is kept
                                            // unchanged.
                                            String expectedName = AlbumUtils.toFileName(albumEditor.createIllustration(idalbum, imageType));
                                            if (!expectedName.equals(name)) {
                                                File expectedFile = new File(albumDirectory, expectedName);
                                                if (expectedFile.exists()) {
                                                    expectedFile.delete();
                                                }
                                                // The result of renameTo is not checked, so a failed
                                                // rename leaves the file under its old name while
                                                // the illustration stays registered.
                                                imageFile.renameTo(expectedFile);
                                            }
                                        } catch (ExistingIdException eie) {
                                        }
                                    }
                                }
                            }
                        }
                    } catch (ExistingSubsetException ese) {
                        throw new ImplementationException(ese);
                    }
                }
            }
        }

        /**
         * Documents are created from the document directories first, and the metadata file is
         * applied only afterwards, once every listed document exists. Directories without document
         * info are skipped, and a duplicate idaddenda aborts init.
         */
        void initDocumentSubset() {
            DocumentSubsetEditor documentSubsetEditor = basedefichesEditor.getDocumentSubsetEditor();
            DocumentSubset documentSubset = documentSubsetEditor.getDocumentSubset();
            List<DocumentDirectory> documentFileList = DocumentDirectory.getDocumentFileList(bdfDirectories);
            int size = documentFileList.size();
            for (int i = 0; i < size; i++) {
                DocumentDirectory docFile = documentFileList.get(i);
                DocumentDirectory.DocumentInfo info = docFile.getDocumentInfo();
                if (info != null) {
                    int documentId = info.getIdaddenda();
                    String[] extensionArray = info.getExtensionArray();
                    long[] lengthArray = info.getLengthArray();
                    try {
                        documentSubsetEditor.createDocument(documentId, extensionArray, lengthArray);
                    } catch (ExistingIdException eie) {
                        throw new ImplementationException(eie);
                    }
                }
            }
            StorageFile documentmetadataStorageFile = BdfStorageUtils.getSubsetStorageFile(bdfDirectories, documentSubset);
            // The metadata file is optional; when it is absent, documents keep only the ids,
            // extensions and lengths found on disk.
            if (documentmetadataStorageFile.exists()) {
                setLogSource(documentmetadataStorageFile);
                Document document = documentmetadataStorageFile.readDocument();
                Element rootElement = document.getDocumentElement();
                (new DocumentSubsetDOMReader(documentSubsetEditor, new LogDocumentSubsetXmlErrorHandler(initResultLog)))
                        .fillDocumentSubset(rootElement);
            }
        }

        /**
         * Runs in two passes. Normal corpora are created with no master. Slave corpora are created
         * afterwards and linked to a master that must already be in the base, so a master must be
         * a normal corpus or a slave listed earlier. A duplicate slave key or an unknown master is
         * logged with the key and the slave is skipped; a duplicate normal corpus aborts init.
         */
        void initCorpus() {
            SubsetInfoList infoList = BdfStorageUtils.getSubsetInfoList(bdfDirectories, (short) 1);
            int length = infoList.getNormalSubsetCount();
            for (int i = 0; i < length; i++) {
                SubsetInfo info = infoList.getNormalSubsetInfo(i);
                SubsetKey corpusKey = info.getSubsetKey();
                StorageFile storageFile = info.getStorageFile();
                setLogSource(storageFile);
                Document document = storageFile.readDocument();
                try {
                    // A null master makes this a normal, independent corpus.
                    CorpusEditor corpusEditor = basedefichesEditor.createCorpus(corpusKey, null);
                    CorpusMetadataDOMReader corpusMetadataReader = new CorpusMetadataDOMReader(corpusEditor.getCorpusMetadataEditor(), new LogCorpusMetadataXmlErrorHandler(initResultLog));
                    corpusMetadataReader.fillCorpusMetadata(document.getDocumentElement());
                } catch (ExistingSubsetException ese) {
                    throw new ImplementationException(ese);
                }
            }
            int slaveLength = infoList.getSlaveSubsetCount();
            for (int i = 0; i < slaveLength; i++) {
                SubsetInfo info = infoList.getSlaveSubsetInfo(i);
                SubsetKey corpusKey = info.getSubsetKey();
                StorageFile storageFile = info.getStorageFile();
                setLogSource(storageFile);
                Basedefiches currentBase = basedefichesEditor.getBasedefiches();
                // The slave key is checked against every subset already in the base, not just
                // corpora.
                if (currentBase.getSubset(corpusKey) != null) {
                    ProcessLogItem err = initResultLog.newLogItemInstance();
                    err.setCategory("ERR");
                    err.setKey("doublonSlaveSubsetKey");
                    err.setObject(corpusKey);
                } else {
                    SubsetKey masterSubsetKey = info.getMasterSubsetKey();
                    Subset masterCorpus = currentBase.getSubset(masterSubsetKey);
                    if (masterCorpus == null) {
                        ProcessLogItem err = initResultLog.newLogItemInstance();
                        err.setCategory("ERR");
                        err.setKey("unknwonMasterSubsetKey");
                        err.setObject(info.getMasterSubsetKey());
                    } else {
                        // The slave's file is read only after both checks pass, so a rejected
                        // slave's XML is never parsed.
                        Document document = storageFile.readDocument();
                        try {
                            CorpusEditor corpusEditor = basedefichesEditor.createCorpus(corpusKey, masterCorpus);
                            CorpusMetadataDOMReader corpusMetadataReader = new CorpusMetadataDOMReader(corpusEditor.getCorpusMetadataEditor(), new LogCorpusMetadataXmlErrorHandler(initResultLog));
                            corpusMetadataReader.fillCorpusMetadata(document.getDocumentElement());
                        } catch (ExistingSubsetException ese) {
                            throw new ImplementationException(ese);
                        }
                    }
                }
            }
        }

        /**
         * Fills every corpus, whether master or slave, from the same source chosen by
         * initFromJdbm. Slave corpora are deferred until every master corpus has its fiches.
         * Example: with corpora [S, M], where S is a slave of M, M is filled in the first loop and
         * S only in the second.
         */
        void initFiches() {
            List<Corpus> slaveBaseList = new ArrayList<Corpus>();
            int ncorpus = getCorpusCount();
            for (int i = 0; i < ncorpus; i++) {
                Corpus corpus = getCorpus(i);
                if (corpus.getMasterSubset() != null) {
                    slaveBaseList.add(corpus);
                } else {
                    if (initFromJdbm) {
                        initFichesFromJdbm(corpus);
                    } else {
                        initFichesFromXml(corpus);
                    }
                }
            }
            for (Corpus corpus : slaveBaseList) {
                if (initFromJdbm) {
                    initFichesFromJdbm(corpus);
                } else {
                    initFichesFromXml(corpus);
                }
            }
        }

        /**
         * Recreates each cached fiche under its idcorpus in the in-memory base. Nothing is written
         * back to JDBM because the data already came from there. A duplicate id or a missing
         * master id silently skips that fiche, and nothing is logged.
         */
        void initFichesFromJdbm(Corpus corpus) {
            CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(corpus.getSubsetKey());
            for (EnteteFiche enteteFiche : basedefichesJdbm.getEnteteFicheArray(corpus)) {
                try {
                    AbregeFiche abregeFiche = corpusEditor.createFiche(enteteFiche.getIdcorpus());
                    DirectoryBasedefiches.this.updateFiche(abregeFiche, enteteFiche.getFiche());
                } catch (ExistingIdException | NoMasterIdsubsetException ee) {
                }
            }
        }

        void initFichesFromXml(Corpus corpus) {
            CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(corpus.getSubsetKey());
            String path = "basedefiches" + File.separator + "corpus" + File.separator + corpus.getSubsetKey().getSubsetName();
            File baseDirectory = new File(bdfDirectories.getBaseDirectory(), path);
            if (!baseDirectory.exists()) {
                baseDirectory.mkdir();
            } else {
                File[] directoryArray = baseDirectory.listFiles();
                for (int j = 0; j < directoryArray.length; j++) {
                    File directory = directoryArray[j];
                    if (directory.isDirectory()) {
                        String directoryName = directory.getName();
                        // Only subdirectories whose names start with "f." are searched; other
                        // subdirectories and loose files at this level are ignored.
                        if (directoryName.startsWith("f.")) {
                            String directoryPath = path + File.separator + directoryName;
                            File[] fileArray = directory.listFiles();
                            for (int k = 0; k < fileArray.length; k++) {
                                File ficheFile = fileArray[k];
                                String ficheFileName = ficheFile.getName();
                                if ((!ficheFile.isDirectory()) && (ficheFileName.startsWith("fiche-")) && (ficheFileName.endsWith(".xml"))) {
                                    // The relative path handed to FicheStorageFile is rebuilt from
                                    // path, subdirectory and file name, so it stays relative to
                                    // the base directory.
                                    FicheStorageFile ficheStorageFile = new FicheStorageFile(bdfDirectories, directoryPath + File.separator + ficheFileName);
                                    setLogSource(ficheStorageFile);
                                    try {
                                        // The six characters after the "fiche-" prefix are the id:
                                        // fiche-000123.xml gives "000123", hence 123. A
                                        // non-numeric or short part is logged and the file is
                                        // skipped.
                                        int ficheid = Integer.parseInt(ficheFileName.substring(6, 12));
                                        AbregeFiche abregeFiche = corpusEditor.createFiche(ficheid);
                                        Fiche fiche = ficheStorageFile.getFiche(abregeFiche.getCorpus(), true);
                                        // The JDBM write comes before the in-memory update, and
                                        // both use the same AbregeFiche and Fiche.
                                        basedefichesJdbm.updateFiche(abregeFiche, fiche, false);
                                        DirectoryBasedefiches.this.updateFiche(abregeFiche, fiche);
                                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                                        // Each failure is logged under its own key without the
                                        // file or id as object; the log source set above still
                                        // identifies the file, and loading continues with the next
                                        // file.
                                        ProcessLogItem err = initResultLog.newLogItemInstance();
                                        err.setCategory("ERR");
                                        err.setKey("numberFormatException");
                                    } catch (ExistingIdException eie) {
                                        ProcessLogItem err = initResultLog.newLogItemInstance();
                                        err.setCategory("ERR");
                                        err.setKey("existingIdcorpusException");
                                    } catch (NoMasterIdsubsetException nmise) {
                                        ProcessLogItem err = initResultLog.newLogItemInstance();
                                        err.setCategory("ERR");
                                        err.setKey("noMasterIdsubsetException");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Loads every croisement file between the two subset types. A croisement that cannot be
         * edited is printed to standard output, logged and skipped, and the other files still load.
         */
        void initCouple(short type1, short type2) {
            // One storage file per subset couple of the two categories. The same editor and reader
            // are reused for every entry.
            Map<SubsetCouple, StorageFile> storageFileMap = BdfStorageUtils.getStorageFileList(bdfDirectories, type1, type2);
            CroisementEditor croisementEditor = basedefichesEditor.getCroisementEditor();
            CroisementDOMReader croisementDOMReader = new CroisementDOMReader(croisementEditor, logBasedefichesXmlErrorHandler);
            for (Map.Entry<SubsetCouple, StorageFile> entry : storageFileMap.entrySet()) {
                SubsetCouple subsetCouple = entry.getKey();
                StorageFile storageFile = entry.getValue();
                setLogSource(storageFile);
                Document document = storageFile.readDocument();
                try {
                    croisementDOMReader.initCroisement(subsetCouple, document.getDocumentElement());
                } catch (NotEditableCroisementException ncee) {
                    // The message goes to standard output as well as into the log item, which
                    // records the couple.
                    System.out.println(ncee.getMessage());
                    ProcessLogItem err = initResultLog.newLogItemInstance();
                    err.setCategory("ERR");
                    err.setKey("notEditableCroisementException");
                    err.setObject(subsetCouple);
                }
            }
        }

        /**
         * Applies chrono files only to corpus subsets that have an editor in the base. Each listed
         * file is read before the key is checked, so a file for a missing corpus or a non-corpus
         * key is parsed and then ignored.
         */
        void initChrono() {
            ChronoDOMReader chronoReader = new ChronoDOMReader(new LogChronoXmlErrorHandler(initResultLog));
            Map<SubsetKey, StorageFile> chronoMap = BdfStorageUtils.getChronoStorageFileMap(bdfDirectories);
            for (Map.Entry<SubsetKey, StorageFile> entry : chronoMap.entrySet()) {
                SubsetKey subsetKey = entry.getKey();
                StorageFile storageFile = entry.getValue();
                setLogSource(storageFile);
                Document document = storageFile.readDocument();
                if (subsetKey.isCorpusSubset()) {
                    CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(subsetKey);
                    if (corpusEditor != null) {
                        // The shared reader is pointed at each corpus editor in turn before
                        // filling, so every file updates its own corpus.
                        chronoReader.setCorpusEditor(corpusEditor);
                        chronoReader.fillChrono(document.getDocumentElement());
                    }
                }
            }
        }

    }

}
