/*
 * Holds one ThesaurusPolicy per thesaurus, keyed by subset key, plus two server-wide flags for
 * password and data modification. The constructor creates a policy for each thesaurus in the base.
 * When a thesaurus is removed, its own policy is dropped and any other policy that refers to it is
 * rewritten.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class PolicyManager implements BeanableManager {

    private Map<SubsetKey, ThesaurusPolicy> policyMap = new HashMap<SubsetKey, ThesaurusPolicy>();
    private BdfServer bdfServer;
    /**
     * Both flags start false. Their setters return true only when the stored value actually
     * changes.
     */
    private boolean passwordModifAllowed = false;
    private boolean dataModifAllowed = false;
    

    public PolicyManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int thesaurusCount = basedefiches.getThesaurusCount();
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            createThesaurusPolicy(thesaurus);
        }
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public ThesaurusPolicy getThesaurusPolicy(SubsetKey subsetKey) {
        return policyMap.get(subsetKey);
    }
    
    /**
     * Replaces any existing policy for the same subset key. The policy takes its type from the
     * thesaurus metadata.
     */
    public ThesaurusPolicy createThesaurusPolicy(Thesaurus thesaurus) {
        ThesaurusPolicy thesaurusPolicy = new ThesaurusPolicy(thesaurus.getSubsetKey(), thesaurus.getThesaurusMetadata().getThesaurusType());
        policyMap.put(thesaurus.getSubsetKey(), thesaurusPolicy);
        return thesaurusPolicy;
    }

    /**
     * Policies are rewritten in place while iterating over the map's values; setAjoutPolicy only
     * replaces values and does not change the map's structure. A policy of kind 2 that transfers
     * to the removed thesaurus is reset to kind 0. A policy of kind 3 loses the removed key from
     * its verification list.
     */
    public void removeThesaurusPolicy(SubsetKey thesaurusKey) {
        policyMap.remove(thesaurusKey);
        Collection<ThesaurusPolicy> collection = policyMap.values();
        Iterator<ThesaurusPolicy> it = collection.iterator();
        while (it.hasNext()) {
            ThesaurusPolicy policy = it.next();
            short ajoutPolicy = policy.getAjoutPolicy();
            if (ajoutPolicy == 2) {
                if (policy.getTransferThesaurusKey().equals(thesaurusKey)) {
                    policy.setAjoutPolicy((short) 0, null);
                }
            } else if (ajoutPolicy == 3) {
                List<SubsetKey> verifThesaurusKeyList = policy.getVerifThesaurusKeyList();
                if (verifThesaurusKeyList.indexOf(thesaurusKey) != -1) {
                    // the removed thesaurus was the only one in the list
                    if (verifThesaurusKeyList.size() == 1) {
                        policy.setAjoutPolicy((short) 1, null);
                    } else {
                        // The remaining keys are rebuilt into a new list that keeps their order.
                        // For example, with [A,B,C] and B removed, the policy becomes kind 3 with
                        // [A,C].
                        ArrayList<SubsetKey> list = new ArrayList<SubsetKey>();
                        for (SubsetKey subsetKey : verifThesaurusKeyList) {
                            if (!thesaurusKey.equals(subsetKey)) {
                                list.add(subsetKey);
                            }
                        }
                        policy.setAjoutPolicy((short) 3, list);
                    }
                }
            }
        }
    }

    public boolean isPasswordModifAllowed() {
        return passwordModifAllowed;
    }

    public boolean setPasswordModifAllowed(boolean passwordModifAllowed) {
        if (this.passwordModifAllowed == passwordModifAllowed) {
            return false;
        } else {
            this.passwordModifAllowed = passwordModifAllowed;
            return true;
        }
    }
    
    public boolean isDataModifAllowed() {
        return dataModifAllowed;
    }
    
    public boolean setDataModifAllowed(boolean dataModifAllowed) {
        if (this.dataModifAllowed == dataModifAllowed) {
            return false;
        } else {
            this.dataModifAllowed = dataModifAllowed;
            return true;
        }
    }

}
