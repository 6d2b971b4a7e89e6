/*
 * Holds a pair of subset keys in normalised order, so subsetKey1 never compares greater than
 * subsetKey2. Because equals and hashCode use that stored order, (A, B) and (B, A) are equal. The
 * category tests can therefore check one ordering only: corpus (category 1) always precedes
 * thesaurus, sphere or document.
 */
package net.ixsavex.basedefiches;

public final class SubsetCouple {

    private SubsetKey subsetKey1;
    private SubsetKey subsetKey2;
    /**
     * True only when both keys are equal; equal keys compare as 0, so they always reach the else
     * branch where this is set.
     */
    private boolean unique;

    public SubsetCouple(SubsetKey subsetKey1, SubsetKey subsetKey2) {
        if (subsetKey1.compareTo(subsetKey2) > 0) {
            this.subsetKey2 = subsetKey1;
            this.subsetKey1 = subsetKey2;
        } else {
            unique = subsetKey1.equals(subsetKey2);
            this.subsetKey1 = subsetKey1;
            this.subsetKey2 = subsetKey2;
        }
    }

    public boolean isUnique() {
        return unique;
    }

    public SubsetKey getSubsetKey1() {
        return subsetKey1;
    }

    public SubsetKey getSubsetKey2() {
        return subsetKey2;
    }

    /**
     * For a unique couple both keys match, so the first branch returns that same key; a key
     * outside the pair throws.
     */
    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        if (subsetKey.equals(subsetKey1)) {
            return subsetKey2;
        } else if (subsetKey.equals(subsetKey2)) {
            return subsetKey1;
        } else throw new IllegalArgumentException("SubsetKey argument is not a part of the subsetCouple : " + subsetKey.toString());
    }

    /**
     * Gives 1 or 2 for the key's side and 0 when it is absent; a unique couple always reports 1.
     */
    public int getSubsetNumber(SubsetKey subsetKey) {
        if (subsetKey.equals(subsetKey1)) {
            return 1;
        } else if (subsetKey.equals(subsetKey2)) {
            return 2;
        } else return 0;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SubsetCouple)) {
            return false;
        }
        SubsetCouple subsetCouple = (SubsetCouple) obj;
        return ((subsetCouple.subsetKey1.equals(subsetKey1)) && (subsetCouple.subsetKey2.equals(subsetKey2)));
    }

    /**
     * Sum of both key hashes, which matches equals because the pair is stored in normalised order.
     */
    public int hashCode() {
        return subsetKey1.hashCode() + subsetKey2.hashCode();
    }

    public boolean isCorpusCorpusCouple() {
        if (!subsetKey1.isCorpusSubset()) {
            return false;
        }
        if (!subsetKey2.isCorpusSubset()) {
            return false;
        }
        return true;
    }

    public boolean isCorpusThesaurusCouple() {
        if (!subsetKey1.isCorpusSubset()) {
            return false;
        }
        if (!subsetKey2.isThesaurusSubset()) {
            return false;
        }
        return true;
    }

    public boolean isCorpusSphereCouple() {
        if (!subsetKey1.isCorpusSubset()) {
            return false;
        }
        if (!subsetKey2.isSphereSubset()) {
            return false;
        }
        return true;
    }

    /**
     * Document category 4 sorts after corpus 1, so DOCUMENT_SUBSET always lands in subsetKey2.
     */
    public boolean isCorpusDocumentCouple() {
        if (!subsetKey1.isCorpusSubset()) {
            return false;
        }
        if (!subsetKey2.equals(SubsetKey.DOCUMENT_SUBSET)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return subsetKey1.toString() + " / " + subsetKey2.toString();
    }
}
