/*
 * Holds a legacy group template: a group name and its labels, both null until set, with the label
 * array stored and returned by reference.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

import net.ixsavex.util.text.LibelleBean;

public class GroupTemplateBean implements Serializable {

    private String groupName = null;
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
