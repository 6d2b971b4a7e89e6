/*
 * Pairs one FicheFilter with an ordered list of FicheSelectOptions. Options are kept in insertion
 * order and read back by index, and an index out of range throws from the underlying ArrayList.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.ArrayList;

import net.ixsavex.basedefiches.selection.FicheSelectOptions;

/**
 * Un objet FicheFilterWrapper associe un filtre de fiche à une liste d'options de sélection
 *
 */
public class FicheFilterWrapper {

    ArrayList optionsList = new ArrayList();
    FicheFilter ficheFilter;

    public FicheFilterWrapper(FicheFilter ficheFilter) {
        this.ficheFilter = ficheFilter;
    }

    /**
     * The cast expects only FicheSelectOptions in the list, which addFicheSelectOptions
     * guarantees.
     */
    public FicheSelectOptions getFicheSelectOptions(int index) {
        return (FicheSelectOptions) optionsList.get(index);
    }

    public int getFicheSelectOptionsCount() {
        return optionsList.size();
    }


    public void addFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        optionsList.add(ficheSelectOptions);
    }

    public FicheFilter getFicheFilter() {
        return ficheFilter;
    }

}
