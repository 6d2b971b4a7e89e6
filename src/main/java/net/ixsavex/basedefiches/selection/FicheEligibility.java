package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

/**
 * Interface permettant de décider si une fiche est "éligible" à intégrer une collection.
 */
public interface FicheEligibility {

    /**
     * True when the fiche may join the collection. The sorted list accepts only fiches it holds.
     */
    public boolean accept(AbregeFiche abregeFiche);
}
