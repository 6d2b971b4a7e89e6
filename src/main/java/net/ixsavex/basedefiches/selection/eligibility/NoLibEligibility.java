/*
 * Selection filter that does the inverse of the label-present check: it accepts a Motcle only when
 * it has no Libelle in the language fixed at construction.
 */
package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.Libelle;

public class NoLibEligibility implements MotcleEligibility {

    private int langInteger;

    public NoLibEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    public boolean accept(Motcle motcle) {
        Libelle lib = motcle.getLibelle(langInteger);
        // Any non-null label rejects the Motcle.
        return (lib == null);
    }

}
