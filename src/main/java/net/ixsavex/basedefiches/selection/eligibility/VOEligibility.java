/*
 * Selection filter that accepts a Motcle whose Libelle in the fixed language exists and is flagged
 * by isVo.
 */
package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.Libelle;

public class VOEligibility implements MotcleEligibility {

    private int langInteger;

    public VOEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    public boolean accept(Motcle motcle) {
        Libelle lib = motcle.getLibelle(langInteger);
        // Without a label there is no flag to test, so the Motcle is rejected.
        if (lib == null) {
            return false;
        }
        return (lib.isVo());
    }

}
