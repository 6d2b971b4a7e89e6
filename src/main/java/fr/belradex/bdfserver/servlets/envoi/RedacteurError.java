package fr.belradex.bdfserver.servlets.envoi;

import net.ixsavex.basedefiches.sphere.RedacteurKey;

/**
 * A redacteur named as a recipient who cannot receive the mail, with the reason: "unknown" (no
 * such redacteur), "inactif" (inactive) or "inconnu" (no e-mail address).
 */
public class RedacteurError {

    private final RedacteurKey redacteurKey;
    private final String type;

    public RedacteurError(RedacteurKey redacteurKey, String type) {
        this.redacteurKey = redacteurKey;
        this.type = type;
    }

    public RedacteurKey getRedacteurKey() {
        return redacteurKey;
    }

    public String getType() {
        return type;
    }

}
