/*
 * A named, labelled UI component with an integer location; FORM_BITVALUE 1 and AFFICHAGE_BITVALUE
 * 2 sum to ALL_MASK 3.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;

import net.ixsavex.util.text.LibelleHolder;

public interface CommentUI extends ComponentUI, LibelleHolder {

    public final static int FORM_BITVALUE = 1;
    public final static int AFFICHAGE_BITVALUE = 2;
    public final static int ALL_MASK = FORM_BITVALUE + AFFICHAGE_BITVALUE;

    public int getLocation();

    public String getName();

}
