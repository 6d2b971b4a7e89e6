/*
 * CroisementList over a thesaurus, adding the Motcle held at each position.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.thesaurus.Motcle;

public interface MotcleCroisementList extends CroisementList {

    public Motcle getMotcle(int position);

}
