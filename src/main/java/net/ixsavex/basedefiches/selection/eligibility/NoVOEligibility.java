/*
 * Selection filter that accepts a Motcle whose Libelle in the fixed language exists and is not
 * flagged by isVo.
 */
package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.Libelle;

public class NoVOEligibility implements MotcleEligibility {

    private int langInteger;

    public NoVOEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    public boolean accept(Motcle motcle) {
        Libelle lib = motcle.getLibelle(langInteger);
        // A missing label rejects the Motcle, so this filter never accepts a Motcle that has no
        // label in that language.
        if (lib == null) {
            return false;
        }
        return (!lib.isVo());
    }

}
