/*
 * Serializable pair of a redacteur key and a role name. The key cannot be set to null through the
 * setter, while the role name can.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class RoleRedacteurBean implements Serializable {

    private String roleName;
    private String redacteurKey;

    public RoleRedacteurBean() {
    }

    /**
     * Both arguments go through their setters, so a null key throws IllegalArgumentException.
     */
    public RoleRedacteurBean(String redacteurKey, String roleName) {
        setRedacteurKey(redacteurKey);
        setRoleName(roleName);
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Accepts any value, null included, with no check.
     */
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
