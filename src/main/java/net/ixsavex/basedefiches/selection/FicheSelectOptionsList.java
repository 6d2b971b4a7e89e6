/*
 * Exposes a counted list of FicheSelectOptions, each read back by its index.
 */
package net.ixsavex.basedefiches.selection;

public interface FicheSelectOptionsList {

    public int getFicheSelectOptionsCount();

    public FicheSelectOptions getFicheSelectOptions(int idx);

}
