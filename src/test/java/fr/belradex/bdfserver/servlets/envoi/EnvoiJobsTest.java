/*
 * Drives the Envoi servlet of a BdfTestServer through its forms and its Send command. Each test
 * checks the pages the servlet answers and, for a real sending, the SMTP dialogue that a local
 * receiver records. The class setup picks a free loopback port and points the bdf.smtp system
 * properties at it. It then creates a redacteur address, a corpus with two fiches and a sort
 * order, which every test shares through the one static server. A mail only reaches a listener
 * while send holds the port open, so a Send posted outside send finds no SMTP server there and
 * must fail.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.BdfTestServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import net.ixsavex.util.email.EmailTest;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the action Envoi: a fiche, a selection and a compilation sent by mail through the
 * SMTP server that the settings name (a receiver of EmailTest on a local port, one per sending),
 * and the failure page when none listens.
 */
public class EnvoiJobsTest {

    private static BdfTestServer server;
    private static int smtpPort;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed right away so that the
        // port is unbound again when send binds its own receiver to it.
        try (ServerSocket freeSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            smtpPort = freeSocket.getLocalPort();
        }
        // Set before the server is built, so that they are already in place when it starts; stop
        // clears them again after the server closes.
        System.setProperty("bdf.smtp.host", "127.0.0.1");
        System.setProperty("bdf.smtp.port", String.valueOf(smtpPort));
        server = new BdfTestServer();
        server.login();
        server.post("/Sphere", "cmd", "RedacteurChange", "sphere", BdfTestServer.SPHERE, "idsphere", BdfTestServer.IDSPHERE, "nom", "Administrateur", "prenom", "", "addrspec", "admin@exemple.org");
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "annonces", "corpustype", "normal");
        // Two fiches, the second titled Seconde annonce; the tests address them as idcorpus 1 and
        // 2.
        server.post("/Saisie", "cmd", "Create", "corpus", "annonces");
        server.post("/Saisie", "cmd", "Create", "corpus", "annonces", "titre", "Seconde annonce");
        server.post("/Selection", "cmd", "Change", "ordre-tri", "idcorpus");
    }

    /**
     * Sends one mail (the command Send that the request posts) to a receiver that listens for it
     * alone; returns the page, then what the receiver got.
     */
    private static String[] send(Callable<String> request) throws Exception {
        StringBuilder received = new StringBuilder();
        // Bound again on each call, on the port that the settings name, and only until this call
        // closes it.
        ServerSocket smtpSocket = new ServerSocket(smtpPort, 1, InetAddress.getLoopbackAddress());
        // The receiver thread starts before the request is made, so the socket is already
        // listening when the server connects to send the mail.
        Thread smtpThread = new Thread(() -> EmailTest.receive(smtpSocket, received));
        smtpThread.start();
        String page = request.call();
        // Waits at most five seconds for the receiver to end before its buffer is read. Closing
        // the socket afterwards frees the port for the next call.
        smtpThread.join(5000);
        smtpSocket.close();
        return new String[]{page, received.toString()};
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        System.clearProperty("bdf.smtp.host");
        System.clearProperty("bdf.smtp.port");
    }

    @Test
    public void formsAndEmptySubject() throws Exception {
        // The send form of one fiche must carry the next step, send-confirmation, and keep the
        // fiche's idcorpus as a field.
        String page = server.get("/Envoi?page=send-form&type=ficheunique&corpus=annonces&idcorpus=1");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"send-confirmation\"") && page.contains("Envoi d\u2019une fiche") && page.contains("name=\"idcorpus\" value=\"1\""));
        page = server.post("/Envoi", "page", "send-confirmation", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("value=\"Send\"") && page.contains("lui@exemple.org") && page.contains("name=\"idcorpus\" value=\"1\""));
        // Without a page parameter the answer is straight away the form with the Send command.
        page = server.get("/Envoi?type=ficheunique&corpus=annonces&idcorpus=1");
        Assert.assertTrue(page, page.contains("value=\"Send\"") && page.contains("name=\"idcorpus\""));
        page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("L\u2019objet est vide."));
        // A recipient that is not an address is looked up as a redacteur and, here, not found.
        page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "personne", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("R\u00e9dacteur inconnu"));
    }

    @Test
    public void ficheIsSentThenFailureShown() throws Exception {
        String[] sent = send(() -> server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour"));
        Assert.assertTrue(sent[0], sent[0].contains("La fiche a \u00e9t\u00e9 envoy\u00e9e."));
        Assert.assertTrue(sent[1], sent[1].contains("RCPT TO:<lui@exemple.org>") && sent[1].contains("MAIL FROM:<admin@exemple.org>") && sent[1].contains("Bonjour"));
        // Posted outside send, so no receiver listens on the port and the page reports the
        // failure.
        String page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("\u00c9chec de l\u2019envoi"));
    }

    @Test
    public void selectionFromTheSendForm() throws Exception {
        String page = server.get("/Envoi?page=send-form&type=selection");
        Assert.assertTrue(page, page.contains("Envoi de la s\u00e9lection") && page.contains("name=\"selection_annonces\" value=\"2\""));
        // the hidden copy, ticked as served, is unticked
        String confirmation = server.postForm(page, "value=\"send-confirmation\"", "selection_annonces", "2", "to", "lui@exemple.org", "bcc", null, "subject", "Deux", "msg", "Bonjour");
        Assert.assertTrue(confirmation, confirmation.contains("value=\"Send\"") && confirmation.contains("name=\"selection_annonces\" value=\"2\""));
        String[] sent = send(() -> server.postForm(confirmation, "value=\"Send\""));
        Assert.assertTrue(sent[0], sent[0].contains("La s\u00e9lection a \u00e9t\u00e9 envoy\u00e9e."));
        // Only the ticked fiche 2 appears in the mail, as annonces-2.html; fiche 1 does not.
        Assert.assertTrue(sent[1], sent[1].contains("annonces-2.html") && !sent[1].contains("annonces-1.html"));
        Assert.assertFalse(sent[1], sent[1].contains("RCPT TO:<admin@exemple.org>"));
    }

    @Test
    public void compilationFromTheOlderForm() throws Exception {
        // The older form, without a page parameter, offers compilation as a type and lists the
        // fiches, here by the second one's title.
        String page = server.get("/Envoi?type=compilation");
        Assert.assertTrue(page, page.contains("value=\"compilation\"") && page.contains("Seconde annonce"));
        page = server.get("/Envoi?page=send-form&type=compilation");
        Assert.assertTrue(page, page.contains("Envoi d\u2019une compilation") && page.contains("name=\"type\" value=\"compilation\""));
        page = server.get("/Envoi?type=selection");
        Assert.assertTrue(page, page.contains("name=\"selection_annonces\" value=\"2\""));
        String[] sent = send(() -> server.post("/Envoi", "cmd", "Send", "type", "compilation", "to", "lui@exemple.org", "subject", "Tout", "msg", "Bonjour"));
        Assert.assertTrue(sent[0], sent[0].contains("La compilation a \u00e9t\u00e9 envoy\u00e9e."));
        // The compilation appears in the mail as compilation.html.
        Assert.assertTrue(sent[1], sent[1].contains("compilation.html"));
    }

}
