/*
 * Serializable holder for role assignments; on restore only entries named admin take effect, and a
 * null array grants nothing.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class PermissionManagerBean implements Serializable, ManagerBean {

    /**
     * Stored by reference as given, with no copy.
     */
    private RoleRedacteurBean[] roleRedacteurBeanArray;

    public PermissionManagerBean() {
    }

    public RoleRedacteurBean[] getRoleRedacteurBeanArray() {
        return roleRedacteurBeanArray;
    }

    public void setRoleRedacteurBeanArray(RoleRedacteurBean[] roleRedacteurBeanArray) {
        this.roleRedacteurBeanArray = roleRedacteurBeanArray;
    }
}
