/*
 * Loads a record base from a directory tree into memory and writes its later changes back to disk.
 * InternalBasedefiches is built with three data sources: InternalFicheDataSource reads, writes and
 * deletes fiche files, InternalDocumentDataSource hands document operations to DocumentFile, and
 * InternalSubsetDataSource records which subsets, couples, chronos or metadata changed. Its
 * BasedefichesInitializer fills the base step by step: metadata, spheres, thesauri, the document
 * subset, corpora, fiches, couples, then chronos. After loading, each change callback adds a
 * marker to a shared set and schedules a SaveTask on a Timer, which writes or deletes the matching
 * files about ten seconds later. Change and fiche-save callbacks are dropped while
 * internalBasedefiches is null, and a SaveTask failure is kept in currentBdfStorageException.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfimpl.BdfimplBasedefiches;
import fr.belradex.bdfimpl.DocumentCensus;
import fr.belradex.bdfimpl.DocumentDataSource;
import fr.belradex.bdfimpl.FicheDataSource;
import fr.belradex.bdfimpl.SubsetDataSource;
import fr.belradex.bdfserver.beans.BdfUserBean;
import fr.belradex.bdfserver.beans.ManagerBean;
import fr.belradex.bdfserver.managers.BeanableManager;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.managers.ManagerBeanStorage;
import fr.belradex.bdfserver.managers.PasswordManager;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.managers.xml.ConfigurationManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.ConfigurationManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.ManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.ManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PasswordManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PasswordManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PermissionManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PermissionManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PolicyManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PolicyManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.SqlExportManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.SqlExportManagerXMLWriter;
import fr.belradex.bdfserver.roles.RoleMap;
import fr.belradex.bdfserver.storage.BdfStorage;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.directory.bdf.utils.BasedefichesMetadataErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.CorpusMetadataErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.CorpusUiErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.CroisementErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.ManagerErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.SphereErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.TreesErrorHandler;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.xml.CorpusUiDOMReader;
import fr.belradex.bdfserver.ui.xml.TreesDOMReader;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserBeanStorage;
import fr.belradex.bdfserver.users.xml.UserDOMReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.ExistingIdcorpusException;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.xml.BasedefichesMetadataDOMReader;
import net.ixsavex.basedefiches.xml.ChronoXMLStorage;
import net.ixsavex.basedefiches.xml.CorpusMetadataDOMReader;
import net.ixsavex.basedefiches.xml.CroisementDOMReader;
import net.ixsavex.basedefiches.xml.DocumentSubsetXMLStorage;
import net.ixsavex.basedefiches.xml.SphereDOMReader;
import net.ixsavex.basedefiches.xml.ThesaurusXMLStorage;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The loader and data sources of the older record base implementation (fr.belradex.bdfimpl),
 * moved out of DirectoryBdfStorage unchanged: they rest on the fr.belradex.bdfimpl classes that
 * stay out of the build, and DirectoryBdfStorage now loads the base through
 * DirectoryBasedefiches. This file stays out of the build (README, left-out files).
 */
class BdfimplDirectoryLoader {

    /**
     * Directory layout that every data source and initializer step uses to find files from a key,
     * an id or an AbregeFiche.
     */
    BdfDirectories bdfDirectories;
    /**
     * Used by SaveTask to fetch the current state of each changed item. While it is null, the
     * subset data source records no change and saveFiche writes nothing.
     */
    InternalBasedefiches internalBasedefiches;
    /**
     * Created when the field is initialized, before any constructor body runs, so it exists by the
     * time InternalBasedefiches is built with it.
     */
    InternalFicheDataSource internalFicheDataSource = new InternalFicheDataSource();
    /**
     * Also an initialized field, because the InternalBasedefiches constructor passes this outer
     * field to its superclass.
     */
    InternalSubsetDataSource internalSubsetDataSource = new InternalSubsetDataSource();
    InternalDocumentDataSource internalDocumentDataSource = new InternalDocumentDataSource();
    private MutableProcessLog storageProcessLog;
    /**
     * Written on the Timer thread while it holds the internalSubsetDataSource lock, and stays null
     * until a save run fails.
     */
    private BdfStorageException currentBdfStorageException;

