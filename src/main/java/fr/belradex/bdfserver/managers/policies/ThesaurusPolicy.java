/*
 * Holds the adding policy of one thesaurus, together with the transfer key or verification key
 * list that the transfer and verification policies need. setAjoutPolicy checks a new policy
 * against the editable flag and the thesaurus type, stores it with its parameter, clears the
 * parameter of any other policy and reports whether anything changed. setEditable keeps the two
 * settings consistent by falling back to AJOUT_AUCUN. Policy codes convert to and from the strings
 * none, allow, transfer and verif.
 */
package fr.belradex.bdfserver.managers.policies;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.SubsetKey;

public class ThesaurusPolicy {

    /**
     * A new instance starts at AJOUT_AUCUN, since a short field defaults to 0.
     */
    public final static short AJOUT_AUCUN = 0;
    public final static short AJOUT_AUTORISE = 1;
    public final static short AJOUT_TRANSFERT = 2;
    public final static short AJOUT_VERIFICATION = 3;
    private SubsetKey thesaurusKey;
    private boolean editable = true;
    private short ajoutPolicy;
    private SubsetKey transferThesaurusKey;
    private VerifList verifThesaurusList;
    /**
     * Accepted values are 1, 2 and 3; testIllegalArgument throws for any other when a policy is
     * set.
     */
    private short thesaurusType;

    public ThesaurusPolicy(SubsetKey thesaurusKey, short thesaurusType) {
        this.thesaurusKey = thesaurusKey;
        this.thesaurusType = thesaurusType;
    }

    public SubsetKey getThesaurusKey() {
        return thesaurusKey;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off while the policy is AJOUT_AUTORISE or AJOUT_VERIFICATION resets it
        // to AJOUT_AUCUN, which also clears the transfer key and the verification list.
        if (testIllegalState(editable, ajoutPolicy)) {
            setAjoutPolicy(AJOUT_AUCUN, null);
        }
    }

    public short getAjoutPolicy() {
        return ajoutPolicy;
    }

    /**
     * Returns true when the policy code, transfer key or verification list differs from before.
     * All explicit checks throw before any field is assigned. The parameter is read as a SubsetKey
     * for AJOUT_TRANSFERT and as a List of SubsetKey for AJOUT_VERIFICATION, and is ignored
     * otherwise.
     */
    public boolean setAjoutPolicy(short ajoutPolicy, Object policyParameter) {
        // Rejects AJOUT_AUTORISE and AJOUT_VERIFICATION when the thesaurus is not editable.
        if (testIllegalState(editable, ajoutPolicy)) {
            throw new IllegalStateException("thesaurus cannot be editable and allow adding");
        }
        if (testIllegalArgument(thesaurusType, ajoutPolicy)) {
            throw new IllegalArgumentException("ajoutPolicy cannot be applied to this thesaurus due to the thesaurus type");
        }
        boolean modification = false;
        if (((ajoutPolicy == AJOUT_TRANSFERT) || (ajoutPolicy == AJOUT_VERIFICATION)) && (policyParameter == null)) {
            throw new IllegalArgumentException("policyParameter is null");
        }
        VerifList thesaurusList = null;
        if (ajoutPolicy == AJOUT_VERIFICATION) {
            // The list drops this policy's own key and any duplicates, so a parameter holding only
            // this thesaurus's key gives an empty list and is refused.
            thesaurusList = getNewList((List<SubsetKey>) policyParameter);
            if (thesaurusList.size() == 0) {
                throw new IllegalArgumentException();
            }
        }

        modification = (this.ajoutPolicy != ajoutPolicy);
        this.ajoutPolicy = ajoutPolicy;

        if (ajoutPolicy == AJOUT_TRANSFERT) {
            SubsetKey transferThesaurusKey = (SubsetKey) policyParameter;
            if ((this.transferThesaurusKey == null) || (!this.transferThesaurusKey.equals(transferThesaurusKey))) {
                this.transferThesaurusKey = transferThesaurusKey;
                modification = true;
            }
        } else {
            // Refers to the field: the local of the same name exists only inside the if block.
            transferThesaurusKey = null;
        }

        if (ajoutPolicy == AJOUT_VERIFICATION) {
            // Lists are compared position by position, so the same keys in another order count as
            // a change.
            if ((this.verifThesaurusList == null) || (!thesaurusList.isEqual(this.verifThesaurusList))) {
                this.verifThesaurusList = thesaurusList;
                modification = true;
            }
        } else {
            verifThesaurusList = null;
        }


        return modification;
    }

    private VerifList getNewList(List<SubsetKey> thesaurusKeyList) {
        VerifList verifList = new VerifList();
        for (SubsetKey thesaurusKey : thesaurusKeyList) {
            if (!thesaurusKey.isThesaurusSubset()) {
                throw new IllegalArgumentException();
            }
            verifList.addThesaurusKey(thesaurusKey);
        }
        return verifList;
    }

