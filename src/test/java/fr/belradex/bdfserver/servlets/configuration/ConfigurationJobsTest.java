/*
 * Runs each config-* page of the Configuration action the way a user does. A test loads the page
 * with assertPage, posts the command with postOk, then checks the returned page, a later page, or
 * files under BDF-INF through dataContains. The server and login are shared by the class, so a
 * setting changed by one test is still in place for the tests that follow. extensions restarts the
 * server and logs in again, to check that a setting is read back from disk.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.BdfTestServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Configuration action as the user runs them: each config-* page, then the
 * commands it posts, checked through the page that comes back or the data directory.
 */
public class ConfigurationJobsTest {

    /**
     * Created once in start and closed once in stop.
     */
    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Prefixes each failure message with the requested path, so a failing assertion shows which
     * page broke.
     */
    private static String assertPage(String pathAndQuery, String expected) throws Exception {
        String page = server.get(pathAndQuery);
        Assert.assertEquals(pathAndQuery + ": " + page, 200, server.status);
        Assert.assertTrue(pathAndQuery + ": " + page, page.contains(expected));
        return page;
    }

    /**
     * Rejects the response if the page contains "Erreur" or "incorrect" as well as on a non-200
     * status, because configuration errors come back as a normal page.
     */
    private static String postOk(String... nameValues) throws Exception {
        String page = server.post("/Configuration", nameValues);
        Assert.assertEquals(page, 200, server.status);
        Assert.assertFalse(page, page.contains("Erreur") || page.contains("incorrect"));
        return page;
    }

