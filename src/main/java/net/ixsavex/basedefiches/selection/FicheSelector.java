/*
 * Registers fiche selection options by corpus, then answers for a single fiche whether it is
 * selected and which filter goes with it. Each options set becomes one OptionsTest, added to the
 * list of every corpus that SelectionUtils.getCorpusList gives for those options. At test time,
 * the fiche's corpus key picks the list, the eligibility is checked once, and the tests run in
 * registration order until one accepts. Title conditions share one collator for the given
 * language.
 */
package net.ixsavex.basedefiches.selection;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.CorpusList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.FicheFilterWrapper;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.conditions.ContentConditionBean;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.RangeList;

/**
 * Selects fiches with a list of FicheSelectOptions: a fiche is selected when its corpus is named by
 * options that select it (the options are ORed) and the eligibility, if any, accepts it. Corpus keep
 * the order in which options first reached them.
 */
public class FicheSelector {

    private final Basedefiches basedefiches;
    private final int langInteger;
    /**
     * Primary strength compares base letters only, so in a French locale "Élève" and "eleve" are
     * equal.
     */
    private final Collator collator;
    /**
     * Corpus are listed in the order they were first registered and appear only once, because a
     * corpus is added only when its test list is created.
     */
    private final List<Corpus> corpusList = new ArrayList<Corpus>();
    /**
     * Keyed by corpus key; each list keeps the order of the add calls, and that order decides
     * which filter getFicheFilter returns.
     */
    private final Map<SubsetKey, List<OptionsTest>> testMap = new HashMap<SubsetKey, List<OptionsTest>>();
    /**
     * Null means no eligibility check. It is read at test time, so it may be set before or after
     * options are added.
     */
    private FicheEligibility ficheEligibility;

