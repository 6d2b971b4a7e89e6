/*
 * Pairs a redactor key with a role name. Only the key is checked: a null key throws
 * IllegalArgumentException, while a null role name is stored.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class RoleRedacteurBean implements Serializable {

    private String roleName;
    private String redacteurKey;

    public RoleRedacteurBean() {
    }

    /**
     * The key comes first in the argument list, which is the reverse of the field order. A null
     * key throws before the role name is set.
     */
    public RoleRedacteurBean(String redacteurBaseKey, String roleName) {
        setRedacteurKey(redacteurBaseKey);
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

    public void setRedacteurKey(String redacteurBaseKey) {
        if (redacteurBaseKey == null) {
            throw new IllegalArgumentException("redacteurKey is null");
        }
        this.redacteurKey = redacteurBaseKey;
    }

}
