/*
 * Sends mail through the email classes to a minimal SMTP server on a loopback socket in a second
 * thread, then checks what that server received. The server socket binds port 0 so the system
 * picks a free port, which is then handed to SmtpParameters. receive answers each command with a
 * fixed reply and records every line into a shared StringBuilder. Each test reads that
 * StringBuilder after joining the thread with a five-second limit.
 */
package net.ixsavex.util.email;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.mail.util.ByteArrayDataSource;

import net.ixsavex.util.email.tools.EmailUtils;
import net.ixsavex.util.smtp.SmtpParameters;

import org.junit.Assert;
import org.junit.Test;

public class EmailTest {

    @Test
    public void multipartMailReachesTheSmtpServer() throws Exception {
        // Bound to loopback with a backlog of 1, since a single client connection is expected.
        ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StringBuilder received = new StringBuilder();
        Thread sink = new Thread(() -> receive(serverSocket, received));
        sink.start();
        SmtpParameters smtpParameters = new SmtpParameters();
        smtpParameters.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        smtpParameters.setPort(serverSocket.getLocalPort());
        MultiPartEmail email = EmailUtils.newMultipartEmail(smtpParameters);
        email.setFrom("moi@exemple.org", "Éloïse");
        email.addTo("toi@exemple.org");
        email.setSubject("Fiche n°1");
        email.setMsg("Bonjour");
        email.attach(new ByteArrayDataSource("<fiche/>", "text/xml"), "fiche-1.xml", "");
        email.send();
        // join returns after five seconds even if the server thread is still running. An
        // incomplete exchange then shows up as failing contains checks rather than a hang.
        sink.join(5000);
        String data = received.toString();
        Assert.assertTrue(data.contains("RCPT TO:<toi@exemple.org>"));
        // A subject with a non-ASCII character is sent as an encoded word beginning "=?UTF-8?".
        Assert.assertTrue(data.contains("Subject: =?UTF-8?"));
        Assert.assertTrue(data.contains("filename=fiche-1.xml"));
        Assert.assertTrue(data.contains("Bonjour"));
    }

    @Test(expected = EmailException.class)
    public void wrongAddressIsRefused() throws Exception {
        // An address containing spaces is refused as soon as it is added, before any send.
        new SimpleEmail().addTo("not an address");
    }

    /**
     * A one-connection SMTP receiver: what the client writes is appended to received.
     */
    public static void receive(ServerSocket serverSocket, StringBuilder received) {
        // The accepted socket and the server socket are both closed by try-with-resources, so the
        // port is released once the single conversation ends.
        try (Socket socket = serverSocket.accept(); ServerSocket closing = serverSocket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            writer.print("220 sink\r\n");
            writer.flush();
            boolean inData = false;
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line is recorded, commands and message data alike, which is what the
                // assertions search.
                received.append(line).append('\n');
                if (inData) {
                    // While in DATA, only a line holding a lone "." ends the message, and it is
                    // then confirmed with 250.
                    if (line.equals(".")) {
                        inData = false;
                        writer.print("250 ok\r\n");
                    }
                } else if (line.startsWith("DATA")) {
                    inData = true;
                    writer.print("354 go\r\n");
                } else if (line.startsWith("QUIT")) {
                    writer.print("221 bye\r\n");
                    writer.flush();
                    return;
                } else {
                    // Any other command gets a plain 250, so the receiver accepts whatever the
                    // client sends outside DATA.
                    writer.print("250 ok\r\n");
                }
                writer.flush();
            }
        } catch (Exception e) {
            // A failure is appended as text, so it shows up in the checked output instead of being
            // lost with the thread.
            received.append(e);
        }
    }

    @Test
    public void starttlsAuthentificationReadsThePlainGreeting() throws Exception {
        ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StringBuilder received = new StringBuilder();
        Thread sink = new Thread(() -> receive(serverSocket, received));
        sink.start();
        SmtpParameters smtpParameters = new SmtpParameters();
        smtpParameters.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        smtpParameters.setPort(serverSocket.getLocalPort());
        smtpParameters.setAuthentificationType((short) 4);
        smtpParameters.setUsername("moi");
        smtpParameters.setPassword("secret");
        SimpleEmail email = EmailUtils.newSimpleEmail(smtpParameters);
        email.setFrom("moi@exemple.org", "Moi");
        email.addTo("toi@exemple.org");
        email.setSubject("Fiche");
        email.setMsg("Bonjour");
        email.send();
        sink.join(5000);
        // The received text is the failure message, so the transcript is shown when RCPT TO is
        // missing.
        Assert.assertTrue(received.toString(), received.toString().contains("RCPT TO:<toi@exemple.org>"));
    }

}
