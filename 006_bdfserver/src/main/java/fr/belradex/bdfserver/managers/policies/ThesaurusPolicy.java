/*
 * Records, for one thesaurus, whether it is editable and which of four adding policies applies,
 * together with the parameter that policy needs: a target thesaurus key for transfer, or a list of
 * thesaurus keys to check for verification. setAjoutPolicy validates the policy against both the
 * editable flag and the type code given at construction, then stores the policy and clears the
 * parameter of any other policy. setEditable(false) falls back to AJOUT_AUCUN when the current
 * policy would break the editable rule. Static helpers classify policies and convert them to and
 * from their string names.
 */
package fr.belradex.bdfserver.managers.policies;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.SubsetKey;

public class ThesaurusPolicy {

    /**
     * code indiquant que l'ajout est interdit
     */
    public final static short AJOUT_AUCUN = 0;
    /**
     * code indiquant que l'ajout est autorisé
     */
    public final static short AJOUT_AUTORISE = 1;
    /**
     * code indiquant que l'ajout est un ajout de terme avec transfert dans un autre
     * thesaurus
     */
    public final static short AJOUT_TRANSFERT = 2;
    /**
     * code indiquant que l'ajout d'une feuille n'est permis qu'une fois qu'elle
     * existe dans au moins une autre base ou qu'elle existe dans le thesaurus actuel
     */
    public final static short AJOUT_VERIFICATION = 3;
    /**
     * Key of the thesaurus this policy belongs to; VerifList drops this key from the verification
     * keys.
     */
    private SubsetKey thesaurusKey;
    /**
     * Set only while the policy is AJOUT_TRANSFERT, null otherwise.
     */
    private SubsetKey transferThesaurusKey;
    /**
     * Set only while the policy is AJOUT_VERIFICATION, and then holds at least one key; null
     * otherwise.
     */
    private VerifList verifThesaurusList;
    private boolean editable = true;
    /**
     * Starts at 0, which is AJOUT_AUCUN.
     */
    private short ajoutPolicy;
    /**
     * Type code checked by testIllegalArgument. Only 1, 2 and 3 are accepted there; any other
     * value makes setAjoutPolicy throw IllegalStateException.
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

    /**
     * Turning editing off while the policy is AJOUT_AUTORISE or AJOUT_VERIFICATION resets it to
     * AJOUT_AUCUN, which also clears the verification list. AJOUT_TRANSFERT is kept.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (testIllegalState(editable, ajoutPolicy)) {
            setAjoutPolicy(AJOUT_AUCUN, null);
        }
    }

    public short getAjoutPolicy() {
        return ajoutPolicy;
    }

    /**
     * Returns true when the policy code, the transfer key or the verification list changed. The
     * parameter is a List of thesaurus SubsetKeys for AJOUT_VERIFICATION and a SubsetKey for
     * AJOUT_TRANSFERT; other policies ignore it. The null and empty checks all run before any
     * field is written, so those failures leave the policy untouched.
     */
    public boolean setAjoutPolicy(short ajoutPolicy, Object policyParameter) {
        if (testIllegalState(editable, ajoutPolicy)) {
            throw new IllegalStateException("thesaurus cannot be editable and allow adding");
        }
        if (testIllegalArgument(thesaurusType, ajoutPolicy)) {
            throw new IllegalArgumentException("ajoutPolicy cannot be applied to this thesaurus due to the thesaurus type");
        }
        boolean done = (this.ajoutPolicy != ajoutPolicy);
        VerifList newList = null;
        if (ajoutPolicy == AJOUT_VERIFICATION) {
            if (policyParameter == null) {
                throw new IllegalArgumentException("policyParameter is null");
            }
            newList = getNewList((List) policyParameter);
            // After the owning thesaurus key and duplicates are dropped, the list must still hold
            // one key. A list holding only this thesaurus's own key is therefore rejected.
            if (newList.size() == 0) {
                throw new IllegalArgumentException();
            }
        }
        if ((ajoutPolicy == AJOUT_TRANSFERT) && (policyParameter == null)) {
            throw new IllegalArgumentException("policyParameter is null");
        }
        this.ajoutPolicy = ajoutPolicy;
        if (ajoutPolicy == AJOUT_TRANSFERT) {
            SubsetKey newKey = (SubsetKey) policyParameter;
            if ((transferThesaurusKey == null) || (!transferThesaurusKey.equals(newKey))) {
                this.transferThesaurusKey = newKey;
                done = true;
            }
        } else {
            this.transferThesaurusKey = null;
        }
        if (ajoutPolicy == AJOUT_VERIFICATION) {
            if (verifThesaurusList == null) {
                verifThesaurusList = newList;
                done = true;
            } else {
                // Order matters here. Replacing [A, B] with [A, B] leaves done as it was, while
                // [B, A] counts as a change.
                if (!newList.isEqual(verifThesaurusList)) {
                    verifThesaurusList = newList;
                    done = true;
                }
            }
        } else {
            this.verifThesaurusList = null;
        }
        return done;
    }