    public SubsetKey getTransferThesaurusKey() {
        return transferThesaurusKey;
    }

    public List<SubsetKey> getVerifThesaurusKeyList() {
        return verifThesaurusList;
    }

    public static boolean isLaxPolicy(short ajoutPolicy) {
        return (ajoutPolicy == AJOUT_AUTORISE) || (ajoutPolicy == AJOUT_VERIFICATION);
    }

    public static boolean availablePolicyForMultiThesaurus(short ajoutPolicy) {
        return ((ajoutPolicy == AJOUT_AUCUN) || (ajoutPolicy == AJOUT_TRANSFERT));
    }

    /**
     * True only for a non-editable thesaurus paired with AJOUT_AUTORISE or AJOUT_VERIFICATION.
     */
    private static boolean testIllegalState(boolean editable, short ajoutPolicy) {
        return ((!editable) && (ajoutPolicy != AJOUT_TRANSFERT) && (ajoutPolicy != AJOUT_AUCUN));
    }

    /**
     * Type 1 allows AJOUT_AUCUN and AJOUT_TRANSFERT, type 2 only AJOUT_AUCUN, type 3 every policy.
     * For example, type 2 with AJOUT_TRANSFERT returns true and setAjoutPolicy throws.
     */
    private static boolean testIllegalArgument(short thesaurusType, short ajoutPolicy) {
        switch (thesaurusType) {
            case 1:
                return (((ajoutPolicy != AJOUT_AUCUN) && (ajoutPolicy != AJOUT_TRANSFERT)));
            case 2:
                return (ajoutPolicy != AJOUT_AUCUN);
            case 3:
                return false;
            default:
                throw new IllegalStateException("thesaurus.getThesaurusMetadata().getThesaurusType() is unknown");
        }
    }

    public static String ajoutPolicyToString(short ajoutPolicy) {
        switch (ajoutPolicy) {
            case (AJOUT_AUCUN):
                return "none";
            case (AJOUT_AUTORISE):
                return "allow";
            case (AJOUT_TRANSFERT):
                return "transfer";
            case (AJOUT_VERIFICATION):
                return "verif";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Inverse of ajoutPolicyToString; matching is exact and case-sensitive, and a null argument
     * throws NullPointerException from s.equals.
     */
    public static short ajoutPolicyToShort(String s) {
        if (s.equals("none")) {
            return AJOUT_AUCUN;
        }
        if (s.equals("allow")) {
            return AJOUT_AUTORISE;
        }
        if (s.equals("transfer")) {
            return AJOUT_TRANSFERT;
        }
        if (s.equals("verif")) {
            return AJOUT_VERIFICATION;
        }
        throw new IllegalArgumentException("wrong value");
    }


    /**
     * Insertion-ordered list of verification keys with no duplicates, which never holds the owning
     * policy's own thesaurus key. It is an inner class so that it can read that key. Only
     * addThesaurusKey changes it; AbstractList makes add, set and remove unsupported for callers
     * of getVerifThesaurusKeyList.
     */
    private class VerifList extends AbstractList<SubsetKey> implements RandomAccess {

        int size = 0;
        /**
         * Starts with room for two keys and doubles when full: adding a third key grows it to
         * four, and a fifth to eight.
         */
        SubsetKey[] thesaurusKeyArray = new SubsetKey[2];


        VerifList() {
        }

        public int size() {
            return size;
        }

        public SubsetKey get(int index) {
            if ((index < 0) || (index >= size)) {
                throw new IndexOutOfBoundsException();
            }
            return thesaurusKeyArray[index];
        }



        private void addThesaurusKey(SubsetKey thesaurusKey) {
            // Silently skips the owning thesaurus and keys already present, comparing with
            // SubsetKey.equals through a linear scan.
            if (thesaurusKey.equals(ThesaurusPolicy.this.thesaurusKey)) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if (thesaurusKeyArray[i].equals(thesaurusKey)) {
                    return;
                }
            }
            if (size == thesaurusKeyArray.length) {
                SubsetKey[] newArray = new SubsetKey[size * 2];
                System.arraycopy(thesaurusKeyArray, 0, newArray, 0, size);
                thesaurusKeyArray = newArray;
            }
            thesaurusKeyArray[size] = thesaurusKey;
            size++;
        }

        /**
         * Equal only with the same size and the same key at every position.
         */
        public boolean isEqual(VerifList verifList) {
            if (size != verifList.size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (!thesaurusKeyArray[i].equals(verifList.thesaurusKeyArray[i])) {
                    return false;
                }
            }
            return true;
        }

    }

}
