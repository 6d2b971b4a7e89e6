/*
 * Pairs a redacteur key with a role name in a serializable bean; only the key is checked, and a
 * null key throws IllegalArgumentException.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class RoleRedacteurBean implements Serializable {

    private String roleName;
    private String redacteurKey;

    public RoleRedacteurBean() {

    }

    /**
     * The key is set first, so a null key throws before the role name is stored.
     */
    public RoleRedacteurBean(String redacteurKey, String roleName) {
        setRedacteurKey(redacteurKey);
        setRoleName(roleName);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
