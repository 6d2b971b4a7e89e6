/*
 * Collects the settings for a table export in a serializable bean. It holds four inclusion flags
 * that default to true, an indexation include type and a header type that are each limited to 0..2
 * with a default of 1, an optional export name and a non-negative line replacement count. The
 * setters throw IllegalArgumentException on out-of-range values and leave the field unchanged.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class TableExportParametersBean implements Serializable {

    private boolean withTextes = true;
    private boolean withChrono = true;
    private boolean withAssociation = true;
    private boolean withLiage = true;
    private short indexationIncludeType = 1;
    /**
     * Null by default, and the setter accepts null or any string.
     */
    private String tableExportName = null;
    private short headerType = 1;
    private int lineReplacement = 0;

    public TableExportParametersBean() {

    }

    /**
     * Copies all eight fields directly without going through the setters, so the copy holds
     * exactly the source's values.
     */
    public TableExportParametersBean(TableExportParametersBean source) {
        this.withTextes = source.withTextes;
        this.withChrono = source.withChrono;
        this.withAssociation = source.withAssociation;
        this.withLiage = source.withLiage;
        this.indexationIncludeType = source.indexationIncludeType;
        this.tableExportName = source.tableExportName;
        this.headerType = source.headerType;
        this.lineReplacement = source.lineReplacement;
    }

    public boolean isWithTextes() {
        return withTextes;
    }

    public void setWithTextes(boolean withTextes) {
        this.withTextes = withTextes;
    }

    public boolean isWithChrono() {
        return withChrono;
    }

    public void setWithChrono(boolean withChrono) {
        this.withChrono = withChrono;
    }

    public boolean isWithAssociation() {
        return withAssociation;
    }

    public void setWithAssociation(boolean withAssociation) {
        this.withAssociation = withAssociation;
    }

    public boolean isWithLiage() {
        return withLiage;
    }

    public void setWithLiage(boolean withLiage) {
        this.withLiage = withLiage;
    }

    public short getIndexationIncludeType() {
        return indexationIncludeType;
    }

    public void setIndexationIncludeType(short indexationIncludeType) {
        // Both bounds are inclusive: 0 and 2 are accepted, while -1 and 3 throw.
        if ((indexationIncludeType < 0) || (indexationIncludeType > 2)) {
            throw new IllegalArgumentException("wrong value for indexationIncludeType");
        }
        this.indexationIncludeType = indexationIncludeType;
    }

    public String getTableExportName() {
        return tableExportName;
    }

    public void setTableExportName(String tableExportName) {
        this.tableExportName = tableExportName;
    }

    public short getHeaderType() {
        return headerType;
    }

    public void setHeaderType(short headerType) {
        // Uses the same inclusive 0..2 range as indexationIncludeType, so 3 throws.
        if ((headerType < 0) || (headerType > 2)) {
            throw new IllegalArgumentException("wrong type value");
        }
        this.headerType = headerType;
    }

    public int getLineReplacement() {
        return lineReplacement;
    }

    public void setLineReplacement(int lineReplacement) {
        // Zero is allowed, and only negative counts such as -1 throw.
        if (lineReplacement < 0) {
            throw new IllegalArgumentException("lineReplacement < 0");
        }
        this.lineReplacement = lineReplacement;
    }
}
