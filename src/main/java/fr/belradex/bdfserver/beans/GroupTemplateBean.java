/*
 * Names a group and holds its labels as LibelleBean entries. Both fields start null and are stored
 * without checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.util.text.LibelleBean;

public class GroupTemplateBean implements Serializable {

    private String groupName = null;
    /**
     * Stored and returned by reference without copying, so the caller and this bean share the same
     * array.
     */
    private LibelleBean[] libelleBeanArray = null;

    public GroupTemplateBean() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public LibelleBean[] getLibelleBeanArray() {
        return libelleBeanArray;
    }

    public void setLibelleBeanArray(LibelleBean[] libelleBeanArray) {
        this.libelleBeanArray = libelleBeanArray;
    }

}
