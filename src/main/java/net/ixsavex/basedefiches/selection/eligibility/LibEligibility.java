/*
 * Selection filter that accepts a Motcle only when it has a Libelle in the language fixed at
 * construction.
 */
package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.Libelle;

public class LibEligibility implements MotcleEligibility {

    private int langInteger;

    public LibEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    public boolean accept(Motcle motcle) {
        Libelle lib = motcle.getLibelle(langInteger);
        // A null label means the Motcle has no label for that language.
        return (lib != null);
    }

}
