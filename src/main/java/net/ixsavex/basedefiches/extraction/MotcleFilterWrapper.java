/*
 * Pairs one motcle filter, fixed at construction, with a growable list of selection options read
 * back by index.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.ArrayList;

import net.ixsavex.basedefiches.selection.MotcleSelectOptions;

/**
 * Un objet MotcleFilterWrapper associe un filtre de mot-clé à une liste d'options de sélection
 *
 */
public class MotcleFilterWrapper {

    /**
     * A raw list. In this class only addMotcleSelectOptions adds to it, and the cast in
     * getMotcleSelectOptions depends on every element being a MotcleSelectOptions. The fields are
     * package-private.
     */
    ArrayList optionsList = new ArrayList();
    MotcleFilter motcleFilter;

    public MotcleFilterWrapper(MotcleFilter motcleFilter) {
        this.motcleFilter = motcleFilter;
    }

    public MotcleSelectOptions getMotcleSelectOptions(int index) {
        return (MotcleSelectOptions) optionsList.get(index);
    }

    public int getMotcleSelectOptionsCount() {
        return optionsList.size();
    }

    public void addMotcleSelectOptions(MotcleSelectOptions motcleSelectOptions) {
        optionsList.add(motcleSelectOptions);
    }

    public MotcleFilter getMotcleFilter() {
        return motcleFilter;
    }

}
