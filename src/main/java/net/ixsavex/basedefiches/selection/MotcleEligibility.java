package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Décide si un mot-clé est "éligible" à intégrer une collection.
 */
public interface MotcleEligibility {

    public boolean accept(Motcle motcle);

}
