/*
 * Abstract base that joins the commons-primitives RandomAccessIntList with StableIntList, leaving
 * the enabled-index queries to subclasses.
 */
package net.ixsavex.util.collections;

import org.apache.commons.collections.primitives.RandomAccessIntList;

public abstract class AbstractStableIntList extends RandomAccessIntList implements StableIntList {

    public abstract int getEnabledIndexCount();

    public abstract boolean isEnabledIndex(int index);

}
