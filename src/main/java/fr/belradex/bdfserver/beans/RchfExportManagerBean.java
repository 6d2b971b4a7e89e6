/*
 * Carries the RchfExportBean definitions for the configuration manager. The setter stores the
 * array as given, null included, and the getter returns that same reference.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.basedefiches.scrutariexport.beans.RchfExportBean;

public class RchfExportManagerBean implements Serializable, ManagerBean {

    private RchfExportBean[] rchfExportBeanArray;

    public RchfExportManagerBean() {

    }

    public RchfExportBean[] getRchfExportBeanArray() {
        return rchfExportBeanArray;
    }

    public void setRchfExportBeanArray(RchfExportBean[] rchfExportBeanArray) {
        this.rchfExportBeanArray = rchfExportBeanArray;
    }

}
