/*
 * Keeps one ThesaurusPolicy per thesaurus key, built for every thesaurus of the base at
 * construction, plus two flags for password and data modification that both start false.
 * removeThesaurusPolicy also repairs the other policies that refer to the removed thesaurus, and
 * the flag setters report whether anything changed.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class PolicyManager {

    private BdfServer bdfServer;
    private Map<SubsetKey, ThesaurusPolicy> policyMap = new HashMap<SubsetKey, ThesaurusPolicy>();
    private boolean passwordModifAllowed = false;
    private boolean dataModifAllowed = false;

    public PolicyManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        Basedefiches fichotheque = bdfServer.getBasedefiches();
        int count = fichotheque.getThesaurusCount();
        for (int i = 0; i < count; i++) {
            Thesaurus thesaurus = fichotheque.getThesaurus(i);
            createThesaurusPolicy(thesaurus);
        }
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public ThesaurusPolicy getThesaurusPolicy(SubsetKey thesaurusKey) {
        return policyMap.get(thesaurusKey);
    }

    /**
     * Any existing policy for the same key is replaced by a fresh one built only from the
     * thesaurus key and type.
     */
    public ThesaurusPolicy createThesaurusPolicy(Thesaurus thesaurus) {
        ThesaurusPolicy policy = new ThesaurusPolicy(thesaurus.getSubsetKey(), thesaurus.getThesaurusMetadata().getThesaurusType());
        policyMap.put(thesaurus.getSubsetKey(), policy);
        return policy;
    }

    /**
     * After dropping the policy, others are repaired: ajout policy 2 points at a single transfer
     * thesaurus and is reset to 0 if that is the removed one, while policy 3 has the removed key
     * taken out of its verification list. Example: list [A, B] with A removed becomes policy 3
     * with [B]; list [A] becomes policy 1.
     */
    public void removeThesaurusPolicy(SubsetKey thesaurusKey) {
        policyMap.remove(thesaurusKey);
        for (ThesaurusPolicy policy : policyMap.values()) {
            short ajoutPolicy = policy.getAjoutPolicy();
            if (ajoutPolicy == 2) {
                SubsetKey transfertThesaurusKey = policy.getTransferThesaurusKey();
                if (transfertThesaurusKey.equals(thesaurusKey)) {
                    policy.setAjoutPolicy((short) 0, null);
                }
            } else if (ajoutPolicy == 3) {
                List thesaurusKeyList = policy.getVerifThesaurusKeyList();
                int idx = thesaurusKeyList.indexOf(thesaurusKey);
                if (idx != -1) {
                    // the removed thesaurus was the only one to check against
                    if (thesaurusKeyList.size() == 1) {
                        policy.setAjoutPolicy((short) 1, null);
                    } else {
                        // A new list is built and passed to setAjoutPolicy instead of editing the
                        // list the policy returned.
                        List newList = new ArrayList();
                        Iterator it = thesaurusKeyList.iterator();
                        while (it.hasNext()) {
                            SubsetKey key = (SubsetKey) it.next();
                            if (!thesaurusKey.equals(key)) {
                                newList.add(key);
                            }
                        }
                        policy.setAjoutPolicy((short) 3, newList);
                    }
                }
            }
        }
    }

    public boolean isPasswordModifAllowed() {
        return passwordModifAllowed;
    }

    /**
     * Returns true only when the flag value changes; the same pattern holds for
     * setDataModifAllowed.
     */
    public boolean setPasswordModifAllowed(boolean value) {
        if (passwordModifAllowed == value) {
            return false;
        }
        passwordModifAllowed = value;
        return true;
    }

    public boolean isDataModifAllowed() {
        return dataModifAllowed;
    }

    public boolean setDataModifAllowed(boolean value) {
        if (dataModifAllowed == value) {
            return false;
        }
        dataModifAllowed = value;
        return true;
    }

}
