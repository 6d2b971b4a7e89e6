/*
 * Serializable pair of a redacteur key in text form and its password; it is restored only if the
 * key parses and the redacteur exists.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class PasswordRedacteurBean implements Serializable {

    private String password;
    private String redacteurKey;

    public PasswordRedacteurBean() {
    }

    /**
     * The first argument is the redacteur key, and it goes through the checking setter, so a null
     * key throws IllegalArgumentException.
     */
    public PasswordRedacteurBean(String toString, String password) {
        setRedacteurKey(toString);
        setPassword(password);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Unlike the key, any value is accepted, null included.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getRedacteurKey() {
        return redacteurKey;
    }

    public void setRedacteurKey(String redacteurKey) {
        if (redacteurKey == null) {
            throw new IllegalArgumentException("redacteurKey is null");
        }
        this.redacteurKey = redacteurKey;
    }
}
