/*
 * Holds the role/redactor pairs for permission management. The array is stored and returned by
 * reference, without copying or checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class PermissionManagerBean implements Serializable, ManagerBean {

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
