/*
 * Resolves the thesaurus keys stored in a ThesaurusPolicy into Thesaurus objects of a base,
 * checking that each one fits the policy. Both methods throw instead of returning a partial
 * result: a missing or idalpha-type verification thesaurus, or a transfer target that is not
 * babelien, stops the call.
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

    public static Thesaurus[] getVerifThesaurusArray(Basedefiches basedefiches, ThesaurusPolicy thesaurusPolicy) {
        // Only valid for an AJOUT_VERIFICATION policy: for every other policy ThesaurusPolicy
        // keeps this list null.
        List verifThesaurusKeyList = thesaurusPolicy.getVerifThesaurusKeyList();
        int size = verifThesaurusKeyList.size();
        Thesaurus[] thesaurusArray = new Thesaurus[size];
        for (int i = 0; i < thesaurusArray.length; i++) {
            Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset((SubsetKey) verifThesaurusKeyList.get(i));
            if (thesaurus == null) {
                throw new IllegalStateException("thesaurusPolicy.getVerifThesaurusKeyList() contains a wrong key");
            }
            if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                throw new IllegalStateException("thesaurus with idalpha cannot own to verif list");
            }
            thesaurusArray[i] = thesaurus;
        }
        return thesaurusArray;
    }

    public static Thesaurus getTransferThesaurus(Basedefiches basedefiches, ThesaurusPolicy thesaurusPolicy) {
        // Only AJOUT_TRANSFERT keeps a transfer key; every other policy sets it to null.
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
