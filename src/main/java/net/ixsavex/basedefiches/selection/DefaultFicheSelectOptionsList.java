/*
 * Keeps FicheSelectOptions in insertion order in an ArrayList and gives index-based access to them
 * through FicheSelectOptionsList.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.List;

public class DefaultFicheSelectOptionsList implements FicheSelectOptionsList {

    private List list = new ArrayList();

    public DefaultFicheSelectOptionsList() {
    }

    @Override
    public int getFicheSelectOptionsCount() {
        return list.size();
    }

    @Override
    public FicheSelectOptions getFicheSelectOptions(int position) {
        // Out-of-range positions throw from ArrayList.get.
        return (FicheSelectOptions) list.get(position);
    }

    public void addFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        list.add(ficheSelectOptions);
    }
}
