/*
 * Selects fiches by their motcle indexation, combining several MotcleSelectOptions. Each options
 * object that is not empty becomes a SelectorByOption. That selector resolves its thesauri once,
 * builds an optional MotcleRangeTestCache and MotcleTestEngine, and lazily creates one
 * IndexationSelectUnit per corpus on the first query. isSelected combines the selectors' answers:
 * with optionsMode 2 any one selector suffices, with any other value all must accept, and with no
 * selectors every fiche passes.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.primitives.RangeList;

public class IndexationSelector {


    private Basedefiches basedefiches;
    private int langInteger;
    /**
     * The initializer value is always replaced, since the only constructor assigns the argument.
     */
    private short optionsMode = 2;
    private List<SelectorByOption> selectorByOptionsList = new ArrayList<SelectorByOption>();

    private IndexationSelector(Basedefiches basedefiches, int langInteger, short optionsMode) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
        this.optionsMode = optionsMode;
    }

    public static IndexationSelector newInstance(Basedefiches basedefiches, int langInteger, MotcleSelectOptions thesaurusIndexationOptions) {
        // Uses mode 1, which requires all selectors; with at most one selector this gives the same
        // result as mode 2.
        IndexationSelector indexationSelector = new IndexationSelector(basedefiches, langInteger, (short) 1);
        indexationSelector.addMotcleSelectOptions(thesaurusIndexationOptions);
        return indexationSelector;
    }

    public static IndexationSelector newInstance(Basedefiches basedefiches, int langInteger, MotcleSelectOptions[] thesaurusIndexationOptionsArray, short optionsMode) {
        IndexationSelector indexationSelector = new IndexationSelector(basedefiches, langInteger, optionsMode);
        for (MotcleSelectOptions options : thesaurusIndexationOptionsArray) {
            indexationSelector.addMotcleSelectOptions(options);
        }
        return indexationSelector;
    }

    private void addMotcleSelectOptions(MotcleSelectOptions options) {
        // Options for which isEmpty is true add no selector. isEmpty ignores thesaurusKeyArray and
        // idalphaOnly, so options whose only setting is a thesaurus key list are dropped here.
        if (options.isEmpty()) {
            return;
        }
        selectorByOptionsList.add(new SelectorByOption(options));
    }

    public boolean isSelected(AbregeFiche abregeFiche) {
        int count = selectorByOptionsList.size();
        // No selector, including when every options object was empty, means no indexation
        // constraint, so every fiche passes.
        if (count == 0) {
            return true;
        }
        // Mode 2 stops at the first selector that accepts; the other branch stops at the first
        // that rejects.
        if (optionsMode == 2) {
            for (int i = 0; i < count; i++) {
                SelectorByOption selector = selectorByOptionsList.get(i);
                if (selector.isSelected(abregeFiche)) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                SelectorByOption selector = selectorByOptionsList.get(i);
                if (!selector.isSelected(abregeFiche)) {
                    return false;
                }
            }
            return true;
        }
    }


    private class SelectorByOption {

        private Thesaurus[] thesaurusArray;
        private Map<SubsetKey, IndexationSelectUnit> unitMap = new HashMap<SubsetKey, IndexationSelectUnit>();
        private short conditionState;
        /**
         * The engine and the range cache are shared by all units this selector creates, one per
         * corpus.
         */
        MotcleTestEngine motcleTestEngine;
        MotcleRangeTestCache motcleRangeTestCache;

        private SelectorByOption(MotcleSelectOptions options) {
            RangeList levelRangeList = options.getLevelRangeList();
            RangeList idthsRangeList = options.getIdthsRangeList();
            if (levelRangeList != null || idthsRangeList != null) {
                motcleRangeTestCache = new MotcleRangeTestCache(levelRangeList, idthsRangeList);
            }
            initThesaurusArray(options.getThesaurusKeyArray());
            Condition condition = options.getFieldCondition();
            // Without a condition the state is 0, which gives a range-only or constant-true test.
            // The engine is built only for states 5 and 6, the only states whose test uses it.
            if (condition != null) {
                conditionState = condition.getState();
                if (conditionState == 5 || conditionState == 6) {
                    motcleTestEngine = new MotcleTestEngine(condition, langInteger);
                }
            } else {
                conditionState = 0;
            }
        }

        private boolean isSelected(AbregeFiche abregeFiche) {
            IndexationSelectUnit indexationSelectUnit = getIndexationSelectUnit(abregeFiche.getCorpus());
            return indexationSelectUnit.isSelected(abregeFiche);
        }

        /**
         * A unit is built at the first query for a corpus and reused afterwards. An unsupported
         * condition state therefore throws SwitchException here, at the first query, not when the
         * selector is constructed.
         */
        private IndexationSelectUnit getIndexationSelectUnit(Corpus corpus) {
            SubsetKey corpusKey = corpus.getSubsetKey();
            IndexationSelectUnit indexationSelectUnit = unitMap.get(corpusKey);
            if (indexationSelectUnit == null) {
                indexationSelectUnit = IndexationSelectUnit.newInstance(corpus, thesaurusArray, conditionState, motcleTestEngine, motcleRangeTestCache);
                unitMap.put(corpusKey, indexationSelectUnit);
            }
            return indexationSelectUnit;
        }

        private void initThesaurusArray(SubsetKey[] thesaurusKeyArray) {
            // A null key array means every thesaurus of basedefiches, in its index order. Keys for
            // which getSubset returns null are skipped and the array is shrunk: three keys with
            // one unknown give p = 2 and a two-element copy.
            if (thesaurusKeyArray == null) {
                int thesauruscount = basedefiches.getThesaurusCount();
                thesaurusArray = new Thesaurus[thesauruscount];
                for (int i = 0; i < thesauruscount; i++) {
                    thesaurusArray[i] = basedefiches.getThesaurus(i);
                }
            } else {
                int length = thesaurusKeyArray.length;
                Thesaurus[] result = new Thesaurus[length];
                int p = 0;
                for (int i = 0; i < length; i++) {
                    Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(thesaurusKeyArray[i]);
                    if (thesaurus != null) {
                        result[p] = thesaurus;
                        p++;
                    }
                }
                if (p != length) {
                    Thesaurus[] truncatedArray = new Thesaurus[p];
                    System.arraycopy(result, 0, truncatedArray, 0, p);
                    thesaurusArray = truncatedArray;
                } else {
                    thesaurusArray = result;
                }
            }
        }

    }

}
