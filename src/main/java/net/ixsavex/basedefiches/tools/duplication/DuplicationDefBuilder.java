/*
 * Builds a duplication definition by checking each setting before storing it in a private
 * DuplicationDef implementation. toDuplicationDef hands out that same object rather than a copy,
 * so calls made on the builder afterwards still change it. Unset values default to NEWIDCORPUS for
 * the destination start, -1 for the weight and an empty origin list.
 */
package net.ixsavex.basedefiches.tools.duplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetKey;

public class DuplicationDefBuilder implements DuplicationConstants {

    private InternalDuplicationDef internalDuplicationDef = new InternalDuplicationDef();
    /**
     * Records the idcorpus values already added so the ordered list in the definition holds each
     * one once.
     */
    private Set<Integer> idcorpusSet = new HashSet<Integer>();

    /**
     * With a single key the destination is the origin corpus, so SAMEIDCORPUS is later refused.
     */
    public DuplicationDefBuilder(SubsetKey originCorpusSubsetKey) {
        if (!originCorpusSubsetKey.isCorpusSubset()) {
            throw new IllegalArgumentException("originCorpusSubsetKey is not a corpus subset");
        }
        internalDuplicationDef.originCorpusSubsetKey = originCorpusSubsetKey;
        internalDuplicationDef.destinationCorpusSubsetKey = originCorpusSubsetKey;
    }

    public DuplicationDefBuilder(SubsetKey originCorpusSubsetKey, SubsetKey destinationCorpusSubsetKey) {
        if (!originCorpusSubsetKey.isCorpusSubset()) {
            throw new IllegalArgumentException("originCorpusSubsetKey is not a corpus subset");
        }
        if (!destinationCorpusSubsetKey.isCorpusSubset()) {
            throw new IllegalArgumentException("destinationCorpusSubsetKey is not a corpus subset");
        }
        internalDuplicationDef.originCorpusSubsetKey = originCorpusSubsetKey;
        internalDuplicationDef.destinationCorpusSubsetKey = destinationCorpusSubsetKey;
    }

    public DuplicationDef toDuplicationDef() {
        return internalDuplicationDef;
    }

    public void setDestinationIdcorpusStart(int destinationIdcorpusStart) {
        // Values below 1 pass only as NEWIDCORPUS, or as SAMEIDCORPUS between distinct corpora.
        // For example, 0 throws, 5 is stored, and SAMEIDCORPUS throws after the one-key
        // constructor.
        if (destinationIdcorpusStart < 1) {
            switch (destinationIdcorpusStart) {
                case NEWIDCORPUS:
                    break;
                case SAMEIDCORPUS:
                    if (internalDuplicationDef.isSame()) {
                        throw new IllegalArgumentException("SAMEIDCORPUS cannot be applied when destination corpus = origin corpus");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("destinationIdcorpusStart > 0 or = NEWIDCORPUS or SAMEIDCORPUS");
            }
        }
        internalDuplicationDef.destinationIdcorpusStart = destinationIdcorpusStart;
    }

    public void setPoidsWithOrigin(int poids) {
        // Accepts -1 or any value from 1; 0 and values below -1 throw.
        if ((poids < 1) && (poids != -1)) {
            throw new IllegalArgumentException("poids must be > 0 or = -1");
        }
        internalDuplicationDef.poids = poids;
    }

    public void addOriginIdcorpus(int idcorpus) {
        if (idcorpus < 1) {
            throw new IllegalArgumentException("idcorpus < 1");
        }
        // Duplicates are ignored without error: adding 7, 3, 7 leaves the list as 7, 3.
        if (!idcorpusSet.contains(idcorpus)) {
            idcorpusSet.add(idcorpus);
            internalDuplicationDef.addOriginIdcorpus(idcorpus);
        }
    }


    /**
     * Holds the validated values; its fields are written only by the enclosing builder, which is
     * the sole way to create it.
     */
    private static class InternalDuplicationDef implements DuplicationDef {

        private SubsetKey originCorpusSubsetKey;
        private SubsetKey destinationCorpusSubsetKey;
        private int destinationIdcorpusStart = NEWIDCORPUS;
        private int poids = -1;
        private List<Integer> idcorpusList = new ArrayList<Integer>();

        private InternalDuplicationDef() {

        }

        @Override
        public SubsetKey getOriginCorpusSubsetKey() {
            return originCorpusSubsetKey;
        }

        @Override
        public SubsetKey getDestinationCorpusSubsetKey() {
            return destinationCorpusSubsetKey;
        }

        @Override
        public int getDestinationIdcorpusStart() {
            return destinationIdcorpusStart;
        }

        @Override
        public int getOriginIdcorpusCount() {
            return idcorpusList.size();
        }

        @Override
        public int getOriginIdcorpus(int index) {
            // Unboxes the stored Integer; an index outside 0 to count-1 throws from the list.
            return idcorpusList.get(index);
        }

        @Override
        public int getPoidsWithOrigin() {
            return poids;
        }

        private boolean isSame() {
            // Compares through SubsetKey.equals; both keys are set by every constructor before a
            // setter can call this.
            return originCorpusSubsetKey.equals(destinationCorpusSubsetKey);
        }

        private void addOriginIdcorpus(int idcorpus) {
            idcorpusList.add(idcorpus);
        }

    }

}
