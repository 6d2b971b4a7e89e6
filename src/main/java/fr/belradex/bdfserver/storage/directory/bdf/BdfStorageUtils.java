/*
 * Builds relative storage paths under a BdfDirectories base for users, subsets, subset couples,
 * chrono files, metadata and configuration, and writes or deletes those files through XML writers.
 * The path builders are shared by savers, deleters and directory scans, so a file written by one
 * method is found again by the matching scan: subset files live in basedefiches/<category>, couple
 * files in basedefiches/<category1>_<category2>, chrono files in basedefiches/chrono, and
 * configuration files under conf. Each save opens a BufferedWriter from a StorageFile, sets indent
 * length 0, appends through an XML writer, closes in finally and rethrows IOException as
 * BdfStorageException. The three directory scans create a missing directory and return an empty
 * result, and leave out files whose names do not parse.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.managers.xml.ManagerXMLWriter;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.xml.CorpusUiXMLWriter;
import fr.belradex.bdfserver.ui.xml.TreesXMLWriter;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.xml.UserXMLWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.xml.AddendaXMLWriter;
import net.ixsavex.basedefiches.xml.AlbumXMLWriter;
import net.ixsavex.basedefiches.xml.BasedefichesMetadataXMLWriter;
import net.ixsavex.basedefiches.xml.ChronoXMLWriter;
import net.ixsavex.basedefiches.xml.CorpusMetadataXMLWriter;
import net.ixsavex.basedefiches.xml.CroisementXMLWriter;
import net.ixsavex.basedefiches.xml.SphereXMLWriter;
import net.ixsavex.basedefiches.xml.ThesaurusXMLWriter;

/**
 * Holds only static helpers, so every path is rebuilt on each call from the BdfDirectories and
 * keys passed in.
 */
public class BdfStorageUtils implements BdfDirectoryConstants {

    /**
     * The file is named from the key string, under a "users" directory.
     */
    public static StorageFile getUserStorageFile(BdfDirectories bdfDirectories, RedacteurKey redacteurKey) {
        // A key whose string form is k gives users/k.xml, joined with the platform separator and
        // handed to StorageFile as a relative name.
        String fileName = "users" + File.separator + redacteurKey.toString() + ".xml";
        return new StorageFile(bdfDirectories, fileName);
    }

