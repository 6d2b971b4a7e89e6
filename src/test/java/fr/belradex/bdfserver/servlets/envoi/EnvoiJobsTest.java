package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.BdfTestServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import net.ixsavex.util.email.EmailTest;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the action Envoi: a fiche sent by mail through the SMTP server that the settings
 * name (a receiver of EmailTest on a free local port), and the failure page once it is gone.
 */
public class EnvoiJobsTest {

    private static BdfTestServer server;
    private static ServerSocket smtpSocket;
    private static Thread smtpThread;
    private final static StringBuilder received = new StringBuilder();

    @BeforeClass
    public static void start() throws Exception {
        smtpSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        smtpThread = new Thread(() -> EmailTest.receive(smtpSocket, received));
        smtpThread.start();
        System.setProperty("bdf.smtp.host", "127.0.0.1");
        System.setProperty("bdf.smtp.port", String.valueOf(smtpSocket.getLocalPort()));
        server = new BdfTestServer();
        server.login();
        server.post("/Sphere", "cmd", "RedacteurChange", "sphere", BdfTestServer.SPHERE, "idsphere", BdfTestServer.IDSPHERE, "nom", "Administrateur", "prenom", "", "addrspec", "admin@exemple.org");
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "annonces", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "annonces");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        smtpSocket.close();
        System.clearProperty("bdf.smtp.host");
        System.clearProperty("bdf.smtp.port");
    }

    @Test
    public void formsAndEmptySubject() throws Exception {
        String page = server.get("/Envoi?page=send-form&type=ficheunique&corpus=annonces&idcorpus=1");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"send-confirmation\"") && page.contains("Envoi d\u2019une fiche") && page.contains("name=\"idcorpus\" value=\"1\""));
        page = server.post("/Envoi", "page", "send-confirmation", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("value=\"Send\"") && page.contains("lui@exemple.org") && page.contains("name=\"idcorpus\" value=\"1\""));
        page = server.get("/Envoi?type=ficheunique&corpus=annonces&idcorpus=1");
        Assert.assertTrue(page, page.contains("value=\"Send\"") && page.contains("name=\"idcorpus\""));
        page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("L\u2019objet est vide."));
    }

    @Test
    public void ficheIsSentThenFailureShown() throws Exception {
        String page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("La fiche a \u00e9t\u00e9 envoy\u00e9e."));
        smtpThread.join(5000);
        String data = received.toString();
        Assert.assertTrue(data, data.contains("RCPT TO:<lui@exemple.org>") && data.contains("MAIL FROM:<admin@exemple.org>") && data.contains("Bonjour"));
        page = server.post("/Envoi", "cmd", "Send", "type", "ficheunique", "corpus", "annonces", "idcorpus", "1", "to", "lui@exemple.org", "subject", "Une annonce", "msg", "Bonjour");
        Assert.assertTrue(page, page.contains("\u00c9chec de l\u2019envoi"));
    }

}
