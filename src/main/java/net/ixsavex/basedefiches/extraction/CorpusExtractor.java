/*
 * Gathers the fiches chosen for an extraction and groups them by corpus, with one bundle per
 * corpus in order of first appearance. The bundles are tracked both by a key map for lookup and by
 * a list for order. Callers add fiches through add, then walk the corpora by index from 0 to
 * getCorpusCount() - 1, calling getCorpus, getRattachementType and getFicheExtractInfoArray with
 * the same index. The filter subset, when set, decides whether a corpus is reported as master or
 * slave.
 */
package net.ixsavex.basedefiches.extraction;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.extraction.groups.FicheExtractBundle;
import net.ixsavex.basedefiches.extraction.groups.InnerSortFicheGroup;
import net.ixsavex.basedefiches.extraction.groups.MutableFicheGroup;
import net.ixsavex.basedefiches.extraction.groups.NullFicheGroup;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.alphabet.Alphabet;

/**
 * Informations d'extraction liées à des corpus : les fiches retenues, regroupées par corpus dans
 * l'ordre où chaque corpus apparaît, avec leur filtre et leur poids.
 */
public class CorpusExtractor {

    /**
     * Lookup by subset key. It holds the same bundle objects as corpusList, so add must update
     * both together.
     */
    private Map<SubsetKey, CorpusExtractBundle> corpusKeyMap = new HashMap<SubsetKey, CorpusExtractBundle>();
    /**
     * Keeps the order in which each corpus was first met; the indexes passed to the getters refer
     * to this list.
     */
    private List<CorpusExtractBundle> corpusList = new ArrayList<CorpusExtractBundle>();
    private Basedefiches basedefiches;
    /**
     * May be null, in which case getRattachementType returns null for every corpus.
     */
    private Subset filterSubset;

    public CorpusExtractor(Basedefiches basedefiches, Subset filterSubset) {
        this.basedefiches = basedefiches;
        this.filterSubset = filterSubset;
    }

    /**
     * A negative weight is stored as 0.
     */
    public void add(AbregeFiche abregeFiche, FicheFilter ficheFilter, int poids) {
        // Example: a poids of -3 is stored as 0, so stored weights are never negative.
        if (poids < 0) {
            poids = 0;
        }
        Corpus corpus = abregeFiche.getCorpus();
        CorpusExtractBundle bundle = corpusKeyMap.get(corpus.getSubsetKey());
        // First fiche of a corpus: its bundle is created and registered in both the map and the
        // list, which fixes that corpus's index from now on.
        if (bundle == null) {
            bundle = new CorpusExtractBundle(corpus);
            corpusKeyMap.put(corpus.getSubsetKey(), bundle);
            corpusList.add(bundle);
        }
        bundle.bundleList.add(new FicheExtractBundle(abregeFiche, ficheFilter, poids));
        // filterList grows in step with bundleList, one filter per added fiche;
        // getFicheExtractInfoArray reads only its first entry.
        bundle.filterList.add(ficheFilter);
    }

    public boolean containsFiche() {
        return (corpusList.size() != 0);
    }

    public int getCorpusCount() {
        return corpusList.size();
    }

    public Corpus getCorpus(int index) {
        return corpusList.get(index).corpus;
    }

    /**
     * "master" when the corpus is the master subset of the filter subset, "slave" when it is one of
     * its slave subsets, null otherwise.
     */
    public String getRattachementType(int index) {
        Corpus corpus = corpusList.get(index).corpus;
        if (filterSubset == null) {
            return null;
        }
        // The master test comes first, so a corpus that is both the master and one of the slaves
        // reports "master".
        if (corpus.equals(filterSubset.getMasterSubset())) {
            return "master";
        }
        // A null slave array is treated as having no slaves.
        Subset[] slaveArray = filterSubset.getSlaveSubsetArray();
        if (slaveArray != null) {
            for (Subset slave : slaveArray) {
                if (corpus.equals(slave)) {
                    return "slave";
                }
            }
        }
        return null;
    }