    /**
     * Reads every regular file under BDF-INF in full as UTF-8 and returns true at the first one
     * containing the text, skipping directories. The cast to Iterable lets the walk stream be used
     * in a for loop while try-with-resources closes it.
     */
    private static boolean dataContains(String text) throws Exception {
        try (Stream<Path> paths = Files.walk(server.dataDirectory.resolve("BDF-INF"))) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if ((Files.isRegularFile(path)) && (new String(Files.readAllBytes(path), StandardCharsets.UTF_8).contains(text))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void identification() throws Exception {
        assertPage("/Configuration?page=config-core", "value=\"Identification\"");
        // A valid basename is stored and shown back as the field value, on the returned page and
        // on a fresh GET.
        String page = postOk("cmd", "Identification", "page", "config-core", "basename", "mabase", "authorityuuid", "0d9a0a8e-3f52-4b7a-9b0e-5f3a7c1d2e4f");
        Assert.assertTrue(page, page.contains("value=\"mabase\""));
        assertPage("/Configuration?page=config-core", "value=\"mabase\"");
        // a wrong name gets the program's own message
        page = server.post("/Configuration", "cmd", "Identification", "page", "config-core", "basename", "ma base!", "authorityuuid", "0d9a0a8e-3f52-4b7a-9b0e-5f3a7c1d2e4f");
        // The error is reported inside the page under the configuration-error heading, with the
        // program's message for the name.
        Assert.assertTrue(page, page.contains("Erreur dans la configuration :</span>") && page.contains("Nom de base incorrect"));
    }

    @Test
    public void url() throws Exception {
        assertPage("/Configuration?page=config-core", "value=\"Url\"");
        // The insert URL comes back as a field value on the returned page.
        String page = postOk("cmd", "Url", "page", "config-core", "inserturl", "http://localhost/insert/");
        Assert.assertTrue(page, page.contains("value=\"http://localhost/insert/\""));
    }

    @Test
    public void langConfig() throws Exception {
        assertPage("/Configuration?page=config-core", "value=\"LangConfig\"");
        // Several working languages are sent as one ";"-separated value; the supplementary
        // language "de" is shown back on its own.
        String page = postOk("cmd", "LangConfig", "page", "config-core", "workinglang", "fr;en", "alllang", "0", "supplementarylang", "de");
        Assert.assertTrue(page, page.contains("value=\"fr;en\""));
        Assert.assertTrue(page, page.contains("value=\"de\""));
    }

    @Test
    public void userAllowChange() throws Exception {
        assertPage("/Configuration?page=config-core", "value=\"UserAllowChange\"");
        // Only "data" is sent, so only its checkbox comes back checked. In the regex, (?s) lets .*
        // cross line ends, and [^>]* keeps the name and checked within one tag.
        String page = postOk("cmd", "UserAllowChange", "page", "config-core", "data", "1");
        Assert.assertTrue(page, page.matches("(?s).*name=\"data\"[^>]*checked.*"));
        Assert.assertFalse(page, page.matches("(?s).*name=\"password\"[^>]*checked.*"));
    }

    @Test
    public void intitules() throws Exception {
        assertPage("/Configuration?page=config-intitules", "value=\"Intitules\"");
        // The long title is shown back on the returned page.
        String page = postOk("cmd", "Intitules", "page", "config-intitules", "shortfr", "Ma base", "longfr", "Ma base de fiches");
        Assert.assertTrue(page, page.contains("Ma base de fiches"));
    }

    @Test
    public void paths() throws Exception {
        assertPage("/Configuration?page=config-paths", "value=\"Paths\"");
        // The data directory is used for every directory field, so each one points to a directory
        // that exists.
        String dir = server.dataDirectory.toString();
        String page = postOk("cmd", "Paths", "page", "config-paths", "wwwroot", dir, "directory_output_public", dir, "externalurl_output_public", "http://localhost/pub/", "directory_output_private", dir, "externalurl_output_private", "http://localhost/priv/");
        Assert.assertTrue(page, page.contains("http://localhost/pub/"));
        // The wwwroot field value must begin with the directory path that was sent.
        Assert.assertTrue(page, page.contains("name=\"wwwroot\" value=\"" + dir));
    }

    @Test
    public void logos() throws Exception {
        assertPage("/Configuration?page=config-logos", "value=\"ResourceUpdate\"");
        // Before any upload, the logos page shows the default small icon at rsc/icon.png.
        assertPage("/Configuration?page=config-logos", "<legend>Petite ic\u00f4ne</legend><p>Ic\u00f4ne par d\u00e9faut&nbsp;: <img src=\"rsc/icon.png\"");
        String boundary = "----bdf";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Builds the multipart body inline: cmd, the resource name logo.png, then a file part
        // declared as image/png.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"cmd\"\r\n\r\nResourceUpdate\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"rscname\"\r\n\r\nlogo.png\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"rscfile\"; filename=\"logo.png\"\r\nContent-Type: image/png\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        // A handful of bytes is enough content for the upload; the test checks only where the
        // resource is served and its content type.
        body.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String page = server.send("POST", "/Configuration", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        Assert.assertEquals(page, 200, server.status);
        Assert.assertTrue(page, page.contains("rsc/logo.png"));
        // The uploaded resource is then served under rsc/ with an image/png content type.
        server.get("/rsc/logo.png");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(server.headers, server.headers.contains("image/png"));
    }

    @Test
    public void subsetKeyTree() throws Exception {
        assertPage("/Configuration?page=config-subsetkeytree", "value=\"GroupCreation\"");
        // Creates a group labelled through the group/fr field; later commands refer to it by
        // groupname 1, which the test assumes is the name of the first group.
        String page = postOk("cmd", "GroupCreation", "page", "config-subsetkeytree", "group/fr", "Premier groupe");
        Assert.assertTrue(page, page.contains("value=\"Premier groupe\""));
        page = postOk("cmd", "GroupChange", "page", "config-subsetkeytree", "groupname", "1", "group/fr", "Groupe un");
        Assert.assertTrue(page, page.contains("value=\"Groupe un\""));
        // Corpus "livres" is created so that Position has a corpus to place; the position text, a
        // line "@1" followed by "livres", is echoed back under the corpus-order heading.
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "livres", "corpustype", "normal");
        page = postOk("cmd", "Position", "page", "config-subsetkeytree", "grouptype", "corpus", "subsetposition", "@1\nlivres");
        Assert.assertTrue(page, page.contains("@1\nlivres") && page.contains("<h3>Ordre des corpus</h3>"));
        // After removal, the group's label no longer appears.
        page = postOk("cmd", "GroupRemove", "page", "config-subsetkeytree", "groupname", "1");
        Assert.assertFalse(page, page.contains("Groupe un"));
    }

    @Test
    public void extensions() throws Exception {
        assertPage("/Configuration?page=config-extensions", "value=\"PageSubstitution\"");
        // The substitution text is echoed on the page and, through dataContains, is also found in
        // a file under BDF-INF.
        String page = postOk("cmd", "PageSubstitution", "page", "config-extensions", "pages", "fiche = mafiche\n");
        Assert.assertTrue(page, page.contains("fiche = mafiche"));
        Assert.assertTrue(dataContains("mafiche"));
        // The parameter name includes a "|" that separates "group" from the menu name; the two
        // lines of the value are kept as sent.
        page = postOk("cmd", "LinkPathGroup", "page", "config-extensions", "group|main.actionmenu", "Corpus\nThesaurus");
        Assert.assertTrue(page, page.contains("Corpus\nThesaurus"));
        // the configuration manager is written at once and read back by the next run
        server.restart();
        server.login();
        // After the restart and a new login, the menu value is still shown, so it was read back
        // from disk.
        assertPage("/Configuration?page=config-extensions", "Corpus\nThesaurus");
    }

    @Test
    public void olderPageNames() throws Exception {
        // Each short page name opens the page that holds the listed command, and with no page
        // parameter the action shows the core page.
        String[][] pages = {{"core", "Identification"}, {"intitules", "Intitules"}, {"paths", "Paths"}, {"logos", "ResourceUpdate"}, {"ui", "GroupCreation"}};
        for (String[] pageCommand : pages) {
            assertPage("/Configuration?page=" + pageCommand[0], "value=\"" + pageCommand[1] + "\"");
        }
        assertPage("/Configuration", "value=\"Identification\"");
    }

}
