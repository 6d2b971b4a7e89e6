package fr.belradex.bdfserver.email;

import net.ixsavex.util.smtp.SmtpParameters;

/**
 * Donne les paramètres SMTP du serveur ; null quand aucun serveur SMTP n'est configuré, l'envoi
 * par courriel est alors indisponible.
 */
public class SmtpManager {

    private final SmtpParameters smtpParameters;

    public SmtpManager(SmtpParameters smtpParameters) {
        this.smtpParameters = smtpParameters;
    }

    public SmtpParameters getSmtpParameters() {
        return smtpParameters;
    }

    public boolean isSmtpAvailable() {
        return (smtpParameters != null);
    }

}