    /**
     * Writes the user's preferences where getUserStorageFile finds them.
     */
    public static void saveUser(BdfDirectories bdfDirectories, BdfUser bdfUser) {
        // Reuses getUserStorageFile so that the save path and the lookup path come from the same
        // code.
        StorageFile storageFile = getUserStorageFile(bdfDirectories, bdfUser.getRedacteurKey());
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                UserXMLWriter userXMLWriter = new UserXMLWriter();
                userXMLWriter.setAppendable(writer);
                userXMLWriter.setIndentLength(0);
                userXMLWriter.appendUser(bdfUser);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            // BdfStorageException must be unchecked, since no throws clause is declared, so
            // callers see I/O failures as runtime exceptions.
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Named from the whole corpusKey.toString(), giving basedefiches/chrono/k.xml for a key
     * printing as k; getChronoStorageFileMap reads these names back.
     */
    public static StorageFile getChronoStorageFile(BdfDirectories bdfDirectories, SubsetKey corpusKey) {
        String fileName = getChronoPath() + File.separator + corpusKey.toString() + ".xml";
        return new StorageFile(bdfDirectories, fileName);
    }

    /**
     * Uses key1 then key2 in the couple's own order for both the directory and the file name:
     * categories printing as c1 and c2 with names a and b give basedefiches/c1_c2/a_b.xml, which
     * getStorageFileList splits at the first underscore.
     */
    public static StorageFile getSubsetCoupleStorageFile(BdfDirectories bdfDirectories, SubsetCouple corpusCouple) {
        SubsetKey corpusKey1 = corpusCouple.getSubsetKey1();
        SubsetKey corpusKey2 = corpusCouple.getSubsetKey2();
        String corpusName1 = corpusKey1.getSubsetName();
        String corpusName2 = corpusKey2.getSubsetName();
        String categoryName1 = SubsetKey.categoryToString(corpusKey1.getCategory());
        String categoryName2 = SubsetKey.categoryToString(corpusKey2.getCategory());    
        String fileName;
        fileName = "basedefiches" + File.separator + categoryName1 + "_" + categoryName2 + File.separator + corpusName1 + "_" + corpusName2 + ".xml";
        return new StorageFile(bdfDirectories, fileName);
    }
    
    /**
     * A single file, basedefiches/metadata.xml, placed beside the category directories rather than
     * inside one of them.
     */
    public static StorageFile getBasedefichesMetadataFile(BdfDirectories bdfDirectories) {
        String fileName = "basedefiches" + File.separator + "metadata" + ".xml";
        return new StorageFile(bdfDirectories, fileName);
    }    

    /**
     * Adds a master prefix for slave subsets so that InternalSubsetInfo.parse can recover both
     * keys from the file name alone.
     */
    public static StorageFile getSubsetStorageFile(BdfDirectories bdfDirectories, Subset subset) {
        Subset masterSubset = subset.getMasterSubset();
        String prefix = "";
        if (masterSubset != null) {
            // slave subsets are prefixed with the category code and name of their master subset
            SubsetKey masterKey = masterSubset.getSubsetKey();
            StringBuffer buf = new StringBuffer();
            // Only master category codes 1 and 2 add a marker; for any other master category the
            // prefix is just the master name and an underscore. Example: a master of category 1
            // named m and a subset s give basedefiches/<category>/_mc_m_s.xml.
            switch (masterKey.getCategory()) {
                case 1: 
                    buf.append("_mc_");
                    break;
                case 2: 
                    buf.append("_mt_");
                    break;
            }
            buf.append(masterKey.getSubsetName());
            buf.append("_");
            prefix = buf.toString();
        }
        // The directory comes from the slave's own category, not from the master's.
        SubsetKey subsetKey = subset.getSubsetKey();
        String fileName = getRoughPath(subsetKey, prefix) + ".xml";
        return new StorageFile(bdfDirectories, fileName);
    }

    /**
     * Finds an existing subset file without knowing its master: the unprefixed path is tried first
     * and, for corpus subsets only, a missing file triggers a scan for a prefixed name. When
     * nothing matches, the unprefixed StorageFile is returned even though it does not exist.
     */
    public static StorageFile findStorageFile(BdfDirectories bdfDirectories, SubsetKey subsetKey) {
        String fileName = getRoughPath(subsetKey, "") + ".xml";
        StorageFile storageFile = new StorageFile(bdfDirectories, fileName);
        if (subsetKey.isCorpusSubset()) {
            if (!storageFile.exists()) {
                String correctPath = findRoughPath(bdfDirectories, subsetKey);
                if (correctPath != null) {
                    storageFile = new StorageFile(bdfDirectories, correctPath);
                }
            }
        }
        return storageFile;
    }

    /**
     * Same rough path as the corpus file but without .xml, so it names a sibling path sharing the
     * file's base name, never with a slave prefix.
     */
    public static StorageFile getCorpusDirectory(BdfDirectories bdfDirectories, SubsetKey corpusKey) {
        String pathName = getRoughPath(corpusKey, "");
        return new StorageFile(bdfDirectories, pathName);
    }
    
    /**
     * Gives conf/<confId>.xml; saveManager writes here under its name argument.
     */
    public static StorageFile getConfStorageFile(BdfDirectories bdfDirectories, String confId) {
        String pathName = "conf" + File.separator + confId + ".xml";
        return new StorageFile(bdfDirectories,  pathName);
    }
    
    /**
     * Gives conf/ui/<confId>.xml; saveUIManager uses the id trees and saveCorpusUI uses the corpus
     * key string.
     */
    public static StorageFile getUiStorageFile(BdfDirectories bdfDirectories, String confId) {
        String pathName = "conf" + File.separator + "ui" + File.separator + confId + ".xml";
        return new StorageFile(bdfDirectories,  pathName);
    }
    
    /**
     * One level deeper than getUiStorageFile: conf/ui/<alterUiKey>/<corpusKey>.xml.
     */
    public static StorageFile getAlterUiStorageFile(BdfDirectories bdfDirectories, SubsetKey corpusKey, String alterUiKey) {
        String pathName = "conf" + File.separator + "ui" + File.separator + alterUiKey + File.separator + corpusKey.toString()  + ".xml";
        return new StorageFile(bdfDirectories, pathName);
    }

    /**
     * Returns a relative path without extension; callers add .xml for a file or use it bare as a
     * directory.
     */
    private static String getRoughPath(SubsetKey subsetKey, String slavePrefix) {
        String categoryName = SubsetKey.categoryToString(subsetKey.getCategory());
        // The document subset always maps to the fixed name "x", whatever its subset name, and the slave
        // prefix is ignored.
        if (subsetKey.equals(SubsetKey.DOCUMENT_SUBSET)) {
            return "basedefiches" + File.separator + categoryName + File.separator + "x";
        } else {
            String subsetName = subsetKey.getSubsetName();
            return "basedefiches" + File.separator + categoryName + File.separator + slavePrefix + subsetName;
        }
    }

    /**
     * Fallback used by findStorageFile: returns the relative path of the first plain file in the
     * category directory whose name ends with _<name>.xml, which matches a slave file such as
     * _mc_m_s.xml for name s. Returns null when the directory is missing or nothing matches; with
     * several matches the result follows listFiles order, which Java does not specify.
     */
    private static String findRoughPath(BdfDirectories bdfDirectories, SubsetKey subsetKey) {
        String categoryName = SubsetKey.categoryToString(subsetKey.getCategory());
        File directory = new File(bdfDirectories.getBaseDirectory(), "basedefiches" + File.separator + categoryName);
        if (!directory.exists()) {
            return null;
        }
        String subsetName = subsetKey.getSubsetName();
        // The leading underscore keeps a name s from matching a file such as xs.xml.
        String suffix = "_" + subsetName + ".xml";
        for (File f : directory.listFiles()) {
            // Directories are skipped even when their names end with the suffix.
            if (f.isDirectory()) {
                continue;
            }
            String fileName = f.getName();
            if (fileName.endsWith(suffix)) {
                return "basedefiches" + File.separator + categoryName + File.separator + fileName;
            }
        }
        return null;
    }

    /**
     * Scans one category directory and turns each .xml file into a normal or slave entry through
     * InternalSubsetInfo.parse.
     */
    public static SubsetInfoList getSubsetInfoList(BdfDirectories bdfDirectories, short category) {
        String subsetPath = "basedefiches" + File.separator + SubsetKey.categoryToString(category);
        File dir = new File(bdfDirectories.getBaseDirectory(), subsetPath);
        InternalSubsetInfoList list = new InternalSubsetInfoList();
        // A missing directory is created and an empty list returned, so a first run finds no
        // subsets rather than failing; a path that exists as a plain file is an error.
        if (!dir.exists()) {
            dir.mkdirs();
            return list;
        } else if (!dir.isDirectory()) {
            throw new BdfStorageException(dir.getPath() + " is not a directory");
        }
        for (File f : dir.listFiles()) {
            String fileName = f.getName();
            if (fileName.endsWith(".xml")) {
                // Strips the four characters of .xml: _mc_m_s.xml gives _mc_m_s, parsed as slave s
                // with a master m of category 1.
                String subsetName = fileName.substring(0, fileName.length() - 4);
                try {
                    InternalSubsetInfo info = new InternalSubsetInfo();
                    info.parse(category, subsetName);
                    info.setStorageFile(new StorageFile(bdfDirectories, subsetPath + File.separator + fileName));
                    list.add(info);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Shared by getChronoStorageFile and getChronoStorageFileMap so that the writer and the scan
     * use the same directory.
     */
    public static String getChronoPath() {
        return "basedefiches" + File.separator + "chrono";
    }

    /**
     * Maps each corpus key to its chrono file by reading the file names found in the chrono
     * directory.
     */
    public static Map<SubsetKey, StorageFile> getChronoStorageFileMap(BdfDirectories bdfDirectories) {
        String chronoDirPath = getChronoPath();
        File chronoDir = new File(bdfDirectories.getBaseDirectory(), chronoDirPath);
        // A missing directory is created and Collections.emptyMap returned, which is immutable,
        // unlike the HashMap built below.
        if (!chronoDir.exists()) {
            chronoDir.mkdirs();
            return Collections.emptyMap();
        } else if (!chronoDir.isDirectory()) {
            throw new BdfStorageException(chronoDir.getPath() + " is not a directory");
        }
        Map<SubsetKey, StorageFile> map = new HashMap<SubsetKey, StorageFile>();
        for (File f : chronoDir.listFiles()) {
            if (f.isDirectory()) {
                continue;
            }
            String fileName = f.getName();
            if (fileName.endsWith(".xml")) {
                try {
                    // Uses the one-argument parse because getChronoStorageFile names the file from
                    // the whole key string, not from a category plus a subset name.
                    SubsetKey subsetKey = SubsetKey.parse(fileName.substring(0, fileName.length() - 4));
                    StorageFile storageFile = new StorageFile(bdfDirectories, chronoDirPath + File.separator + fileName);
                    // A name that throws ParseException never reaches this put and is dropped
                    // silently by the empty catch below.
                    map.put(subsetKey, storageFile);
                } catch (ParseException pe) {
                }
            }
        }
        return map;
    }

    /**
     * Lists couple files for two categories, keyed by SubsetCouple; the two categories may be
     * passed in either order.
     */
    public static Map<SubsetCouple, StorageFile> getStorageFileList(BdfDirectories bdfDirectories,
            short category1, short category2) {
        // Puts the smaller code first: passing 3 and 1 reads the directory for 1_3, and category1
        // then parses the first half of each name.
        if (category1 > category2) {
            short temp = category1;
            category1 = category2;
            category2 = temp;
        }
        String dirName = "basedefiches" + File.separator + SubsetKey.categoryToString(category1) + "_" + SubsetKey.categoryToString(category2);
        File dir = new File(bdfDirectories.getBaseDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
            return Collections.emptyMap();
        } else if (!dir.isDirectory()) {
            throw new BdfStorageException(dir.getPath() + " is not a directory");
        }
        Map<SubsetCouple, StorageFile> map = new HashMap<SubsetCouple, StorageFile>();
        for (File f : dir.listFiles()) {
            String fileName = f.getName();
            if (fileName.endsWith(".xml")) {
                String subsetCoupleName = fileName.substring(0, fileName.length() - 4);
                // Splits at the first underscore, so a_b.xml gives a for the first category and b
                // for the second; a name with no underscore cannot hold a couple and is skipped.
                int idx = subsetCoupleName.indexOf('_');
                if (idx == -1) {
                    continue;
                }
                try {
                    SubsetKey corpusKey1 = SubsetKey.parse(category1, subsetCoupleName.substring(0, idx));
                    SubsetKey corpusKey2 = SubsetKey.parse(category2, subsetCoupleName.substring(idx + 1));
                    StorageFile storageFile = new StorageFile(bdfDirectories, dirName + File.separator + fileName);
                    map.put(new SubsetCouple(corpusKey1, corpusKey2), storageFile);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Lets bdfDirectories test the directory of the subset's category before opening; the path
     * comes from getSubsetStorageFile, so a slave subset is written under its prefixed name.
     */
    private static BufferedWriter getXMLWriter(BdfDirectories bdfDirectories, Subset subset) throws IOException {
        short category = subset.getSubsetKey().getCategory();
        bdfDirectories.testCategoryDirectory(category);
        return getSubsetStorageFile(bdfDirectories, subset).getXMLWriter();

    }

    /**
     * The thesaurus, sphere, album, corpus metadata and addenda savers all follow this flow and
     * differ only in the XML writer and the append call.
     */
    public static void saveThesaurus(BdfDirectories bdfDirectories, Thesaurus thesaurus) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, thesaurus);
            try {
                ThesaurusXMLWriter xmlWriter = new ThesaurusXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendThesaurus(thesaurus);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Same flow as saveThesaurus, with SphereXMLWriter.
     */
    public static void saveSphere(BdfDirectories bdfDirectories, Sphere sphere) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, sphere);
            try {
                SphereXMLWriter xmlWriter = new SphereXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendSphere(sphere);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Same flow as saveThesaurus, with AlbumXMLWriter.
     */
    public static void saveAlbum(BdfDirectories bdfDirectories, Album album) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, album);
            try {
                AlbumXMLWriter xmlWriter = new AlbumXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendAlbum(album);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }
    
    /**
     * Does not go through getXMLWriter, so no directory test runs before basedefiches/metadata.xml
     * is opened.
     */
    public static void saveBasedefichesMetadata(BdfDirectories bdfDirectories, BasedefichesMetadata basedefichesMetadata) {
        StorageFile storageFile = getBasedefichesMetadataFile(bdfDirectories);
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                BasedefichesMetadataXMLWriter xmlWriter = new BasedefichesMetadataXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendBasedefichesMetadata(basedefichesMetadata);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }        
    }

    /**
     * Only the corpus metadata is written, into the corpus's own subset file; chrono data goes to
     * a separate file through saveChrono.
     */
    public static void saveCorpusMetadata(BdfDirectories bdfDirectories, Corpus corpus) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, corpus);
            try {
                CorpusMetadataXMLWriter xmlWriter = new CorpusMetadataXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendCorpusMetadata(corpus.getCorpusMetadata());
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }


    /**
     * Same flow as saveThesaurus, with AddendaXMLWriter.
     */
    public static void saveAddenda(BdfDirectories bdfDirectories, DocumentSubset addenda) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, addenda);
            try {
                AddendaXMLWriter xmlWriter = new AddendaXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendAddenda(addenda);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Goes through findStorageFile, so a corpus subset stored under a slave prefix is still found
     * and deleted.
     */
    public static void deleteSubset(BdfDirectories bdfDirectories, SubsetKey subsetKey) {
        StorageFile storageFile = findStorageFile(bdfDirectories, subsetKey);
        storageFile.delete();
    }

    /**
     * Builds the path in the couple's own key order, the same path saveCroisement writes to.
     */
    public static void deleteSubsetCouple(BdfDirectories bdfDirectories, SubsetCouple subsetCouple) {
        StorageFile storageFile = getSubsetCoupleStorageFile(bdfDirectories, subsetCouple);
        storageFile.delete();
    }

    /**
     * Removes basedefiches/chrono/<key>.xml, the file saveChrono writes for that key.
     */
    public static void deleteChrono(BdfDirectories bdfDirectories, SubsetKey subsetKey) {
        StorageFile storageFile = getChronoStorageFile(bdfDirectories, subsetKey);
        storageFile.delete();
    }

    /**
     * The target comes from the croisement's subset couple, so the file lands at the path
     * getSubsetCoupleStorageFile builds.
     */
    public static void saveCroisement(BdfDirectories bdfDirectories, Croisement croisement) {
        try {
            BufferedWriter writer = getXMLWriter(bdfDirectories, croisement.getSubsetCouple());
            try {
                CroisementXMLWriter xmlWriter = new CroisementXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendCroisement(croisement);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Overload for couple files: bdfDirectories tests the couple's directory first, then the
     * writer opens on a path such as basedefiches/c1_c2/a_b.xml.
     */
    private static BufferedWriter getXMLWriter(BdfDirectories bdfDirectories, SubsetCouple subsetCouple) throws IOException {
        bdfDirectories.testCroisementDirectory(subsetCouple);
        return getSubsetCoupleStorageFile(bdfDirectories, subsetCouple).getXMLWriter();
    }

    /**
     * The chrono directory is tested before the file is opened, and the file is keyed by the
     * corpus key so that getChronoStorageFileMap can find it again.
     */
    public static void saveChrono(BdfDirectories bdfDirectories, Corpus corpus) {
        bdfDirectories.testChronoDirectory();
        StorageFile storageFile = getChronoStorageFile(bdfDirectories, corpus.getSubsetKey());
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                ChronoXMLWriter xmlWriter = new ChronoXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                xmlWriter.appendChrono(corpus);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }
    
    /**
     * Writes any manager object to conf/<name>.xml through a ManagerXMLWriter supplied by the
     * caller; its appendable is replaced on every call, so the same instance can serve later
     * saves.
     */
    public static void saveManager(BdfDirectories bdfDirectories, Object manager, String name, ManagerXMLWriter managerXmlWriter) {
        StorageFile storageFile = getConfStorageFile(bdfDirectories, name);
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                managerXmlWriter.setAppendable(writer);
                managerXmlWriter.setIndentLength(0);
                managerXmlWriter.appendManager(manager);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }
    
    /**
     * Writes the trees file first, then one UI file per corpus of the server's base; an
     * IOException on the trees file throws before any corpus file is written.
     */
    public static void saveUIManager(BdfDirectories bdfDirectories, UIManager uiManager) {
        StorageFile storageFile = getUiStorageFile(bdfDirectories, "trees");
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                TreesXMLWriter managerXmlWriter = new TreesXMLWriter();
                managerXmlWriter.setAppendable(writer);
                managerXmlWriter.setIndentLength(0);
                managerXmlWriter.appendTrees(uiManager);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
        // Corpora are visited by index from 0 to getCorpusCount() minus 1, each UI going to
        // conf/ui/<corpusKey>.xml.
        Basedefiches basedefiches = uiManager.getBdfServer().getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            CorpusUI corpusUI = uiManager.getCorpusUI(basedefiches.getCorpus(i));
            saveCorpusUI(bdfDirectories, corpusUI);
        }
    }
    
    /**
     * An IOException here escapes as BdfStorageException and ends the loop in saveUIManager,
     * leaving later corpora unsaved for that call.
     */
    private static void saveCorpusUI(BdfDirectories bdfDirectories, CorpusUI corpusUI) {
        StorageFile storageFile = getUiStorageFile(bdfDirectories, corpusUI.getCorpusSubsetKey().toString());
        try {
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                CorpusUiXMLWriter managerXmlWriter = new CorpusUiXMLWriter();
                managerXmlWriter.setAppendable(writer);
                managerXmlWriter.setIndentLength(0);
                managerXmlWriter.appendCorpusUI(corpusUI);
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }
    
    public static void getAlterUI(BdfDirectories bdfDirectories, SubsetKey corpusKey, String alterKey) {
        
    }
    

    /**
     * Parsed description of one subset file: its key, its storage file and, for a slave subset,
     * the master key, which stays null for a normal subset.
     */
    private static class InternalSubsetInfo implements SubsetInfo, Comparable<InternalSubsetInfo> {

        private SubsetKey subsetKey;
        private StorageFile storageFile;
        private SubsetKey masterSubsetKey;

        private InternalSubsetInfo() {

        }

        @Override
        public SubsetKey getSubsetKey() {
            return subsetKey;
        }

        /**
         * Orders by subset key first and uses the master key only to break ties.
         */
        @Override
        public int compareTo(InternalSubsetInfo inf) {
            int result = subsetKey.compareTo(inf.subsetKey);
            if (result == 0) {
                result = masterSubsetKey.compareTo(inf.masterSubsetKey);
            }
            return result;
        }

        @Override
        public StorageFile getStorageFile() {
            return storageFile;
        }

        /**
         * Set by getSubsetInfoList after parse; the file name is what links the info to its file.
         */
        void setStorageFile(StorageFile storageFile) {
            this.storageFile = storageFile;
        }

        @Override
        public SubsetKey getMasterSubsetKey() {
            return masterSubsetKey;
        }

        @Override
        public boolean isSlaveSubset() {
            return (masterSubsetKey != null);
        }

        /**
         * Reverses the naming in getSubsetStorageFile: a four-character _mc_ or _mt_ prefix marks
         * a slave whose master has category 1 or 2, and any other value is taken as a normal
         * subset name.
         */
        void parse(short category, String value) throws ParseException {
            if (value.startsWith("_mc_")) {
                parserSlaveSubsetId(category, value.substring(4), (short) 1);
            } else if (value.startsWith("_mt_")) {
                parserSlaveSubsetId(category, value.substring(4), (short) 2);
            } else {
                subsetKey = SubsetKey.parse(category, value);
                // Clearing the master makes isSlaveSubset false for this entry.
                masterSubsetKey = null;
            }
        }

        /**
         * The value is the text after the prefix, such as m_s, split at the first underscore into
         * master m and slave s; the error offset 4 points just past the stripped prefix.
         */
        private void parserSlaveSubsetId(short slaveCategory, String value, short masterCategory) throws ParseException {
            int idx = value.indexOf("_");
            if (idx == -1) {
                throw new ParseException("second _ is missing", 4);
            } else {
                // The master is parsed with the code taken from the prefix, the slave with the
                // category of the directory being scanned.
                masterSubsetKey = SubsetKey.parse(masterCategory, value.substring(0, idx));
                subsetKey = SubsetKey.parse(slaveCategory, value.substring(idx + 1));
            }
        }

    }


    /**
     * Collects the results of getSubsetInfoList in two lists, normal and slave, each in the order
     * its entries were added.
     */
    private static class InternalSubsetInfoList implements SubsetInfoList {

        private List<InternalSubsetInfo> subsetList = new ArrayList<InternalSubsetInfo>();
        private List<InternalSubsetInfo> slaveSubsetList = new ArrayList<InternalSubsetInfo>();

        private InternalSubsetInfoList() {
        }

        @Override
        public int getNormalSubsetCount() {
            return subsetList.size();
        }

        @Override
        public SubsetInfo getNormalSubsetInfo(int i) {
            return subsetList.get(i);
        }

        @Override
        public int getSlaveSubsetCount() {
            return slaveSubsetList.size();
        }

        @Override
        public SubsetInfo getSlaveSubsetInfo(int i) {
            return slaveSubsetList.get(i);
        }

        /**
         * Routes by isSlaveSubset, so an info must be parsed before it is added or it lands in the
         * wrong list.
         */
        void add(InternalSubsetInfo info) {
            if (info.isSlaveSubset()) {
                slaveSubsetList.add(info);
            } else {
                subsetList.add(info);
            }
        }

        /**
         * Sorts each list by InternalSubsetInfo.compareTo, keeping normal and slave entries apart.
         */
        void sort() {
            Collections.sort(subsetList);
            Collections.sort(slaveSubsetList);
        }

    }

}
