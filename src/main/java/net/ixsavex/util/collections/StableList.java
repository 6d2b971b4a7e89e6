/*
 * Random-access object list that can report which indexes are enabled and how many there are.
 */
package net.ixsavex.util.collections;

import java.util.List;
import java.util.RandomAccess;

public interface StableList extends List, RandomAccess {

    public boolean isEnabledIndex(int index);

    public int getEnabledIndexCount();

}
