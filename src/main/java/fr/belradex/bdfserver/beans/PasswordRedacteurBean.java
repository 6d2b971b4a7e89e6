/*
 * Pairs a redacteur key with a password in a serializable bean; the key must be non-null when set,
 * and the password is not checked.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class PasswordRedacteurBean implements Serializable {

    private String password;
    private String redacteurKey;

    /**
     * Leaves redacteurKey null, because only setRedacteurKey enforces the non-null rule.
     */
    public PasswordRedacteurBean() {

    }

    public PasswordRedacteurBean(String redacteurKey, String password) {
        setRedacteurKey(redacteurKey);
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
