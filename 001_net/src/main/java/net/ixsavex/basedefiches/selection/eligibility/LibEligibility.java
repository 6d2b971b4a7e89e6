package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Classe pour signaler si le motcle dispose d'une chaine par sa langue
 *
 */
public class LibEligibility implements MotcleEligibility {

    private int langInteger;

    public LibEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    /**
     * Accepts a motcle only when it has a libelle for langInteger. This is the exact complement of
     * NoLibEligibility.
     */
    @Override
    public boolean accept(Motcle motcle) {
        return (motcle.getLibelleByLang(langInteger) != null);
    }

}
