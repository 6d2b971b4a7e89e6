/*
 * Growable CorpusList backed by an ArrayList: corpus are appended by add and read back by index in
 * insertion order, with duplicates and nulls kept as given.
 */
package net.ixsavex.basedefiches.selection.util;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.CorpusList;
import net.ixsavex.basedefiches.corpus.Corpus;

/**
 * List filled by add, in the order of the calls.
 */
public class MutableCorpusList implements CorpusList {

    private final List<Corpus> list = new ArrayList<Corpus>();

    public MutableCorpusList() {
    }

    public void add(Corpus corpus) {
        list.add(corpus);
    }

    public int getCorpusCount() {
        return list.size();
    }

    public Corpus getCorpus(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the
        // ArrayList.
        return list.get(index);
    }

}
