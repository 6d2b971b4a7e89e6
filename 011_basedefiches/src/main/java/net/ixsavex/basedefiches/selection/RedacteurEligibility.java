package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.sphere.Redacteur;

/**
 * Décide si un rédacteur est "éligible" à intégrer une collection.
 */
public interface RedacteurEligibility {

    public boolean accept(Redacteur redacteur);

}
