/*
 * Collects the keywords to extract, grouped by their thesaurus. add looks up a keyword's thesaurus
 * by subset key and creates a bundle the first time that thesaurus appears. The bundle also goes
 * into a list, so the indexed getters see thesauri in first-added order. Each bundle keeps its
 * keyword entries in insertion order and notes whether its thesaurus is the master subset of the
 * construction-time filter subset.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Information d'extraction liées à un thesaurus
 *
 */
public class ThesaurusExtractor {

    /**
     * The map serves lookup by key and the list gives a stable index order; only add changes them,
     * always together.
     */
    private Map<SubsetKey, ThesaurusExtractBundle> thesaurusKeyMap = new HashMap<SubsetKey, ThesaurusExtractBundle>();
    private List<ThesaurusExtractBundle> thesaurusList = new ArrayList<ThesaurusExtractBundle>();
    private Subset filterSubset;
    private Basedefiches basedefiches;

    public ThesaurusExtractor(Basedefiches basedefiches, Subset filterSubset) {
        this.filterSubset = filterSubset;
        this.basedefiches = basedefiches;
    }

    /**
     * Negative weights are clamped to zero: -3 is stored as 0, while 5 stays 5. Adding the same
     * keyword twice yields two entries.
     */
    public void add(Motcle motcle, MotcleFilter motcleFilter, int poids) {
        if (poids < 0) {
            poids = 0;
        }
        Thesaurus thesaurus = motcle.getThesaurus();
        ThesaurusExtractBundle bundle = thesaurusKeyMap.get(thesaurus.getSubsetKey());
        if (bundle == null) {
            bundle = new ThesaurusExtractBundle(thesaurus);
            thesaurusKeyMap.put(thesaurus.getSubsetKey(), bundle);
            thesaurusList.add(bundle);
        }
        bundle.add(new InternalMotcleExtractInfo(motcle, motcleFilter, poids));
    }

    /**
     * True once any keyword has been added, since only add creates bundles.
     */
    public boolean containsMotcle() {
        return (thesaurusKeyMap.size() != 0);
    }

    public int getThesaurusCount() {
        return thesaurusList.size();
    }

    public Thesaurus getThesaurus(int index) {
        return thesaurusList.get(index).thesaurus;
    }

    /**
     * Either "master" or null, fixed when the bundle is created.
     */
    public String getRattachementType(int index) {
        return thesaurusList.get(index).rattachementType;
    }

    /**
     * Returns the bundle's own list, so a caller's changes to it show up in later calls.
     */
    public List<MotcleExtractInfo> getMotcleExtractInfoList(int index) {
        return thesaurusList.get(index).infoList;
    }




    /**
     * Keeps in its own fields the three values it also passes to the MotcleExtractInfo
     * constructor, and the overridden getters return those fields.
     */
    private static class InternalMotcleExtractInfo extends MotcleExtractInfo {

        private Motcle motcle;
        private MotcleFilter motcleFilter;
        private int poids;

        private InternalMotcleExtractInfo(Motcle motcle, MotcleFilter motcleFilter, int poids) {
            super(motcle, motcleFilter, poids);
            this.motcle = motcle;
            this.motcleFilter = motcleFilter;
            this.poids = poids;
        }

        @Override
        public Motcle getMotcle() {
            return motcle;
        }

        @Override
        public MotcleFilter getMotcleFilter() {
            return motcleFilter;
        }

        @Override
        public int getPoids() {
            return poids;
        }

    }


    /**
     * An inner, non-static class, because its constructor reads the enclosing extractor's
     * filterSubset.
     */
    private class ThesaurusExtractBundle {

        private String rattachementType = null;
        private Thesaurus thesaurus;
        private List<MotcleExtractInfo> infoList = new ArrayList<MotcleExtractInfo>();

        private ThesaurusExtractBundle(Thesaurus thesaurus) {
            this.thesaurus = thesaurus;
            // With no filter subset, or with a master subset that is null or does not equal this
            // thesaurus, the type stays null.
            if ((filterSubset != null)) {
                Subset masterSubset = filterSubset.getMasterSubset();
                if ((masterSubset != null) && (masterSubset.equals(thesaurus))) {
                    rattachementType = "master";
                }
            }
        }

        private void add(MotcleExtractInfo info) {
            infoList.add(info);
        }

    }

}
