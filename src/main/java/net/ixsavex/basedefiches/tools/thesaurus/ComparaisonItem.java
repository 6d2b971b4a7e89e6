/*
 * Pairs a Motcle from the source thesaurus with the Motcle of the same label from the other
 * thesaurus; otherMotcle stays null until a match is set.
 */
package net.ixsavex.basedefiches.tools.thesaurus;

import net.ixsavex.basedefiches.thesaurus.Motcle;

public class ComparaisonItem {

    private Motcle motcle;
    private Motcle otherMotcle;

    public ComparaisonItem(Motcle motcle) {
        this.motcle = motcle;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    public Motcle getOtherMotcle() {
        return otherMotcle;
    }

    public void setOtherMotcle(Motcle otherMotcle) {
        this.otherMotcle = otherMotcle;
    }

}
