/*
 * Tests whether a fiche (AbregeFiche) is selected by its indexation in a fixed array of thesauri.
 * newInstance resolves the Croisement between the corpus and each thesaurus, then picks one
 * IndexationTest strategy from the condition state. Each strategy reads the fiche's CroisementItem
 * in every thesaurus, in array order, and inspects the motcle tickets it lists. Those tickets are
 * optionally filtered through a MotcleRangeTestCache and, for content tests, fed to a
 * MotcleTestEngine. The inner tests are non-static and read the outer arrays directly, which
 * newInstance fills before any test can run.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;

public class IndexationSelectUnit {

    private IndexationTest indexationTest;
    private Thesaurus[] thesaurusArray;
    private Croisement[] croisementArray;
    private int arrayLength;

    private IndexationSelectUnit() {

    }

    public static IndexationSelectUnit newInstance(Corpus corpus, Thesaurus[] thesaurusArray, short state, MotcleTestEngine motcleTestEngine, MotcleRangeTestCache rangeTestCache) {
        IndexationSelectUnit indexationSelectUnit = new IndexationSelectUnit();
        indexationSelectUnit.setThesaurusArray(corpus, thesaurusArray);
        indexationSelectUnit.initIndexationTest(state, motcleTestEngine, rangeTestCache);
        return indexationSelectUnit;
    }

    /**
     * croisementArray[i] always pairs with thesaurusArray[i]. With an empty thesaurus array every
     * test loops zero times: the range-only test returns false, the not-empty test returns
     * !notempty, and the content test returns emptyAllowed.
     */
    private void setThesaurusArray(Corpus corpus, Thesaurus[] thesaurusArray) {
        SubsetKey corpusKey = corpus.getSubsetKey();
        Basedefiches basedefiches = corpus.getBasedefiches();
        int length = thesaurusArray.length;
        croisementArray = new Croisement[length];
        for (int i = 0; i < length; i++) {
            Thesaurus thesaurus = thesaurusArray[i];
            croisementArray[i] = basedefiches.getCroisement(corpusKey, thesaurus.getSubsetKey());
        }
        this.arrayLength = length;
        this.thesaurusArray = thesaurusArray;
    }

    /**
     * Chosen once per unit: 5 and 6 build a content test that differs only in emptyAllowed, 4 and
     * 3 build a not-empty test with notempty true or false, and 2 always answers false; any other
     * value outside 0 to 6 throws SwitchException.
     */
    private void initIndexationTest(short state, MotcleTestEngine motcleTestEngine, MotcleRangeTestCache rangeTestCache) {
        switch (state) {
            case 5:
                indexationTest = new ContentIndexationTest(motcleTestEngine, false, rangeTestCache);
                break;
            case 6:
                indexationTest = new ContentIndexationTest(motcleTestEngine, true, rangeTestCache);
                break;
            case 4:
                indexationTest = new NotEmptyIndexationTest(true, rangeTestCache);
                break;
            case 3:
                indexationTest = new NotEmptyIndexationTest(false, rangeTestCache);
                break;
            case 2:
                indexationTest = new ConstantIndexationTest(false);
                break;
            case 0:
            case 1:
                // For 0 and 1, a range cache means a fiche needs at least one indexed motcle
                // inside the ranges; without one, every fiche is selected.
                if (rangeTestCache != null) {
                    indexationTest = new RangeOnlyIndexationTest(rangeTestCache);
                } else {
                    indexationTest = new ConstantIndexationTest(true);
                }
                break;
            default:
                throw new SwitchException("condition.getState():" + state);
        }
    }

    public boolean isSelected(AbregeFiche abregeFiche) {
        return indexationTest.isSelected(abregeFiche);
    }


    /**
     * Strategy base; each unit holds exactly one instance, built in initIndexationTest.
     */
    private abstract class IndexationTest {

        public abstract boolean isSelected(AbregeFiche abregeFiche);

    }


    private class ConstantIndexationTest extends IndexationTest {

        private boolean constantAnswer;

        private ConstantIndexationTest(boolean constantAnswer) {
            this.constantAnswer = constantAnswer;
        }

        @Override
        public boolean isSelected(AbregeFiche abregeFiche) {
            return constantAnswer;
        }

    }


    private class RangeOnlyIndexationTest extends IndexationTest {

        private MotcleRangeTestCache rangeTestCache;

        private RangeOnlyIndexationTest(MotcleRangeTestCache rangeTestCache) {
            this.rangeTestCache = rangeTestCache;
        }

        @Override
        public boolean isSelected(AbregeFiche abregeFiche) {
            // Returns true at the first motcle in any thesaurus that passes the range cache; this
            // test is only built when the cache is non-null.
            int length = arrayLength;
            int ficheTicket = abregeFiche.getTicket();
            SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
            for (int i = 0; i < length; i++) {
                Croisement croisement = croisementArray[i];
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, ficheTicket);
                int croisementCount = croisementItem.getCount();
                if (croisementCount > 0) {
                    // The cache keeps its answers per thesaurus, so it must be switched to this
                    // thesaurus before its tickets are looked up.
                    rangeTestCache.setCurrentThesaurus(thesaurusArray[i]);
                    for (int j = 0; j < croisementCount; j++) {
                        int motcleTicket = croisementItem.getTicket(j);
                        if (rangeTestCache.isSelected(motcleTicket)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

    }


    private class NotEmptyIndexationTest extends IndexationTest {

        private MotcleRangeTestCache rangeTestCache;
        private boolean notempty;

        private NotEmptyIndexationTest(boolean notempty, MotcleRangeTestCache rangeTestCache) {
            this.notempty = notempty;
            this.rangeTestCache = rangeTestCache;
        }

        @Override
        public boolean isSelected(AbregeFiche abregeFiche) {
            // A qualifying motcle is any indexed one when there is no cache, else one inside the
            // ranges. With notempty true (state 4), the first qualifying motcle returns true. With
            // notempty false (state 3), that answer is inverted, so the fiche is selected only
            // when nothing qualifies. Example: a fiche with two motcles, neither in range, under
            // state 3 with a cache finds none and returns !false, which is true.
            int length = arrayLength;
            int ficheTicket = abregeFiche.getTicket();
            SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
            for (int i = 0; i < length; i++) {
                Croisement croisement = croisementArray[i];
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, ficheTicket);
                int croisementCount = croisementItem.getCount();
                if (croisementCount > 0) {
                    if (rangeTestCache == null) {
                        return notempty;
                    } else {
                        rangeTestCache.setCurrentThesaurus(thesaurusArray[i]);
                        for (int j = 0; j < croisementCount; j++) {
                            int motcleTicket = croisementItem.getTicket(j);
                            if (rangeTestCache.isSelected(motcleTicket)) {
                                return notempty;
                            }
                        }
                    }
                }
            }
            return !notempty;
        }

    }


    private class ContentIndexationTest extends IndexationTest {

        private MotcleTestEngine motcleTestEngine;
        private MotcleRangeTestCache rangeTestCache;
        private boolean emptyAllowed;

        private ContentIndexationTest(MotcleTestEngine motcleTestEngine, boolean emptyAllowed, MotcleRangeTestCache rangeTestCache) {
            this.motcleTestEngine = motcleTestEngine;
            this.rangeTestCache = rangeTestCache;
            this.emptyAllowed = emptyAllowed;
        }

        @Override
        public boolean isSelected(AbregeFiche abregeFiche) {
            int length = arrayLength;
            int ficheTicket = abregeFiche.getTicket();
            SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
            // The engine is shared by every unit of one selector, so start is called once per
            // fiche before any ticket is added.
            motcleTestEngine.start();
            boolean isEmpty = true;
            for (int i = 0; i < length; i++) {
                Croisement croisement = croisementArray[i];
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, ficheTicket);
                int croisementCount = croisementItem.getCount();
                if (croisementCount > 0) {
                    Thesaurus thesaurus = thesaurusArray[i];
                    if (rangeTestCache != null) {
                        rangeTestCache.setCurrentThesaurus(thesaurus);
                    }
                    motcleTestEngine.setCurrentThesaurus(thesaurus);
                    for (int j = 0; j < croisementCount; j++) {
                        int motcleTicket = croisementItem.getTicket(j);
                        // A motcle outside the ranges is skipped entirely: it is neither fed to
                        // the engine nor counted toward isEmpty.
                        if (rangeTestCache != null) {
                            if (!rangeTestCache.isSelected(motcleTicket)) {
                                continue;
                            }
                        }
                        isEmpty = false;
                        motcleTestEngine.addMotcleTicket(motcleTicket);
                        // canStop is checked here to leave the ticket loop and again below to
                        // leave the thesaurus loop, so no further thesaurus is visited once the
                        // engine can stop.
                        if (motcleTestEngine.canStop()) {
                            break;
                        }
                    }
                }
                if (motcleTestEngine.canStop()) {
                    break;
                }
            }
            // isEmpty stays true when no ticket reached the engine, either because the fiche has
            // no indexation or because every ticket was filtered out. In that case emptyAllowed
            // (true for state 6, false for 5) decides instead of the engine.
            if (isEmpty) {
                return emptyAllowed;
            } else {
                return motcleTestEngine.getResult();
            }
        }

    }

}
