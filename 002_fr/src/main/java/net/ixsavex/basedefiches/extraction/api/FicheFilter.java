package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.extraction.filterunit.FilterUnit;
import net.ixsavex.basedefiches.extraction.filterunit.FilterUnitList;

/**
 * Un FicheFilter correspond à un élément
 */
public interface FicheFilter extends FilterUnitList {

    public boolean isEmptyFicheFilter();

    public boolean isWithCorpsdefiche();

    /**
     * These redeclare the FilterUnitList methods; units are indexed from 0 to getFilterUnitCount()
     * - 1.
     */
    @Override
    public int getFilterUnitCount();

    @Override
    public FilterUnit getFilterUnit(int index);

    public String getTagName(); // Tagname de fichefilter, barfilter, etc...

}