    /**
     * Runs on the Timer thread about ten seconds after the first change of a batch. It writes or
     * deletes, on disk, each entry collected in internalSubsetDataSource.hashSet. That set holds
     * SubsetKey, SubsetCouple, or the strings "metadata" and "chrono+" followed by a key. Because
     * it is a set, repeated changes to the same item produce a single write.
     */
    class SaveTask extends TimerTask {

        @Override
        public void run() {
            // This is the same monitor as the synchronized methods of InternalSubsetDataSource. A
            // change reported while the task runs waits here, then is added after clear(), so it
            // schedules a new task rather than being lost in the set being emptied.
            synchronized (internalSubsetDataSource) {
                // Entries come out in HashSet order, which is unspecified, so the items of one
                // batch have no fixed write order.
                try {
                    // No change can be added while this runs, since every add holds the same
                    // monitor, so the set is not modified under the iterator.
                    Iterator it = internalSubsetDataSource.hashSet.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof SubsetKey) {
                            SubsetKey subsetKey = (SubsetKey) obj;
                            // An entry whose subset no longer exists in the base means the subset
                            // was removed, so its file is deleted instead of saved.
                            if (subsetKey.isThesaurusSubset()) {
                                // The cast relies on the key kind matching the type of the subset
                                // stored under it. A null result means the subset was removed.
                                Thesaurus thesaurus = (Thesaurus) internalBasedefiches.getSubset(subsetKey);
                                if (thesaurus != null) {
                                    BdfStorageUtils.saveThesaurus(bdfDirectories, thesaurus);
                                } else {
                                    BdfStorageUtils.deleteSubset(bdfDirectories, subsetKey);
                                }
                            } else if (subsetKey.isSphereSubset()) {
                                Sphere sphere = (Sphere) internalBasedefiches.getSubset(subsetKey);
                                if (sphere != null) {
                                    BdfStorageUtils.saveSphere(bdfDirectories, sphere);
                                } else {
                                    BdfStorageUtils.deleteSubset(bdfDirectories, subsetKey);
                                }
                            } else if (subsetKey.isCorpusSubset()) {
                                Corpus corpus = (Corpus) internalBasedefiches.getSubset(subsetKey);
                                if (corpus != null) {
                                    BdfStorageUtils.saveCorpusMetadata(bdfDirectories, corpus);
                                } else {
                                    // A removed corpus also loses its directory, which holds its
                                    // fiche files.
                                    BdfStorageUtils.deleteSubset(bdfDirectories, subsetKey);
                                    // The directory is found from the key alone, because the
                                    // corpus object is no longer in the base.
                                    StorageFile directoryStorageFile = BdfStorageUtils.getCorpusDirectory(bdfDirectories, subsetKey);
                                    directoryStorageFile.delete();
                                }
                            } else if (subsetKey.equals(SubsetKey.DOCUMENT_SUBSET)) {
                                // The document subset is saved without a null check; getSubset is
                                // expected to return it always.
                                DocumentSubset documentSubset = (DocumentSubset) internalBasedefiches.getSubset(subsetKey);
                                BdfStorageUtils.saveDocumentSubset(bdfDirectories, documentSubset);
                            }
                        } else if (obj instanceof SubsetCouple) {
                            // The croisement is fetched again at save time, so the state written
                            // is the one current when the task runs, not when the change was
                            // reported.
                            SubsetCouple couple = (SubsetCouple) obj;
                            Croisement croisement = internalBasedefiches.getCroisement(couple.getSubsetKey1(), couple.getSubsetKey2());
                            if (croisement != null) {
                                BdfStorageUtils.saveCroisement(bdfDirectories, croisement);
                            } else {
                                // No croisement links the two subsets any more, so the stored
                                // couple file is removed.
                                BdfStorageUtils.deleteSubsetCouple(bdfDirectories, couple);
                            }
                        } else if (obj instanceof String) {
                            String s = (String) obj;
                            if (s.equals("metadata")) {
                                // A single metadata marker stands for any number of metadata
                                // changes in the batch and gives one save of the whole base
                                // metadata.
                                BdfStorageUtils.saveBasedefichesMetadata(bdfDirectories, internalBasedefiches.getBasedefichesMetadata());
                            } else if (s.startsWith("chrono+")) {
                                try {
                                    // "chrono+" is 7 characters long, so the rest is the key text.
                                    // For example, "chrono+" followed by the key string gives back
                                    // exactly subsetKey.toString(). Only corpus keys are handled.
                                    SubsetKey subsetKey = SubsetKey.parse(s.substring(7));
                                    if (subsetKey.isCorpusSubset()) {
                                        Corpus corpus = (Corpus) internalBasedefiches.getSubset(subsetKey);
                                        if (corpus != null) {
                                            BdfStorageUtils.saveChrono(bdfDirectories, corpus);
                                        } else {
                                            // The corpus is no longer in the base, so only its
                                            // stored chrono is deleted by this entry.
                                            BdfStorageUtils.deleteChrono(bdfDirectories, subsetKey);
                                        }
                                    }
                                } catch (ParseException pe) {
                                }
                            }
                        }
                    }
                } catch (RuntimeException runtimeException) {
                    // Any runtime failure stops the loop at the current entry. The failure is kept
                    // so that checkException makes every later save or edit through this storage
                    // throw it. Nothing shown here resets it.
                    if (runtimeException instanceof BdfStorageException) {
                        currentBdfStorageException = (BdfStorageException) runtimeException;
                    } else {
                        // Other runtime failures are wrapped, so the kept failure always has the
                        // BdfStorageException type.
                        currentBdfStorageException = new BdfStorageException(runtimeException);
                    }

                } finally {
                    // Runs even after a failure. The batch is emptied and a new task can be
                    // scheduled on the next change; entries not yet reached in this run are not
                    // retried.
                    internalSubsetDataSource.clear();
                }
            }
        }

    }


    /**
     * Each operation is passed to a DocumentFile found by idsubset, and its result is returned
     * unchanged. Nothing here is batched or delayed, unlike subset changes.
     */
    private class InternalDocumentDataSource implements DocumentDataSource {

        InternalDocumentDataSource() {
        }

        @Override
        public InputStream getInputStream(int idsubset, String extension) {
            // Each call resolves the document's files from bdfDirectories by idsubset. No state is
            // kept between calls.
            DocumentFile documentFile = DocumentFile.getDocumentFile(bdfDirectories, idsubset);
            return documentFile.getInputStream(extension);
        }

        /**
         * Removes a single stored version, picked by extension, while deleteDocument below removes
         * the whole document.
         */
        @Override
        public boolean deleteVersion(int idsubset, String extension) {
            DocumentFile documentFile = DocumentFile.getDocumentFile(bdfDirectories, idsubset);
            return documentFile.delete(extension);
        }

        @Override
        public boolean deleteDocument(int idsubset) {
            DocumentFile documentFile = DocumentFile.getDocumentFile(bdfDirectories, idsubset);
            return documentFile.delete();
        }

        /**
         * The long returned is whatever DocumentFile.saveInputStream reports for the written
         * version.
         */
        @Override
        public long saveVersion(int idsubset, String extension, InputStream inputStream) {
            DocumentFile documentFile = DocumentFile.getDocumentFile(bdfDirectories, idsubset);
            return documentFile.saveInputStream(extension, inputStream);
        }

        /**
         * An IOException from the link step goes straight to the caller.
         */
        @Override
        public boolean linkTo(int idsubset, String extension, File destination, boolean symbolicLink) throws IOException {
            DocumentFile documentFile = DocumentFile.getDocumentFile(bdfDirectories, idsubset);
            return documentFile.linkTo(extension, destination, symbolicLink);
        }

    }


    /**
     * Collects change markers and turns them into delayed SaveTask runs. Every method that touches
     * the set or the flag locks this object.
     */
    private class InternalSubsetDataSource implements SubsetDataSource {

        /**
         * Raw set mixing SubsetKey, SubsetCouple and String entries. Equal entries collapse, which
         * is what merges repeated changes into one write.
         */
        HashSet hashSet;
        /**
         * One Timer for this loader; its thread runs every SaveTask.
         */
        Timer timer;
        /**
         * True from the moment a task is scheduled until clear() runs at the end of that task.
         */
        boolean isSchedulded;

        {
            hashSet = new HashSet();
            timer = new Timer();
            isSchedulded = false;
        }

        InternalSubsetDataSource() {
        }

        /**
         * The key goes in as given, so several changes to one subset before the task runs leave
         * one entry.
         */
        @Override
        public synchronized void subsetChanged(SubsetKey subsetKey) {
            if (internalBasedefiches != null) {
                hashSet.add(subsetKey);
                initTask();
            }
        }

        @Override
        public synchronized void subsetCoupleChanged(SubsetCouple couple) {
            if (internalBasedefiches != null) {
                hashSet.add(couple);
                initTask();
            }
        }

        /**
         * The prefix keeps the chrono entry apart from the plain SubsetKey entry of the same
         * corpus. SaveTask strips it to parse the key back.
         */
        @Override
        public synchronized void chronoChanged(SubsetKey subsetKey) {
            if (internalBasedefiches != null) {
                hashSet.add("chrono+" + subsetKey.toString());
                initTask();
            }
        }

        /**
         * Constant marker, so metadata changes within a batch always collapse into one entry.
         */
        @Override
        public synchronized void basedefichesMetadataChanged() {
            if (internalBasedefiches != null) {
                hashSet.add("metadata");
                initTask();
            }
        }

        /**
         * At most one SaveTask is pending at a time. Changes arriving within the 10000 ms delay
         * join the same batch. isSchedulded is reset only by clear(), at the end of the task.
         */
        private void initTask() {
            if (!isSchedulded) {
                isSchedulded = true;
                // Timer.schedule with a delay in milliseconds runs the task once. A new task is
                // scheduled only after clear() resets the flag.
                timer.schedule(new SaveTask(), 10000);
            }
        }

        /**
         * Also synchronized on this object, which the running SaveTask already holds, so it
         * re-enters the lock without blocking.
         */
        synchronized private void clear() {
            hashSet.clear();
            isSchedulded = false;
        }

    }


    /**
     * Fiche storage for the base: each call locates the fiche file from bdfDirectories and the
     * AbregeFiche, and nothing is cached between calls.
     */
    private class InternalFicheDataSource implements FicheDataSource {

        public InternalFicheDataSource() {
        }

        @Override
        public Fiche loadFiche(AbregeFiche abregeFiche) {
            FicheStorageFile ssf = FicheStorageFile.getFicheStorageFile(bdfDirectories, abregeFiche);
            // Passes false, while initFiches passes true to the same getFiche call when loading
            // from disk.
            return ssf.getFiche(abregeFiche.getCorpus(), false);
        }

        @Override
        public void removeFiche(AbregeFiche abregeFiche) {
            // Unlike saveFiche, removal is not guarded by internalBasedefiches and always deletes
            // the file.
            FicheStorageFile ssf = FicheStorageFile.getFicheStorageFile(bdfDirectories, abregeFiche);
            ssf.delete();
        }

        @Override
        public void saveFiche(AbregeFiche abregeFiche, Fiche fiche) {
            // Ignored while the base is being loaded, so fiches read from disk are not rewritten.
            if (internalBasedefiches != null) {
                // The target file is found from the fiche's corpus and the fiche itself.
                FicheStorageFile.saveFiche(bdfDirectories, abregeFiche.getCorpus(), fiche);
            }
        }

        @Override
        public Object getFieldValue(AbregeFiche abregeFiche, FieldKey fieldKey) {
            // Id, language and title are answered from the AbregeFiche held in memory. Every other
            // field is read from the fiche file.
            if (fieldKey.equals(FieldKey.IDCORPUS)) {
                return new Integer(abregeFiche.getIdcorpus());
            } else if (fieldKey.equals(FieldKey.LANG)) {
                int langInteger = abregeFiche.getLangInteger();
                // valeur signalant l'absence de langue
                if (langInteger == -1428029440) {
                    return null;
                } else {
                    return new Langue(langInteger);
                }
            } else if (fieldKey.equals(FieldKey.TITRE)) {
                return abregeFiche.getTitre();
            } else {
                // Any other field means reading the fiche file on every call.
                FicheStorageFile ssf = FicheStorageFile.getFicheStorageFile(bdfDirectories, abregeFiche);
                return ssf.getFieldValue(abregeFiche.getCorpus(), fieldKey);
            }
        }


    }


    /**
     * The in-memory base, wired to the outer fiche and subset data sources so that its changes
     * reach disk through them.
     */
    private class InternalBasedefiches extends BdfimplBasedefiches {

        File sphereDirectory;
        /**
         * Set only after init() returns; if a step throws, it stays false.
         */
        boolean isInit;

        {
            isInit = false;
        }

        InternalBasedefiches(FicheDataSource internalFicheDataSource, DocumentCensus documentCensus) {
            // Passing the outer internalSubsetDataSource is what routes this base's change events
            // into the batch set read by SaveTask.
            super(internalFicheDataSource, internalSubsetDataSource, documentCensus);
        }

        /**
         * An ImplementationException from any step leaves this method before isInit is set, so a
         * partly loaded base keeps isInit false.
         */
        void init(MutableProcessLog initResultLog) {
            BasedefichesInitializer bi = new BasedefichesInitializer(initResultLog);
            bi.init();
            isInit = true;
        }

        /**
         * Exposes the superclass editor to the outer class and its initializer.
         * getBasedefichesEditor() on the outer class adds the checkException guard.
         */
        BasedefichesEditor getInternalBasedefichesEditor() {
            return super.getBasedefichesEditor();
        }


        /**
         * Holds the editor and the log for one load; each init step uses them and reads its own
         * group of files.
         */
        class BasedefichesInitializer {

            BasedefichesEditor basedefichesEditor;
            MutableProcessLog initResultLog;

            BasedefichesInitializer(MutableProcessLog initResultLog) {
                this.initResultLog = initResultLog;
                // Taken once here and used by most steps; initCouple and initChrono fetch the
                // editor again themselves.
                basedefichesEditor = getInternalBasedefichesEditor();
            }

            private void setLogSource(StorageFile storageFile) {
                // Later log items carry this file's URI until another call sets a new one.
                initResultLog.setCurrentURI(storageFile.toProcessURI());
            }

            /**
             * Order matters. Spheres, thesauri and the document subset exist before corpora.
             * Master corpora exist before slaves. Fiches are read once all corpora exist. Couples
             * are read once both ends can be found, and chronos once the corpus editors exist.
             */
            void init() {
                initBasedefichesMetadata();
                initSpheres();
                initThesaurus();
                initDocumentBasename();
                initCorpus();
                initFiches();
                // The short arguments are category codes of the same kind passed to
                // getStorageFileList in initCorpus, initThesaurus and initSpheres.
                initCouple((short) 1, (short) 2);
                initCouple((short) 1, (short) 1);
                initCouple((short) 1, (short) 4);
                initChrono();
            }

            void initBasedefichesMetadata() {
                StorageFile storageFile = BdfStorageUtils.getBasedefichesMetadataFile(bdfDirectories);
                Document doc = storageFile.readDocument();
                // A null document leaves the base metadata as created, so a missing metadata file
                // does not stop loading.
                if (doc != null) {
                    BasedefichesMetadataDOMReader domReader = new BasedefichesMetadataDOMReader(basedefichesEditor.getBasedefichesMetadataEditor(), new BasedefichesMetadataErrorHandler(initResultLog));
                    domReader.fillBasedefichesMetadata(doc.getDocumentElement());
                }
            }

            void initSpheres() {
                // Only the normal list of this category is read; spheres have no slave pass.
                BdfStorageUtils.SubsetInfoList infoList = BdfStorageUtils.getStorageFileList(bdfDirectories, (short) 3);
                Iterator normalIt = infoList.getNormalSubsetList().iterator();
                while (normalIt.hasNext()) {
                    BdfStorageUtils.SubsetInfo subsetInfo = (BdfStorageUtils.SubsetInfo) normalIt.next();
                    SubsetKey sphereKey = subsetInfo.getSubsetKey();
                    StorageFile storageFile = subsetInfo.getStorageFile();
                    setLogSource(storageFile);
                    Document document = storageFile.readDocument();
                    try {
                        // A key already in use is turned into an ImplementationException, which
                        // aborts the whole load.
                        SphereEditor sphereEditor = basedefichesEditor.createSphere(sphereKey);
                        SphereDOMReader sphereDOMReader = new SphereDOMReader(sphereEditor, new SphereErrorHandler(initResultLog));
                        sphereDOMReader.fillSphere(document.getDocumentElement());
                    } catch (ExistingSubsetException ese) {
                        throw new ImplementationException(ese);
                    }
                }
            }

            void initThesaurus() {
                BdfStorageUtils.SubsetInfoList infoList = BdfStorageUtils.getStorageFileList(bdfDirectories, (short) 2);
                Iterator normalIt = infoList.getNormalSubsetList().iterator();
                while (normalIt.hasNext()) {
                    BdfStorageUtils.SubsetInfo subsetInfo = (BdfStorageUtils.SubsetInfo) normalIt.next();
                    SubsetKey thesaurusKey = subsetInfo.getSubsetKey();
                    StorageFile storageFile = subsetInfo.getStorageFile();
                    Document document = storageFile.readDocument();
                    try {
                        Element root = document.getDocumentElement();
                        // The thesaurus type is read from the root first because createThesaurus
                        // needs it.
                        short thesaurusType = ThesaurusXMLStorage.getThesaurusType(root);
                        ThesaurusEditor thesaurusEditor = basedefichesEditor.createThesaurus(thesaurusKey, thesaurusType);
                        ThesaurusXMLStorage.fillThesaurus(thesaurusEditor, root);
                    } catch (ExistingSubsetException ese) {
                        throw new ImplementationException(ese);
                    }
                }
            }

            /**
             * The document subset always exists in the base. Only its stored content is optional:
             * without a file it stays as created.
             */
            void initDocumentBasename() {
                // The document subset is looked up, not created, because the base already holds
                // it.
                Subset documentSubset = basedefichesEditor.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
                // The file location is derived from the subset object itself rather than from a
                // category listing.
                StorageFile storageFile = BdfStorageUtils.getSubsetStorageFile(bdfDirectories, documentSubset);
                if (!storageFile.exists()) {
                    return;
                }
                Document document = storageFile.readDocument();
                Element root = document.getDocumentElement();
                DocumentSubsetEditor documentSubsetEditor = basedefichesEditor.getDocumentSubsetEditor();
                // Content is filled through the base's document subset editor.
                DocumentSubsetXMLStorage.fillDocumentSubset(documentSubsetEditor, root);
            }

            void initCorpus() {
                // The same listing gives the normal corpora, read first, and the slave corpora,
                // read in the second loop.
                BdfStorageUtils.SubsetInfoList infoList = BdfStorageUtils.getStorageFileList(bdfDirectories, (short) 1);
                Iterator normalIt = infoList.getNormalSubsetList().iterator();
                while (normalIt.hasNext()) {
                    BdfStorageUtils.SubsetInfo subsetInfo = (BdfStorageUtils.SubsetInfo) normalIt.next();
                    SubsetKey corpusKey = subsetInfo.getSubsetKey();
                    StorageFile storageFile = subsetInfo.getStorageFile();
                    setLogSource(storageFile);
                    Document document = storageFile.readDocument();
                    try {
                        // null master: this is a normal, not a slave, corpus. A key already in use
                        // is treated as an internal error and aborts the whole initialization.
                        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(corpusKey, null);
                        CorpusMetadataDOMReader domReader = new CorpusMetadataDOMReader(corpusEditor.getCorpusMetadataEditor(), new CorpusMetadataErrorHandler(initResultLog));
                        domReader.fillCorpusMetadata(document.getDocumentElement());
                    } catch (ExistingSubsetException ese) {
                        throw new ImplementationException(ese);
                    }
                }
                // Slave corpora are created after all normal ones, so their master is looked up
                // among subsets already created. A duplicate key or an unknown master is logged as
                // an error and the slave is skipped. These errors do not abort loading.
                Iterator slaveIt = infoList.getSlaveSubsetList().iterator();
                while (slaveIt.hasNext()) {
                    BdfStorageUtils.SubsetInfo subsetInfo = (BdfStorageUtils.SubsetInfo) slaveIt.next();
                    SubsetKey corpusKey = subsetInfo.getSubsetKey();
                    StorageFile storageFile = subsetInfo.getStorageFile();
                    setLogSource(storageFile);
                    Basedefiches basedefiches = basedefichesEditor.getBasedefiches();
                    if (basedefiches.getSubset(corpusKey) != null) {
                        ProcessLogItem logItem = initResultLog.newLogItemInstance();
                        logItem.setCategory("ERR");
                        logItem.setKey("doublonSlaveSubsetKey");
                        logItem.setObject(corpusKey);
                        continue;
                    }
                    // The lookup spans every subset created so far, spheres, thesauri, the
                    // document subset and normal corpora, not corpora alone.
                    Subset masterSubset = basedefiches.getSubset(subsetInfo.getMasterSubsetKey());
                    if (masterSubset == null) {
                        ProcessLogItem logItem = initResultLog.newLogItemInstance();
                        logItem.setCategory("ERR");
                        logItem.setKey("unknwonMasterSubsetKey");
                        logItem.setObject(subsetInfo.getMasterSubsetKey());
                        continue;
                    }
                    // The slave's file is read only after both checks pass, so skipped slaves are
                    // never parsed.
                    Document document = storageFile.readDocument();
                    try {
                        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(corpusKey, masterSubset);
                        CorpusMetadataDOMReader domReader = new CorpusMetadataDOMReader(corpusEditor.getCorpusMetadataEditor(), new CorpusMetadataErrorHandler(initResultLog));
                        domReader.fillCorpusMetadata(document.getDocumentElement());
                    } catch (ExistingSubsetException ese) {
                        throw new ImplementationException(ese);
                    }
                }

            }

            /**
             * Master corpora load their fiches first. A slave fiche whose master id has not been
             * created raises NoMasterIdsubsetException, so slaves must come after.
             */
            void initFiches() {
                List slaveCorpus = new ArrayList();
                Iterator it = getCorpusList().iterator();
                while (it.hasNext()) {
                    Corpus corpus = (Corpus) it.next();
                    // A corpus with any master subset goes in the slave pass, whatever the
                    // master's type.
                    if (corpus.getMasterSubset() != null) {
                        slaveCorpus.add(corpus);
                    } else {
                        initFiches(corpus);
                    }
                }
                it = slaveCorpus.iterator();
                while (it.hasNext()) {
                    Corpus corpus = (Corpus) it.next();
                    initFiches(corpus);
                }
            }

            void initFiches(Corpus corpus) {
                CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(corpus.getSubsetKey());
                // Built by hand as basedefiches, corpus and the key's subId joined with the
                // platform separator, relative to the base directory.
                String corpusPath = "basedefiches" + File.separator + "corpus" + File.separator + corpus.getSubsetKey().getSubId();
                File corpusDirectory = new File(bdfDirectories.getBaseDirectory(), corpusPath);
                // A corpus with no directory yet gets an empty one and loads no fiches.
                if (!corpusDirectory.exists()) {
                    corpusDirectory.mkdir();
                    return;
                }
                // Fiche files sit one level down, in subdirectories whose names start with "f.";
                // plain files here and other subdirectories are ignored.
                File[] list = corpusDirectory.listFiles();
                for (int i = 0; i < list.length; i++) {
                    File f = list[i];
                    if (f.isDirectory()) {
                        if (f.getName().startsWith("f.")) {
                            String fPath = corpusPath + File.separator + f.getName();
                            File[] list2 = f.listFiles();
                            for (int j = 0; j < list2.length; j++) {
                                File ficheFile = list2[j];
                                String name = ficheFile.getName();
                                if (!ficheFile.isDirectory()) {
                                    if ((name.startsWith("fiche-")) && (name.endsWith(".xml"))) {
                                        // The path given is relative to the base directory, the
                                        // same form as corpusPath.
                                        FicheStorageFile fsf = new FicheStorageFile(bdfDirectories, fPath + File.separator + name);
                                        setLogSource(fsf);
                                        try {
                                            // The id is the six characters following "fiche-". For
                                            // example, "fiche-000042.xml" gives 42.
                                            int idcorpus = Integer.parseInt(name.substring(6, 12));
                                            AbregeFiche abregeFiche = corpusEditor.createFiche(idcorpus);
                                            Fiche fiche = fsf.getFiche(corpus, true);
                                            // During init internalBasedefiches is still null, so
                                            // the saveFiche this may trigger writes nothing.
                                            updateFiche(abregeFiche, fiche);
                                        } catch (NumberFormatException nfe) {
                                            ProcessLogItem logItem = initResultLog.newLogItemInstance();
                                            logItem.setCategory("ERR");
                                            logItem.setKey("numberFormatException");
                                        } catch (IndexOutOfBoundsException ioobe) {
                                            ProcessLogItem logItem = initResultLog.newLogItemInstance();
                                            logItem.setCategory("ERR");
                                            logItem.setKey("numberFormatException");
                                        } catch (ExistingIdcorpusException eie) {
                                            ProcessLogItem logItem = initResultLog.newLogItemInstance();
                                            logItem.setCategory("ERR");
                                            logItem.setKey("existingIdcorpusException");
                                        } catch (NoMasterIdsubsetException noMasterIdcorpusException) {
                                            ProcessLogItem logItem = initResultLog.newLogItemInstance();
                                            logItem.setCategory("ERR");
                                            logItem.setKey("noMasterIdsubsetException");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            void initCouple(short category1, short category2) {
                BasedefichesEditor basedefichesEditor = getInternalBasedefichesEditor();
                Map map = BdfStorageUtils.getStorageFileList(bdfDirectories, category1, category2);
                CroisementEditor croisementEditor = basedefichesEditor.getCroisementEditor();
                // One reader serves every couple file of this category pair.
                CroisementDOMReader croisementDOMReader = new CroisementDOMReader(croisementEditor, new CroisementErrorHandler(initResultLog));
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) it.next();
                    SubsetCouple couple = (SubsetCouple) mapEntry.getKey();
                    StorageFile storageFile = (StorageFile) mapEntry.getValue();
                    Document document = storageFile.readDocument();
                    try {
                        // A NotEditableCroisementException is printed and logged with the couple;
                        // the loop goes on with the next file.
                        croisementDOMReader.initCroisement(couple, document.getDocumentElement());
                    } catch (NotEditableCroisementException nece) {
                        System.out.println(nece.getMessage());
                        ProcessLogItem logItem = initResultLog.newLogItemInstance();
                        logItem.setCategory("ERR");
                        logItem.setKey("notEditableCroisementException");
                        logItem.setObject(couple);
                    }
                }
            }

            void initChrono() {
                BasedefichesEditor basedefichesEditor = getInternalBasedefichesEditor();
                // Entries are keyed by SubsetKey, each with its stored chrono file.
                Map map = BdfStorageUtils.getChronoStorageFileMap(bdfDirectories);
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) it.next();
                    SubsetKey subsetKey = (SubsetKey) mapEntry.getKey();
                    StorageFile storageFile = (StorageFile) mapEntry.getValue();
                    // The file is parsed before the key is checked, so skipped entries are still
                    // read.
                    Document document = storageFile.readDocument();
                    // Only chronos of corpus keys are read, and only when that corpus was loaded;
                    // other entries are skipped without logging.
                    if (subsetKey.isCorpusSubset()) {
                        CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(subsetKey);
                        if (corpusEditor != null) {
                            ChronoXMLStorage.fillChrono(corpusEditor, document.getDocumentElement());
                        }
                    }
                }
            }

        }

    }

}
