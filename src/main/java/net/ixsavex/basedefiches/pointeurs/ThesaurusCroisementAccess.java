/*
 * Read access to thesaurus keywords crossed with the current fiche, either unfiltered, restricted
 * to one poids value, or excluding poids ranges.
 */
package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.croisement.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.primitives.RangeList;

public interface ThesaurusCroisementAccess {

    public Motcle getFirstMotcle();

    public MotcleList getMotcleList();

    public Motcle getFirstMotcle(int poidsFilter);

    public MotcleList getMotcleCroisementList(int poidsFilter);

    public MotcleList getMotcleCroisementList(RangeList excludePoidsFilter);
}