    public FicheSelector(Basedefiches basedefiches, int langInteger) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
        this.collator = Collator.getInstance(LangInteger.getLocale(langInteger));
        collator.setStrength(Collator.PRIMARY);
    }

    public int getLangInteger() {
        return langInteger;
    }

    public void setFicheEligibility(FicheEligibility ficheEligibility) {
        this.ficheEligibility = ficheEligibility;
    }

    public int getCorpusCount() {
        return corpusList.size();
    }

    public Corpus getCorpus(int index) {
        return corpusList.get(index);
    }

    public void addFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        add(ficheSelectOptions, null);
    }

    /**
     * With no select options, one default FicheSelectOptions is registered so the filter still
     * applies. Every option set shares the wrapper's filter.
     */
    public void addFicheFilterWrapper(FicheFilterWrapper wrapper) {
        int count = wrapper.getFicheSelectOptionsCount();
        if (count == 0) {
            // An empty FicheSelectOptions adds no restriction of its own; it only carries the
            // wrapper's filter to the corpus it reaches.
            add(new FicheSelectOptions(), wrapper.getFicheFilter());
        } else {
            for (int i = 0; i < count; i++) {
                add(wrapper.getFicheSelectOptions(i), wrapper.getFicheFilter());
            }
        }
    }

    private void add(FicheSelectOptions ficheSelectOptions, FicheFilter ficheFilter) {
        // One OptionsTest is shared by all the corpus these options reach, so its
        // IndexationSelector is built once per add call.
        OptionsTest optionsTest = new OptionsTest(ficheSelectOptions, ficheFilter);
        CorpusList list = SelectionUtils.getCorpusList(basedefiches, ficheSelectOptions);
        int count = list.getCorpusCount();
        for (int i = 0; i < count; i++) {
            Corpus corpus = list.getCorpus(i);
            SubsetKey corpusKey = corpus.getSubsetKey();
            List<OptionsTest> testList = testMap.get(corpusKey);
            // Only the first time a corpus is met: its list is created and the corpus is appended
            // to corpusList.
            if (testList == null) {
                testList = new ArrayList<OptionsTest>();
                testMap.put(corpusKey, testList);
                corpusList.add(corpus);
            }
            testList.add(optionsTest);
        }
    }

    public boolean isSelected(AbregeFiche abregeFiche) {
        return (getOptionsTest(abregeFiche) != null);
    }

    /**
     * Returns the filter of the first options that select the fiche, the abridged fiche filter
     * when those options came without a filter, or null when the fiche is not selected.
     */
    public FicheFilter getFicheFilter(AbregeFiche abregeFiche) {
        OptionsTest optionsTest = getOptionsTest(abregeFiche);
        if (optionsTest == null) {
            return null;
        }
        if (optionsTest.ficheFilter == null) {
            // Options added through addFicheSelectOptions have no filter, and a new abridged
            // filter is built on each such call.
            return FicheFilter.newAbregeFicheInstance();
        }
        return optionsTest.ficheFilter;
    }

    private OptionsTest getOptionsTest(AbregeFiche abregeFiche) {
        List<OptionsTest> testList = testMap.get(abregeFiche.getCorpus().getSubsetKey());
        // A fiche from a corpus that no options reached is never selected, and eligibility is not
        // even consulted.
        if (testList == null) {
            return null;
        }
        // Eligibility is checked once, after the corpus lookup and before any test.
        if ((ficheEligibility != null) && (!ficheEligibility.accept(abregeFiche))) {
            return null;
        }
        for (OptionsTest optionsTest : testList) {
            // The first match wins: if options A and then B both reach a corpus and a fiche
            // matches both, A is returned along with A's filter.
            if (optionsTest.isSelected(abregeFiche)) {
                return optionsTest;
            }
        }
        return null;
    }


    /**
     * One options set captured at construction; setter calls made on the FicheSelectOptions after
     * add are not seen.
     */
    private class OptionsTest {

        private final RangeList rangeList;
        private final ConditionGroup titreConditionGroup;
        private final RedacteurKey[] redacteurKeyArray;
        private final SubsetKey[] sphereKeyArray;
        private final IndexationSelector indexationSelector;
        private final FicheFilter ficheFilter;

        private OptionsTest(FicheSelectOptions options, FicheFilter ficheFilter) {
            this.ficheFilter = ficheFilter;
            this.rangeList = options.getRangeList();
            this.titreConditionGroup = options.getTitreConditionGroup();
            this.redacteurKeyArray = options.getRedacteurKeyArray();
            this.sphereKeyArray = options.getSphereKeyArray();
            MotcleSelectOptions[] motcleSelectOptionsArray = options.getMotcleSelectOptionsArray();
            if ((motcleSelectOptionsArray != null) && (motcleSelectOptionsArray.length > 0)) {
                // The motcle mode is read only here, so it matters only when motcle options are
                // present.
                indexationSelector = IndexationSelector.newInstance(basedefiches, langInteger, motcleSelectOptionsArray, options.getMotcleSelectMode());
            } else {
                indexationSelector = null;
            }
        }

        private boolean isSelected(AbregeFiche abregeFiche) {
            // All the criteria that are set must hold, and a null criterion is skipped; with none
            // set, every fiche of the corpus passes.
            if ((rangeList != null) && (!rangeList.contains(abregeFiche.getIdcorpus()))) {
                return false;
            }
            if ((titreConditionGroup != null) && (!acceptTitre(abregeFiche.getTitre()))) {
                return false;
            }
            // Redacteurs and spheres count as a single criterion: one match in either array is
            // enough.
            if (((redacteurKeyArray != null) || (sphereKeyArray != null)) && (!hasRedacteur(abregeFiche))) {
                return false;
            }
            if ((indexationSelector != null) && (!indexationSelector.isSelected(abregeFiche))) {
                return false;
            }
            return true;
        }

        /**
         * Mode 2 (or): one condition is enough; any other mode: all conditions must hold.
         */
        private boolean acceptTitre(String titre) {
            ContentConditionBean[] array = titreConditionGroup.getContentConditionArray();
            // A group with no conditions accepts any titre.
            if (array.length == 0) {
                return true;
            }
            boolean orMode = (titreConditionGroup.getMode() == 2);
            for (ContentConditionBean contentConditionBean : array) {
                boolean accept = Conditions.accept(contentConditionBean, titre, collator);
                if (orMode && accept) {
                    return true;
                }
                if ((!orMode) && (!accept)) {
                    return false;
                }
            }
            // Reaching the end means that in or mode no condition matched, which gives false, and
            // in and mode every condition matched, which gives true.
            return !orMode;
        }

        /**
         * Redacteurs and spheres are ORed: one redacteur of the fiche named, or in a named sphere.
         */
        private boolean hasRedacteur(AbregeFiche abregeFiche) {
            if (redacteurKeyArray != null) {
                for (RedacteurKey redacteurKey : redacteurKeyArray) {
                    if (abregeFiche.hasRedacteur(redacteurKey)) {
                        return true;
                    }
                }
            }
            if (sphereKeyArray != null) {
                for (SubsetKey sphereKey : sphereKeyArray) {
                    if (abregeFiche.hasRedacteurInSphere(sphereKey)) {
                        return true;
                    }
                }
            }
            // Reached only when no named redacteur and no named sphere matched; isSelected calls
            // this only if at least one array is set.
            return false;
        }

    }

}
