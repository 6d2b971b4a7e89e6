/*
 * Collects SMTP settings, addresses and subject through setters; send then builds a javax.mail
 * Session and MimeMessage and hands the body to the subclass's buildContent. Addresses are parsed
 * and validated when added, using the charset set at that moment, so setCharset should come before
 * setFrom, addTo and addBcc. send needs a host and a from address; each javax.mail failure reaches
 * the caller as an EmailException.
 */
package net.ixsavex.util.email;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A mail sent through javax.mail: server settings, addresses, subject; the subclass builds the
 * body.
 */
public abstract class Email {

    private String hostName;
    /**
     * Used unless setSmtpPort changes it.
     */
    private int smtpPort = 25;
    private String username;
    private String password;
    private boolean popBeforeSmtp = false;
    private String popHost;
    private String popUsername;
    private String popPassword;
    /**
     * Copied into the session properties last, so its keys override the host, port and auth values
     * set by send.
     */
    private Properties supplementarySessionProperties;
    /**
     * Used to encode personal names in addresses and read by subclasses through getCharset for the
     * body text; it may stay null.
     */
    private String charset;
    private String charsetSubject;
    private InternetAddress from;
    private final List<InternetAddress> toList = new ArrayList<InternetAddress>();
    private final List<InternetAddress> bccList = new ArrayList<InternetAddress>();
    private String subject;

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setSmtpPort(int smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setAuthentication(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setPopBeforeSmtp(boolean popBeforeSmtp, String popHost, String popUsername, String popPassword) {
        this.popBeforeSmtp = popBeforeSmtp;
        this.popHost = popHost;
        this.popUsername = popUsername;
        this.popPassword = popPassword;
    }

    public void setSupplementarySessionProperties(Properties supplementarySessionProperties) {
        this.supplementarySessionProperties = supplementarySessionProperties;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharsetSubject(String charsetSubject) {
        this.charsetSubject = charsetSubject;
    }

    /**
     * Replaces any earlier sender.
     */
    public void setFrom(String addrSpec, String name) throws EmailException {
        this.from = toAddress(addrSpec, name);
    }

    /**
     * Recipients pile up in call order; duplicates are kept.
     */
    public void addTo(String addrSpec) throws EmailException {
        toList.add(toAddress(addrSpec, null));
    }

    public void addTo(String addrSpec, String name) throws EmailException {
        toList.add(toAddress(addrSpec, name));
    }

    public void addBcc(String addrSpec, String name) throws EmailException {
        bccList.add(toAddress(addrSpec, name));
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public abstract void setMsg(String msg) throws EmailException;

    /**
     * Puts the body in the message.
     */
    protected abstract void buildContent(MimeMessage message) throws MessagingException;

    public void send() throws EmailException {
        if (hostName == null) {
            throw new EmailException("no SMTP host");
        }
        if (from == null) {
            throw new EmailException("no from address");
        }
        // Rebuilt on each send, so setter changes made between two sends are taken into account.
        Properties properties = new Properties();
        properties.put("mail.smtp.host", hostName);
        properties.put("mail.smtp.port", String.valueOf(smtpPort));
        // SMTP authentication is turned on only when setAuthentication gave a username; the
        // password is then passed as given, even if null.
        if (username != null) {
            properties.put("mail.smtp.auth", "true");
        }
        if (supplementarySessionProperties != null) {
            properties.putAll(supplementarySessionProperties);
        }
        Session session = Session.getInstance(properties);
        try {
            // POP before SMTP: opening and closing a POP3 store logs in before the mail goes out.
            // A failed connect throws MessagingException, which is wrapped below, and nothing is
            // sent.
            if (popBeforeSmtp) {
                Store store = session.getStore("pop3");
                store.connect(popHost, popUsername, popPassword);
                store.close();
            }
            MimeMessage message = new MimeMessage(session);
            message.setFrom(from);
            message.setRecipients(Message.RecipientType.TO, toList.toArray(new InternetAddress[toList.size()]));
            // The BCC header is set only when there are BCC recipients.
            if (!bccList.isEmpty()) {
                message.setRecipients(Message.RecipientType.BCC, bccList.toArray(new InternetAddress[bccList.size()]));
            }
            // A null charsetSubject leaves the subject's encoding to javax.mail.
            message.setSubject(subject, charsetSubject);
            message.setSentDate(new Date());
            // Called after the headers are set, so the subclass only adds the body.
            buildContent(message);
            // With a username, credentials go to Transport.send explicitly; otherwise the session
            // settings alone are used.
            if (username != null) {
                Transport.send(message, username, password);
            } else {
                Transport.send(message);
            }
        } catch (MessagingException me) {
            // Every MessagingException from the POP login, message building or sending becomes an
            // EmailException that keeps it as the cause.
            throw new EmailException(me);
        }
    }

    /**
     * The name is encoded with the current charset and validate checks the address syntax. Either
     * failure throws EmailException, so a bad address is refused when added, not at send time.
     */
    private InternetAddress toAddress(String addrSpec, String name) throws EmailException {
        try {
            InternetAddress address = new InternetAddress(addrSpec, name, charset);
            address.validate();
            return address;
        } catch (UnsupportedEncodingException | MessagingException e) {
            throw new EmailException(e);
        }
    }

}
