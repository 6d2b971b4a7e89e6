/*
 * Serializable holder for the stored export list; a null array gives the export manager no
 * definitions when ManagerBeanStorage rebuilds it.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public class RchfExportManagerBean implements Serializable, ManagerBean {

    /**
     * Stored by reference as given, with no copy.
     */
    private RchfExportBean[] rchfExportBeanArray;
    
    public RchfExportManagerBean() {
    }

    public RchfExportBean[] getRchfExportBeanArray() {
        return rchfExportBeanArray;
    }
    
    public void setRchfExportBeanArray(RchfExportBean[] array) {
        this.rchfExportBeanArray = array;
    }
    
}
