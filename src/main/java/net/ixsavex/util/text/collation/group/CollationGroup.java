/*
 * Declares a group with a char initial and a sorted list, plus two reserved initial chars.
 */
package net.ixsavex.util.text.collation.group;

import java.util.List;

public interface CollationGroup {

    public final static char NOLETTER_INITIAL = '?';
    public final static char NOEUROPEAN_INITIAL = '_';

    public char getInitial();

    public List getSortedObjectWrapperList();

}
