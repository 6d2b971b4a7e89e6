/*
 * Pairs a redactor key with a password. The key setter rejects null, while the password setter
 * stores any value, null included.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class PasswordRedacteurBean implements Serializable {

    private String password;
    private String redacteurKey;

    public PasswordRedacteurBean() {
    }

    /**
     * The key is set before the password, so a null key throws before anything is stored.
     */
    public PasswordRedacteurBean(String redacteurBaseKey, String password) {
        setRedacteurKey(redacteurBaseKey);
        setPassword(password);
    }

    public String getPassword() {
        return password;
    }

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
