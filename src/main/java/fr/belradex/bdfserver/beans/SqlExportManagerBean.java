/*
 * Carries the SqlExportBean definitions for the configuration manager. The array is null until set
 * and is stored and returned by reference, without checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

public class SqlExportManagerBean implements Serializable, ManagerBean {

    private SqlExportBean[] sqlExportBeanArray;

    public SqlExportManagerBean() {
    }

    public SqlExportBean[] getSqlExportBeanArray() {
        return sqlExportBeanArray;
    }

    public void setSqlExportBeanArray(SqlExportBean[] sqlExportBeanArray) {
        this.sqlExportBeanArray = sqlExportBeanArray;
    }

}
