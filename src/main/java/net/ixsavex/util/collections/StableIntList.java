/*
 * Int list that can report which indexes are enabled and how many there are.
 */
package net.ixsavex.util.collections;

import org.apache.commons.collections.primitives.IntList;

public interface StableIntList extends IntList {
    
    public boolean isEnabledIndex(int index);

    public int getEnabledIndexCount();

}
