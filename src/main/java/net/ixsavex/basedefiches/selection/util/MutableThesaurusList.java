/*
 * Growable ThesaurusList backed by an ArrayList: thesaurus are appended by add and read back by
 * index in insertion order, with duplicates and nulls kept as given.
 */
package net.ixsavex.basedefiches.selection.util;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.ThesaurusList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * List filled by add, in the order of the calls.
 */
public class MutableThesaurusList implements ThesaurusList {

    private final List<Thesaurus> list = new ArrayList<Thesaurus>();

    public MutableThesaurusList() {
    }

    public void add(Thesaurus thesaurus) {
        list.add(thesaurus);
    }

    public int getThesaurusCount() {
        return list.size();
    }

    public Thesaurus getThesaurus(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the
        // ArrayList.
        return list.get(index);
    }

}
