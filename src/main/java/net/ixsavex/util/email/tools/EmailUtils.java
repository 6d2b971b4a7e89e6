package net.ixsavex.util.email.tools;

import java.util.Properties;

import net.ixsavex.util.email.Email;
import net.ixsavex.util.email.MultiPartEmail;
import net.ixsavex.util.email.SimpleEmail;
import net.ixsavex.util.smtp.SmtpParameters;

/**
 * Static helpers that build emails already set up from an SMTP configuration.
 */
public class EmailUtils {

    private EmailUtils() {
    }

    public static SimpleEmail newSimpleEmail(SmtpParameters smtpParameters) {
        SimpleEmail simpleEmail = new SimpleEmail();
        init(simpleEmail, smtpParameters);
        return simpleEmail;
    }

    public static MultiPartEmail newMultipartEmail(SmtpParameters smtpParameters) {
        MultiPartEmail email = new MultiPartEmail();
        init(email, smtpParameters);
        return email;
    }

    /**
     * Only authentication types 2, 3 and 4 set credentials; any other value leaves the email
     * without authentication or POP settings.
     */
    private static void init(Email email, SmtpParameters smtpParameters) {
        email.setHostName(smtpParameters.getHost());
        email.setSmtpPort(smtpParameters.getPort());
        short authentificationType = smtpParameters.getAuthentificationType();
        // 2: basic authentication, 3: POP before SMTP, 4: authentication with STARTTLS
        switch (authentificationType) {
            case 2:
            case 4:
                email.setAuthentication(smtpParameters.getUsername(), smtpParameters.getPassword());
                break;
            case 3:
                email.setPopBeforeSmtp(true, smtpParameters.getPopHost(), smtpParameters.getPopUsername(), smtpParameters.getPopPassword());
                break;
        }
        // Body and subject are both set to UTF-8, so non-ASCII text works in either.
        email.setCharset("UTF-8");
        email.setCharsetSubject("UTF-8");
        // Type 4 uses the same credentials as type 2 and also needs STARTTLS session properties.
        // The TLS socket factory is named under mail.smtp.ssl, so JavaMail uses it only for the
        // STARTTLS upgrade, after the plain-text greeting.
        if (authentificationType == 4) {
            Properties properties = new Properties();
            properties.put("mail.smtp.starttls.enable", "true");
            properties.put("mail.smtp.socketFactory.port", String.valueOf(smtpParameters.getPort()));
            properties.put("mail.smtp.ssl.socketFactory.class", LaxSSLSocketFactory.class.getName());
            properties.put("mail.smtp.socketFactory.fallback", "false");
            email.setSupplementarySessionProperties(properties);
        }
    }

}
