/*
 * Keeps one ThesaurusPolicy per thesaurus, keyed by SubsetKey, and two boolean flags for password
 * and data modification. The constructor builds a policy for every thesaurus the Basedefiches
 * lists. Removing a thesaurus also rewrites any other policy that referred to it, so no policy
 * keeps a key that is no longer in the map.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class PolicyManager implements BeanableManager {

    private BdfServer bdfServer;
    private HashMap policyMap = new HashMap();
    /**
     * Both flags start false and change only through their setters, which return true only when
     * the value actually changes.
     */
    private boolean passwordModifAllowed = false;
    private boolean dataModifAllowed = false;

    public PolicyManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        List thesaurusList = bdfServer.getBasedefiches().getThesaurusList();
        Iterator it = thesaurusList.iterator();
        while (it.hasNext()) {
            Thesaurus thesaurus = (Thesaurus) it.next();
            createThesaurusPolicy(thesaurus);
        }
    }

    @Override
    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public ThesaurusPolicy getThesaurusPolicy(SubsetKey thesaurusKey) {
        return (ThesaurusPolicy) policyMap.get(thesaurusKey);
    }

    /**
     * Replaces any existing policy stored under the same subset key with a fresh one built from
     * the thesaurus type.
     */
    public ThesaurusPolicy createThesaurusPolicy(Thesaurus thesaurus) {
        ThesaurusPolicy thesaurusPolicy = new ThesaurusPolicy(thesaurus.getSubsetKey(), thesaurus.getThesaurusMetadata().getThesaurusType());
        policyMap.put(thesaurus.getSubsetKey(), thesaurusPolicy);
        return thesaurusPolicy;
    }

    public void removeThesaurusPolicy(SubsetKey thesaurusKey) {
        policyMap.remove(thesaurusKey);
        Iterator it = policyMap.values().iterator();
        while (it.hasNext()) {
            ThesaurusPolicy thesaurusPolicy = (ThesaurusPolicy) it.next();
            // Policy 2 points at a single transfer thesaurus, and policy 3 carries a list of
            // thesaurus keys. Both are scanned for the removed key.
            short currentPolicy = thesaurusPolicy.getAjoutPolicy();
            if (currentPolicy == 2) {
                SubsetKey transferThesaurusKey = thesaurusPolicy.getTransferThesaurusKey();
                if (transferThesaurusKey.equals(thesaurusKey)) {
                    // A policy that transferred to the removed thesaurus is reset to policy 0 with
                    // no key list.
                    thesaurusPolicy.setAjoutPolicy((short) 0, null);
                }
            } else if (currentPolicy == 3) {
                List list = thesaurusPolicy.getVerifThesaurusKeyList();
                int idx = list.indexOf(thesaurusKey);
                if (idx != -1) {
                    // the removed thesaurus was the only one in the list
                    if (list.size() == 1) {
                        thesaurusPolicy.setAjoutPolicy((short) 1, null);
                    } else {
                        // Example: with [A, B, C] and B removed, the policy is reset to 3 with a
                        // new list [A, C], built fresh rather than edited in place.
                        ArrayList newList = new ArrayList();
                        Iterator it2 = list.iterator();
                        while (it2.hasNext()) {
                            SubsetKey key2 = (SubsetKey) it2.next();
                            if (!thesaurusKey.equals(key2)) {
                                newList.add(key2);
                            }
                        }
                        thesaurusPolicy.setAjoutPolicy((short) 3, newList);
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
        }
        this.passwordModifAllowed = passwordModifAllowed;
        return true;
    }

    public boolean isDataModifAllowed() {
        return dataModifAllowed;
    }

    public boolean setDataModifAllowed(boolean dataModifAllowed) {
        if (this.dataModifAllowed == dataModifAllowed) {
            return false;
        }
        this.dataModifAllowed = dataModifAllowed;
        return true;
    }

}