    /**
     * Each element must be a SubsetKey of a thesaurus; any other subset key raises
     * IllegalArgumentException.
     */
    private VerifList getNewList(List argumentList) {
        VerifList newList = new VerifList();
        Iterator it = argumentList.iterator();
        while (it.hasNext()) {
            SubsetKey thesaurusKey = (SubsetKey) it.next();
            if (!thesaurusKey.isThesaurusSubset()) {
                throw new IllegalArgumentException();
            }
            newList.addThesaurusKey(thesaurusKey);
        }
        return newList;
    }

    public SubsetKey getTransferThesaurusKey() {
        return transferThesaurusKey;
    }

    /**
     * Returns the stored VerifList itself, or null outside AJOUT_VERIFICATION. The list is
     * read-only: VerifList does not override AbstractList's add, set or remove, which throw
     * UnsupportedOperationException.
     */
    public List getVerifThesaurusKeyList() {
        return verifThesaurusList;
    }

    public static boolean isLaxPolicy(short ajoutType) {
        return ((ajoutType == ThesaurusPolicy.AJOUT_AUTORISE) || (ajoutType == ThesaurusPolicy.AJOUT_VERIFICATION));
    }

    public static boolean availablePolicyForMultiThesaurus(short ajoutPolicy) {
        return ((ajoutPolicy == AJOUT_AUCUN) || (ajoutPolicy == AJOUT_TRANSFERT));
    }

    /**
     * A non-editable thesaurus may only have AJOUT_AUCUN or AJOUT_TRANSFERT; this returns true for
     * the forbidden combinations.
     */
    private static boolean testIllegalState(boolean editable, short type) {
        return ((!editable) && (type != AJOUT_TRANSFERT) && (type != AJOUT_AUCUN));
    }

    /**
     * Type 1 allows only AJOUT_AUCUN and AJOUT_TRANSFERT, type 2 allows only AJOUT_AUCUN, and type
     * 3 allows every policy.
     */
    private static boolean testIllegalArgument(short thesaurusType, short type) {
        switch (thesaurusType) {
            case 1:
                return ((type != AJOUT_AUCUN) && (type != AJOUT_TRANSFERT));
            case 2:
                return (type != AJOUT_AUCUN);
            case 3:
                return false;
            default:
                throw new IllegalStateException("thesaurus.getThesaurusMetadata().getThesaurusType() is unknown");
        }
    }

    /**
     * An inner class, so that addThesaurusKey can read the outer thesaurusKey. It is a small
     * growable array that keeps insertion order and holds only unique keys.
     */
    private class VerifList extends AbstractList implements RandomAccess {

        int size = 0;
        SubsetKey[] thesaurusKeyArray = new SubsetKey[2];

        public int size() {
            return size;
        }

        public Object get(int index) {
            if ((index < 0) || (index >= size)) {
                throw new IndexOutOfBoundsException();
            }
            return thesaurusKeyArray[index];
        }

        /**
         * Ignores the owning thesaurus and keys already present. Capacity starts at 2 and doubles
         * when full: adding A, B and then C grows the array to 4 when C is added.
         */
        private void addThesaurusKey(SubsetKey thsKey) {
            if (thsKey.equals(thesaurusKey)) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if (thesaurusKeyArray[i].equals(thsKey)) {
                    return;
                }
            }
            if (size == thesaurusKeyArray.length) {
                int newCapacity = size * 2;
                SubsetKey[] newArray = new SubsetKey[newCapacity];
                System.arraycopy(thesaurusKeyArray, 0, newArray, 0, size);
                thesaurusKeyArray = newArray;
            }
            thesaurusKeyArray[size] = thsKey;
            size++;
        }

        /**
         * Compares size first, then each position, so the same keys in a different order are not
         * equal.
         */
        public boolean isEqual(VerifList verifList) {
            if (this.size != verifList.size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (!(this.thesaurusKeyArray[i].equals(verifList.thesaurusKeyArray[i]))) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Inverse of ajoutPolicyToShort: each of the four codes maps to one name and back again.
     */
    public static String ajoutPolicyToString(short ajoutPolicy) {
        switch (ajoutPolicy) {
            case AJOUT_AUCUN:
                return "none";
            case AJOUT_AUTORISE:
                return "allow";
            case AJOUT_TRANSFERT:
                return "transfer";
            case AJOUT_VERIFICATION:
                return "verif";
            default:
                throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * s must be non-null, because equals is called on it; matching is exact and case-sensitive.
     */
    public static short ajoutPolicyToShort(String s) {
        if (s.equals("none")) {
            return AJOUT_AUCUN;
        } else if (s.equals("allow")) {
            return AJOUT_AUTORISE;
        } else if (s.equals("transfer")) {
            return AJOUT_TRANSFERT;
        } else if (s.equals("verif")) {
            return AJOUT_VERIFICATION;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }
}
