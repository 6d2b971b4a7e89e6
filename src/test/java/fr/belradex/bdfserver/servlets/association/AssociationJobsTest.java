/*
 * Takes documents of the Association action through their lifecycle on one fiche, using a single
 * logged-in BdfTestServer shared by the class. start creates corpus "dossiers" and one fiche,
 * which both tests address as idcorpus 1. upload posts name/value pairs plus a file whose content
 * is "contenu de " followed by its name, so a later download can be compared with that text.
 * documentLifeFromTheFiche covers creation, renaming, download, adding and removing a version,
 * unlinking, relinking and deletion. unlinkedDocumentIsDeleted deletes through the form the page
 * serves.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.BdfTestServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the action Association: a document uploaded for a fiche, renamed, given a second
 * version, unlinked, linked again and deleted.
 */
public class AssociationJobsTest {

    /**
     * The fixed boundary separates every part of each body built by upload.
     */
    private final static String BOUNDARY = "----bdfboundary";
    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
        // The corpus and its first fiche are made before any test; the tests rely on that fiche
        // being number 1.
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "dossiers", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "dossiers");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Shortcut that passes this class's server to the public overload.
     */
    private static String upload(String fileParamName, String fileName, String... nameValues) throws Exception {
        return upload(server, fileParamName, fileName, nameValues);
    }

    /**
     * Posts the name/value pairs and a small file to Association as multipart/form-data.
     */
    public static String upload(BdfTestServer server, String fileParamName, String fileName, String... nameValues) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder buf = new StringBuilder();
        // Reads nameValues in pairs, so ("cmd", "AssociationCreation") becomes one form part; an
        // odd count throws ArrayIndexOutOfBoundsException at nameValues[i + 1].
        for (int i = 0; i < nameValues.length; i += 2) {
            buf.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(nameValues[i]).append("\"\r\n\r\n").append(nameValues[i + 1]).append("\r\n");
        }
        // The file part always comes last, under the given parameter name (file or versionfile)
        // and file name.
        buf.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileParamName).append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        body.write(buf.toString().getBytes(StandardCharsets.UTF_8));
        // For "rapport.txt" the content is "contenu de rapport.txt", the text that the download
        // check compares against.
        body.write(("contenu de " + fileName).getBytes(StandardCharsets.UTF_8));
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return server.send("POST", "/Association", "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
    }

    @Test
    public void documentLifeFromTheFiche() throws Exception {
        // The bare action page is checked only for its status.
        String page = server.get("/Association");
        Assert.assertEquals(200, server.status);
        page = server.get("/Association?corpus=dossiers&idcorpus=1");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("multipart/form-data") && page.contains("value=\"AssociationCreation\""));
        // Creates a document from rapport.txt and links it to fiche 1; its idsubset is then read
        // from the first idsubset= link in the response.
        page = upload("file", "rapport.txt", "cmd", "AssociationCreation", "corpus", "dossiers", "idcorpus", "1");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("Le document rapport.txt a \u00e9t\u00e9 cr\u00e9\u00e9 et associ\u00e9."));
        Matcher matcher = Pattern.compile("idsubset=([0-9]+)").matcher(page);
        Assert.assertTrue(page, matcher.find());
        String idsubset = matcher.group(1);
        // the same file name again: the document takes another name, which the message gives
        Assert.assertTrue(upload("file", "rapport.txt", "cmd", "AssociationCreation", "corpus", "dossiers", "idcorpus", "1").contains("associ\u00e9 sous le nom rapport1."));
        // The document page offers the rename and version forms used next.
        page = server.get("/Association?idsubset=" + idsubset + "&corpus=dossiers&idcorpus=1");
        Assert.assertTrue(page, page.contains("value=\"Basename\"") && page.contains("value=\"VersionUpdate\""));
        // An empty basename is refused with a message; the second post renames the document to
        // compte-rendu.
        page = server.post("/Association", "cmd", "Basename", "idsubset", idsubset, "basename", "");
        Assert.assertTrue(page, page.contains("Le nom du document est vide."));
        page = server.post("/Association", "cmd", "Basename", "idsubset", idsubset, "basename", "compte-rendu");
        Assert.assertTrue(page, page.contains("Le nom du document a \u00e9t\u00e9 modifi\u00e9."));
        // the link docs/<basename>.<extension> of the pages downloads the version
        Assert.assertTrue(page, page.contains("href=\"docs/compte-rendu.txt\""));
        // The download at docs/<basename>.txt returns exactly the uploaded content, under the new
        // name.
        page = server.get("/docs/compte-rendu.txt");
        Assert.assertEquals(200, server.status);
        Assert.assertEquals("contenu de rapport.txt", page);
        // Adds an odt version through the versionfile parameter; the version is then removed by
        // its extension.
        page = upload("versionfile", "compte-rendu.odt", "cmd", "VersionUpdate", "idsubset", idsubset);
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 ajout\u00e9e."));
        page = server.post("/Association", "cmd", "VersionRemove", "idsubset", idsubset, "version", "odt");
        Assert.assertTrue(page, page.contains("La version odt a \u00e9t\u00e9 supprim\u00e9e."));
        page = server.get("/Association?page=associationremove&corpus=dossiers&idcorpus=1&idsubset=" + idsubset);
        Assert.assertTrue(page, page.contains("value=\"AssociationRemove\""));
        page = server.post("/Association", "cmd", "AssociationRemove", "corpus", "dossiers", "idcorpus", "1", "idsubset", idsubset);
        Assert.assertTrue(page, page.contains("L\u2019association avec le document compte-rendu a \u00e9t\u00e9 supprim\u00e9e."));
        page = server.post("/Association", "cmd", "AssociationAdd", "corpus", "dossiers", "idcorpus", "1", "basename", "compte-rendu");
        Assert.assertTrue(page, page.contains("Le document compte-rendu a \u00e9t\u00e9 associ\u00e9."));
        // With the association restored just before, DocumentRemove gets the could-not-be-deleted
        // message.
        page = server.post("/Association", "cmd", "DocumentRemove", "idsubset", idsubset, "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le document compte-rendu n\u2019a pas pu \u00eatre supprim\u00e9."));
        // AssociationRemove with documentremove=1 unlinks and deletes the document in one command.
        page = server.post("/Association", "cmd", "AssociationRemove", "corpus", "dossiers", "idcorpus", "1", "idsubset", idsubset, "documentremove", "1");
        Assert.assertTrue(page, page.contains("Le document compte-rendu a \u00e9t\u00e9 supprim\u00e9."));
        // Relinking by name now finds no document with that name.
        page = server.post("/Association", "cmd", "AssociationAdd", "corpus", "dossiers", "idcorpus", "1", "basename", "compte-rendu");
        Assert.assertTrue(page, page.contains("Aucun document ne porte le nom compte-rendu."));
    }

    @Test
    public void unlinkedDocumentIsDeleted() throws Exception {
        String page = upload("file", "annexe.txt", "cmd", "AssociationCreation", "corpus", "dossiers", "idcorpus", "1");
        // Matches the idsubset of the link whose text contains "annexe" rather than the first
        // idsubset, because fiche 1 can also list documents from the other test.
        Matcher matcher = Pattern.compile("idsubset=([0-9]+)[^\"]*\">[^<]*annexe").matcher(page);
        Assert.assertTrue(page, matcher.find());
        String idsubset = matcher.group(1);
        // Unlinks the document first, so that the deletion below applies to a document with no
        // association.
        server.post("/Association", "cmd", "AssociationRemove", "corpus", "dossiers", "idcorpus", "1", "idsubset", idsubset);
        // Submits the served form that holds value="DocumentRemove", with the confirmation
        // password added.
        page = server.postForm(server.get("/Association?idsubset=" + idsubset), "value=\"DocumentRemove\"", "confirmpassword", "test");
        Assert.assertTrue(page, page.contains("Le document annexe a \u00e9t\u00e9 supprim\u00e9."));
        // The action index no longer lists the deleted document.
        page = server.get("/Association");
        Assert.assertFalse(page, page.contains("annexe"));
    }

}
