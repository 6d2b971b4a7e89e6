/*
 * Holds one keyword of the first thesaurus and, once set, its same-label counterpart in the other
 * thesaurus; the counterpart stays null when no match was found.
 */
package fr.belradex.bdf.thesaurus.comparaison;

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
