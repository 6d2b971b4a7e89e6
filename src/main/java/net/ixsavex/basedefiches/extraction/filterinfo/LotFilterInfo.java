package net.ixsavex.basedefiches.extraction.filterinfo;

/**
 * Nested filter: a tagged lot carrying its own list of filters.
 */
public interface LotFilterInfo extends FilterInfo {

    /**
     * Label du lot
     */
    public String getTagName();

    /**
     * Filtre de la recherche dans le lot
     */
    public FilterInfoList getFilterInfoList();
}
