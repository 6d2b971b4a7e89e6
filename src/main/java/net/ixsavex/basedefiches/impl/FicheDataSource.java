/*
 * Declares loading, saving and removing a Fiche addressed by its AbregeFiche, with loading
 * optionally including croisements.
 */
package net.ixsavex.basedefiches.impl;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;

public interface FicheDataSource {

    public Fiche getFiche(AbregeFiche afiche, boolean withCroisement);

    public void saveFiche(AbregeFiche afiche, Fiche fiche);

    public void removeFiche(AbregeFiche afiche);
}