    /**
     * Fiches of the corpus at index, in a group made from the group clause of the first fiche's
     * filter: in the order they were added without a clause, else sorted by the clause's value
     * (rank of the titre, poids, creation date or language), then by idcorpus.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray(int index) {
        CorpusExtractBundle bundle = corpusList.get(index);
        // A bundle is only created inside add, which immediately adds one fiche to it, so get(0)
        // always exists. Fiches added later with a different clause follow the first fiche's
        // clause.
        GroupClause groupClause = bundle.filterList.get(0).getGroupClause();
        // Without a clause, the bundles go into a NullFicheGroup unchanged.
        if (groupClause == null) {
            MutableFicheGroup ficheGroup = new NullFicheGroup();
            for (FicheExtractBundle ficheExtractBundle : bundle.bundleList) {
                ficheGroup.add(ficheExtractBundle);
            }
            return ficheGroup.getFicheExtractInfoArray();
        }
        // A copy is sorted, so the bundle's own list keeps the order in which fiches were added
        // for any later call.
        List<FicheExtractBundle> list = new ArrayList<FicheExtractBundle>(bundle.bundleList);
        // Only titre is sorted here. For the other types, the order comes from the inner sort
        // value each fiche receives below.
        if (groupClause.getType() == GroupClause.TITRE_TYPE) {
            Collections.sort(list, new TitreComparator());
        }
        // The group is built with two null arguments and the clause's direction; the ordering by
        // inner sort value happens inside InnerSortFicheGroup.
        MutableFicheGroup ficheGroup = new InnerSortFicheGroup(null, null, groupClause.isAscending());
        // rank counts positions in the list after the titre sort. Example: titres "b" and "A" sort
        // as "A" then "b" and get ranks 0 and 1.
        int rank = 0;
        for (FicheExtractBundle ficheExtractBundle : list) {
            AbregeFiche abregeFiche = ficheExtractBundle.getAbregeFiche();
            switch (groupClause.getType()) {
                case GroupClause.TITRE_TYPE:
                    // The rank turns the titre order already computed by TitreComparator into the
                    // inner sort value.
                    ficheExtractBundle.setInnerSortValue(rank);
                    // With grouping, each fiche also carries the Alphabet object of its titre,
                    // built in the fiche's own language.
                    if (groupClause.isGroup()) {
                        ficheExtractBundle.setGroupClauseObject(Alphabet.newInstance(abregeFiche.getTitre(), abregeFiche.getLangInteger()));
                    }
                    break;
                case GroupClause.POIDS_TYPE:
                    ficheExtractBundle.setInnerSortValue(ficheExtractBundle.getPoids());
                    break;
                // The annee type sorts by the full creation date, not only by the year.
                case GroupClause.ANNEE_TYPE:
                    ficheExtractBundle.setInnerSortValue(abregeFiche.getCreationDate());
                    break;
                case GroupClause.LANG_TYPE:
                    ficheExtractBundle.setInnerSortValue(abregeFiche.getLangInteger());
                    // There is no default branch: a type outside these four leaves the inner sort
                    // value unset.
                    break;
            }
            ficheGroup.add(ficheExtractBundle);
            rank++;
        }
        return ficheGroup.getFicheExtractInfoArray();
    }


    /**
     * Per-corpus holder. bundleList and filterList stay the same length, and entry i of each comes
     * from the same add call.
     */
    private static class CorpusExtractBundle {

        private Corpus corpus;
        private List<FicheExtractBundle> bundleList = new ArrayList<FicheExtractBundle>();
        private List<FicheFilter> filterList = new ArrayList<FicheFilter>();

        private CorpusExtractBundle(Corpus corpus) {
            this.corpus = corpus;
        }

    }


    /**
     * Titres compared by their alphabet string (without the leading article), ties by idcorpus.
     */
    private static class TitreComparator implements Comparator<FicheExtractBundle> {

        /**
         * Created on the first comparison, in the locale of the first compared fiche's language,
         * then reused for the whole sort. Fiches in other languages are therefore compared with
         * that locale. PRIMARY strength ignores case and accent differences.
         */
        private Collator collator;

        @Override
        public int compare(FicheExtractBundle bundle1, FicheExtractBundle bundle2) {
            AbregeFiche fiche1 = bundle1.getAbregeFiche();
            AbregeFiche fiche2 = bundle2.getAbregeFiche();
            if (collator == null) {
                collator = Collator.getInstance(LangInteger.getLocale(fiche1.getLangInteger()));
                collator.setStrength(Collator.PRIMARY);
            }
            // Alphabet instances are rebuilt at every comparison, for both fiches.
            int result = collator.compare(Alphabet.newInstance(fiche1.getTitre(), fiche1.getLangInteger()).getAlphabetString(), Alphabet.newInstance(fiche2.getTitre(), fiche2.getLangInteger()).getAlphabetString());
            if (result == 0) {
                // Example of a tie: two titres equal at primary strength, with idcorpus 12 and 7,
                // are ordered 7 before 12.
                result = Integer.compare(fiche1.getIdcorpus(), fiche2.getIdcorpus());
            }
            return result;
        }

    }

}
