/*
 * Gives indexed access to the SearchResultUnit items of a filtered search.
 */
package net.ixsavex.util.text.collation.map;

public interface SearchResultUnitList {

    public int getSearchResultUnitCount();

    public SearchResultUnit getSearchResultUnit(int index);

}
