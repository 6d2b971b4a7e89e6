/*
 * Exercises the directory-backed storage, each test on its own fresh temporary directory. It opens
 * a JDBM record manager through a provider named by class, and checks the file name chosen for a
 * fiche. Roles are written by one DirectoryRoleMap and read back by another on the same base. The
 * balayage scan is tested in three cases: a directory counts only with its definition, its files
 * are looked up relative to it, and new directories are seen only after update.
 */
package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.storage.directory.bdf.BdfDirectories;
import fr.belradex.bdfserver.storage.directory.bdf.DirectoryRoleMap;
import fr.belradex.bdfserver.storage.directory.bdf.FicheStorageFile;
import fr.belradex.bdfserver.storage.directory.balayage.DirectoryBalayagesStorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;

import net.ixsavex.basedefiches.SubsetKey;

import org.junit.Assert;
import org.junit.Test;

public class DirectoryStorageTest {

    /**
     * File.deleteOnExit removes a directory at JVM exit only if it is then empty, so files the
     * tests write may remain.
     */
    private static File newDirectory() throws Exception {
        File directory = Files.createTempDirectory("bdfstorage").toFile();
        directory.deleteOnExit();
        return directory;
    }

    /**
     * The provider named by the bdf storage must open a working store.
     */
    @Test
    public void jdbmProvider() throws Exception {
        Properties props = new Properties();
        // RecordManagerFactory loads the class named by "jdbm.provider" to build the record
        // manager.
        props.setProperty("jdbm.provider", "fr.belradex.bdfserver.storage.directory.jdbm.Provider");
        RecordManager recordManager = RecordManagerFactory.createRecordManager(new File(newDirectory(), "base").getPath(), props);
        long recid = recordManager.insert("fiche");
        // After the commit, the object must be found again under the recid returned by insert.
        recordManager.commit();
        Assert.assertEquals("fiche", recordManager.fetch(recid));
        recordManager.close();
    }

    /**
     * A fiche file is written under the name the loading of the base reads back.
     */
    @Test
    public void ficheFileName() throws Exception {
        BdfDirectories bdfDirectories = new BdfDirectories(newDirectory());
        SubsetKey corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, "livres");
        // With id 42, the name starts with "fiche-" and characters 6 to 11 must parse to 42, so
        // the id fills a six-character slot right after the prefix.
        String name = FicheStorageFile.getFicheStorageFile(bdfDirectories, corpusKey, 42).getFile().getName();
        Assert.assertTrue(name.startsWith("fiche-") && name.endsWith(".xml"));
        Assert.assertEquals(42, Integer.parseInt(name.substring(6, 12)));
        try {
            // A negative id must be refused with IllegalArgumentException.
            FicheStorageFile.getFicheStorageFile(bdfDirectories, corpusKey, -1);
            Assert.fail("negative id accepted");
        } catch (IllegalArgumentException iae) {
        }
    }

    /**
     * Roles are written and read back with their permissions; the default role always exists and
     * cannot be removed.
     */
    @Test
    public void rolesRoundTrip() throws Exception {
        File base = newDirectory();
        DirectoryRoleMap roleMap = new DirectoryRoleMap(new BdfDirectories(base));
        // Even on an empty directory, init must provide the _default role.
        roleMap.init(new StorageProcessLog());
        Assert.assertNotNull(roleMap.getRole("_default"));
        Role role = roleMap.newRole("lecteur");
        // Creating a role whose name exists returns null and leaves the first one in place.
        Assert.assertNull(roleMap.newRole("lecteur"));
        SubsetKey corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, "livres");
        CorpusPermission corpusPermission = new CorpusPermission();
        corpusPermission.setCreateFichePermission(true);
        // Write permission is set to SPHERE, while read permission is left untouched so that its
        // default can be checked after reading back.
        corpusPermission.getWriteFichePermission().setType(FicheActionPermission.SPHERE);
        role.setCorpusPermission(corpusKey, corpusPermission);
        // Only after this call does the test expect the permissions to be on disk, where a
        // separate map reads them below.
        roleMap.checkRoleChange("lecteur");
        // This call must have no effect: the map read back still holds _default.
        roleMap.removeRole("_default");
        // A second map on the same base shares nothing in memory with the first, so what it finds
        // proves what was written.
        DirectoryRoleMap readMap = new DirectoryRoleMap(new BdfDirectories(base));
        readMap.init(new StorageProcessLog());
        Role readRole = readMap.getRole("lecteur");
        CorpusPermission readPermission = readRole.getCorpusPermission(corpusKey);
        Assert.assertTrue(readPermission.canCreateFiche());
        Assert.assertEquals(FicheActionPermission.SPHERE, readPermission.getWriteFichePermission().getType());
        Assert.assertEquals(FicheActionPermission.NONE, readPermission.getReadFichePermission().getType());
        // Two roles are expected, with _default second and lecteur first.
        Role[] roleArray = readMap.getRoleArray(true);
        Assert.assertEquals(2, roleArray.length);
        Assert.assertEquals("_default", roleArray[1].getName());
        readMap.removeRole("lecteur");
        // A fresh map on the same base must no longer know lecteur after its removal.
        Assert.assertNull(new DirectoryRoleMap(new BdfDirectories(base)).getRole("lecteur"));
    }

    /**
     * A balayage is a directory with its definition; its files are found by paths relative to
     * it, and a directory without definition is no balayage.
     */
    @Test
    public void balayagesDirectory() throws Exception {
        File base = newDirectory();
        File site = new File(base, "site");
        // The site directory gets a definition and a stylesheet, while brouillon stays an empty
        // directory.
        new File(site, "xslt").mkdirs();
        new File(base, "brouillon").mkdir();
        Files.write(new File(site, "balayage.xml").toPath(), "<balayage><metadata path=\"web\"/><unique-balayage><output xslt=\"xslt/index.xsl\"/></unique-balayage></balayage>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "xslt/index.xsl").toPath(), "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"/>".getBytes(StandardCharsets.UTF_8));
        BalayagesStorage storage = new DirectoryBalayagesStorage(base);
        // Only site counts, because brouillon has no balayage.xml.
        Assert.assertEquals(1, storage.getBalayageCount());
        Assert.assertEquals("web", storage.getBalayage("site").getPath());
        Assert.assertNull(storage.getBalayage("brouillon"));
        // Paths are resolved inside the balayage directory, and a missing file yields null instead
        // of an exception.
        Assert.assertNotNull(storage.getTransformerSource("site", "xslt/index.xsl"));
        Assert.assertNull(storage.getTransformerSource("site", "xslt/absent.xsl"));
        Assert.assertNull(storage.getExtractionInputStream("site", "extraction.xml"));
        // The definition is added after the storage was built, so the count stays at 1 until
        // update rescans the directory.
        Files.write(new File(base, "brouillon/balayage.xml").toPath(), "<balayage/>".getBytes(StandardCharsets.UTF_8));
        Assert.assertEquals(1, storage.getBalayageCount());
        storage.update();
        Assert.assertEquals(2, storage.getBalayageCount());
    }

}
