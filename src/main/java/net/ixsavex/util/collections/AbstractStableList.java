/*
 * Abstract base that joins java.util.AbstractList with StableList; subclasses supply get, size and
 * the enabled-index queries.
 */
package net.ixsavex.util.collections;

import java.util.AbstractList;

public abstract class AbstractStableList extends AbstractList implements StableList {

    protected AbstractStableList() {
    }

    public abstract int getEnabledIndexCount();

    public abstract boolean isEnabledIndex(int index);


}
