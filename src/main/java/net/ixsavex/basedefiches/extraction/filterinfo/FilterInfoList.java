/*
 * Read-only indexed sequence of FilterInfo entries, read by count and index.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public interface FilterInfoList {

    public int getFilterInfoCount();

    public FilterInfo getFilterInfo(int idx);
    
}
