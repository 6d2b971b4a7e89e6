/*
 * CroisementList over a corpus, adding the AbregeFiche held at each position.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

public interface FicheCroisementList extends CroisementList {

    public AbregeFiche getAbregeFiche(int position);

}
