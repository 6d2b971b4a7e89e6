/*
 * Mutable holder for the settings of a SQL export definition, built either empty or by copying
 * each getter of another SqlExportDef. A new empty bean has an empty class name and an empty
 * parameter array; its other strings start null.
 */
package net.ixsavex.basedefiches.sqlexport.beans;

import net.ixsavex.basedefiches.sqlexport.SqlExportDef;
import net.ixsavex.util.beans.ParamBean;

/**
 * Modifiable form of a SqlExportDef.
 */
public class SqlExportBean implements SqlExportDef {

    private String name;
    /**
     * The empty string, not null, selects the default export class; the setter turns null into it.
     */
    private String sqlExportClassName = "";
    private String tableExportName;
    /**
     * Starts as an empty array so a new bean can be iterated without a check; the setter stores
     * whatever array it is given.
     */
    private ParamBean[] paramBeanArray = new ParamBean[0];
    private String path;
    private String url;
    private String postCommand;

    public SqlExportBean() {
    }

    public SqlExportBean(SqlExportDef sqlExportDef) {
        this.name = sqlExportDef.getName();
        this.sqlExportClassName = sqlExportDef.getSqlExportClassName();
        this.tableExportName = sqlExportDef.getTableExportName();
        // Only the array reference is copied, so the source definition and this bean share the
        // same ParamBean elements.
        this.paramBeanArray = sqlExportDef.getParamBeanArray();
        this.path = sqlExportDef.getPath();
        this.url = sqlExportDef.getUrl();
        this.postCommand = sqlExportDef.getPostCommand();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSqlExportClassName() {
        return sqlExportClassName;
    }

    public void setSqlExportClassName(String sqlExportClassName) {
        // Null becomes the empty string, which stands for the default export class.
        this.sqlExportClassName = (sqlExportClassName == null) ? "" : sqlExportClassName;
    }

    public String getTableExportName() {
        return tableExportName;
    }

    public void setTableExportName(String tableExportName) {
        this.tableExportName = tableExportName;
    }

    public ParamBean[] getParamBeanArray() {
        return paramBeanArray;
    }

    public void setParamBeanArray(ParamBean[] paramBeanArray) {
        this.paramBeanArray = paramBeanArray;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostCommand() {
        return postCommand;
    }

    public void setPostCommand(String postCommand) {
        this.postCommand = postCommand;
    }

}
