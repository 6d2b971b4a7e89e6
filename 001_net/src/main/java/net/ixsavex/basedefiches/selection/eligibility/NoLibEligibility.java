package net.ixsavex.basedefiches.selection.eligibility;

import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Classe pour signaler si le motcle ne dispose pas d'une chaine par sa langue
 *
 */
public class NoLibEligibility implements MotcleEligibility {

    private int langInteger;

    public NoLibEligibility(int langInteger) {
        this.langInteger = langInteger;
    }

    /**
     * Accepts only motcles with no libelle for langInteger. Together with LibEligibility on the
     * same value, it splits any set of motcles in two.
     */
    @Override
    public boolean accept(Motcle motcle) {
        return (motcle.getLibelleByLang(langInteger) == null);
    }

}
