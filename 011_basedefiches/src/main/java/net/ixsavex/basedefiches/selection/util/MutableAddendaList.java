package net.ixsavex.basedefiches.selection.util;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.AddendaList;
import net.ixsavex.basedefiches.association.Addenda;

/**
 * List filled by add, in the order of the calls.
 */
public class MutableAddendaList implements AddendaList {

    private final List<Addenda> list = new ArrayList<Addenda>();

    public MutableAddendaList() {
    }

    public void add(Addenda addenda) {
        list.add(addenda);
    }

    public int getAddendaCount() {
        return list.size();
    }

    public Addenda getAddenda(int index) {
        return list.get(index);
    }

}
