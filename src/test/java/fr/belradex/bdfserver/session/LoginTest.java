/*
 * Drives a test server through the session cycle and checks which page each request returns. The
 * login form is recognised by its "bdf-password" field. In the first test, logging in leads to the
 * accueil page, and Session Exit ends the session so the menu asks for the password again. In the
 * second test, a wrong password or sphere must return the login form with its message, and an XML
 * request body must get an XML report. Each test opens its own BdfTestServer in
 * try-with-resources, so the server is closed even when an assertion fails.
 */
package fr.belradex.bdfserver.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.belradex.bdfserver.BdfTestServer;

import org.junit.Test;

public class LoginTest {

    @Test
    public void askedToLoginThenTheRedacteurSeesAPageAndLogsOut() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            String page = server.get("/Affichage?page=menu");
            // With no session yet, asking for the menu must return the login form instead of the
            // menu.
            assertTrue(page, page.contains("bdf-password"));
            page = server.login();
            // server.status holds the HTTP status of the last request, so it is checked right
            // after login.
            assertEquals(200, server.status);
            assertTrue(page, page.contains("Affichage?page=accueil"));
            page = server.get("/Affichage?page=recensements");
            assertTrue(page, page.contains("redaction"));
            // The page returned on exit is kept because its form is posted again further down.
            String exitPage = server.get("/Session?cmd=Exit");
            // The login form appearing again proves the session really ended.
            page = server.get("/Affichage?page=menu");
            assertTrue(page, page.contains("bdf-password"));
            // the form of the page shown after logout opens a new session on the menu
            page = server.postForm(exitPage, "bdf-password", "bdf-sphere", BdfTestServer.SPHERE, "bdf-idsphere", BdfTestServer.IDSPHERE, "bdf-password", BdfTestServer.PASSWORD);
            assertTrue(page, page.contains("Affichage?page=accueil"));
        }
    }

    @Test
    public void wrongPasswordOrSphereGetsTheLoginPageWithItsError() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            // The sphere is right but the password is wrong, so the expected text is the password
            // message.
            String page = server.post("/Affichage?page=menu", "bdf-sphere", BdfTestServer.SPHERE, "bdf-idsphere", BdfTestServer.IDSPHERE, "bdf-password", "wrong");
            assertTrue(page, page.contains("bdf-password") && page.contains("Mot de passe incorrect."));
            // The password is right but the sphere "inconnue" is not known, so a different message
            // is expected.
            page = server.post("/Affichage?page=menu", "bdf-sphere", "inconnue", "bdf-idsphere", BdfTestServer.IDSPHERE, "bdf-password", BdfTestServer.PASSWORD);
            assertTrue(page, page.contains("Sph\u00e8re inconnue."));
            // an XML client gets the error as an XML report
            String xml = "<request bdf-sphere=\"" + BdfTestServer.SPHERE + "\" bdf-idsphere=\"" + BdfTestServer.IDSPHERE + "\" bdf-password=\"wrong\"/>";
            // Sent as text/xml, the same bad login must come back as an XML document carrying the
            // error key instead of the French sentence.
            page = server.send("POST", "/Affichage?page=menu", "text/xml", xml.getBytes("UTF-8"));
            assertTrue(page, page.startsWith("<?xml") && page.contains("login_err_password"));
        }
    }
}
