/*
 * Declares a map from strings to values in which each key is first reduced to a collated key.
 * Lookups, puts and removals exist both for raw keys and for keys already collated. Search by text
 * and match type is also offered, along with access to the collator and locale.
 */
package net.ixsavex.util.text.collation.map;

import java.text.Collator;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.ixsavex.util.text.collation.CollationUnit;

public interface CollatedKeyMap {


    public void clear();

    public CollationUnit collateString(String sourceString);

    public Collator getCollator();

    public Locale getLocale();

    public List search(String text, int type);

    public Object getValue(String key);

    public Object getValueByCollatedKey(String collatedKey);

    public void putValue(String key, Object value);

    public void putValueByCollatedKey(String collatedKey, Object value);

    public Object removeValue(String key);

    public Object removeValueByCollatedKey(String collatedKey);

    public int size();

    public String toCollatedKey(String key);

    public Collection values();

}
