/*
 * Resolves the thesaurus keys stored in a ThesaurusPolicy into Thesaurus objects of a
 * Basedefiches, checking that each one fits the role the policy gives it. Both methods throw
 * instead of returning a partial result.
 */
package fr.belradex.bdfserver.managers.policies;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class PolicyUtils {

    private PolicyUtils() {
    }

    /**
     * Expects a policy in AJOUT_VERIFICATION mode, the only mode in which the key list is
     * non-null. The array keeps the list order. The first unknown key or idalpha thesaurus aborts
     * the whole call with IllegalStateException.
     */
    public static Thesaurus[] getVerifThesaurusArray(Basedefiches basedefiches, ThesaurusPolicy thesaurusPolicy) {
        List keyList = thesaurusPolicy.getVerifThesaurusKeyList();
        int size = keyList.size();
        Thesaurus[] array = new Thesaurus[size];
        for (int i = 0; i < array.length; i++) {
            SubsetKey thesaurusKey = (SubsetKey) keyList.get(i);
            Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(thesaurusKey);
            if (thesaurus == null) {
                throw new IllegalStateException("thesaurusPolicy.getVerifThesaurusKeyList() contains a wrong key");
            }
            if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                throw new IllegalStateException("thesaurus with idalpha cannot own to verif list");
            }
            array[i] = thesaurus;
        }
        return array;
    }

    /**
     * Throws IllegalArgumentException unless the policy is AJOUT_TRANSFERT. Throws
     * IllegalStateException when the target thesaurus is not babelien.
     */
    public static Thesaurus getTransferThesaurus(Basedefiches basedefiches, ThesaurusPolicy thesaurusPolicy) {
        if (thesaurusPolicy.getAjoutPolicy() != ThesaurusPolicy.AJOUT_TRANSFERT) {
            throw new IllegalArgumentException();
        }
        Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(thesaurusPolicy.getTransferThesaurusKey());
        if (!ThesaurusUtils.isBabelienType(thesaurus)) {
            throw new IllegalStateException("thesaurus is not babelien");
        }
        return thesaurus;
    }

}
