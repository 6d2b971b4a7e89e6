/*
 * Describes a search hit: the value, its collated key, and the match position within that key.
 */
package net.ixsavex.util.text.collation.map;

import net.ixsavex.util.text.SubstringPosition;

public interface SearchResultItem {


    public Object getValue();

    public String getCollatedKey();

    public SubstringPosition getSearchTextPositionInCollatedKey();

}
