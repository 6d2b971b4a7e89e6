/*
 * Describes how one component appears in the interface: its key, input settings, labels, an
 * options string and a duplicate flag. Every field starts as null or false, and every setter
 * stores its argument without checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.util.text.LibelleBean;

public class ComponentUiBean implements Serializable {

    /**
     * Stays null until setHtmlInputBean is called, and getHtmlInputBean returns null until then.
     */
    private HtmlInputBean htmlInputBean = null;
    private String key = null;
    /**
     * The array is stored and returned by reference, so changes a caller makes to its elements
     * show in this bean.
     */
    private LibelleBean[] libelleBeanArray = null;
    private String options = null;
    private boolean duplicate = false;

    public ComponentUiBean() {
    }

    public HtmlInputBean getHtmlInputBean() {
        return htmlInputBean;
    }

    public void setHtmlInputBean(HtmlInputBean htmlInputBean) {
        this.htmlInputBean = htmlInputBean;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public LibelleBean[] getLibelleBeanArray() {
        return libelleBeanArray;
    }

    public void setLibelleBeanArray(LibelleBean[] libelleBeanArray) {
        this.libelleBeanArray = libelleBeanArray;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

}
