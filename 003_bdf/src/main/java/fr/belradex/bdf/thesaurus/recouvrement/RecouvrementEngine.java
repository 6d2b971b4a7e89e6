/*
 * Finds the keywords of a thesaurus whose label words are all contained in another keyword's
 * label, and reports the records linked to each. First, one crossing per corpus is fetched. Then,
 * for every keyword in the tree, the set of abridged records linked to it across all corpora is
 * gathered into a stat keyed by its id. Labels are then read from a lexie map of the thesaurus,
 * and each label whose lookup yields several keywords goes to testLexie. testLexie adds a
 * RecouvrementUnit to the result list when covering keywords exist.
 */
package fr.belradex.bdf.thesaurus.recouvrement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.misc.ThesaurusInverseFactory;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.Occurence;
import net.ixsavex.util.text.lexie.ParsedLexieSource;

public class RecouvrementEngine {
    /**
     * These are parallel arrays: croisements[i] links corpusArray[i] to the thesaurus, so the
     * shared index pairs each crossing with the corpus that resolves its tickets.
     */
    private Croisement[] croisements;
    private Corpus[] corpusArray;
    private SubsetKey thesaurusKey;
    /**
     * Maps a keyword id, boxed as an Integer, to its MotcleStat; initStats fills it and getStat
     * reads it.
     */
    private Map statMap = new HashMap();
    Thesaurus thesaurus;
    int lang;
    LexieMap lexieMap;
    List resultList = new ArrayList();

    private RecouvrementEngine(Thesaurus thesaurus, int lang) {
        this.thesaurus = thesaurus;
        this.lang = lang;
        thesaurusKey = thesaurus.getSubsetKey();
    }

    private void initCroisements() {
        Basedefiches basedefiches = thesaurus.getBasedefiches();
        List corpusList = basedefiches.getCorpusList();
        int size = corpusList.size();
        croisements = new Croisement[size];
        corpusArray = new Corpus[size];
        for (int i = 0; i < size; i++) {
            Corpus corpus = (Corpus) corpusList.get(i);
            Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
            croisements[i] = croisement;
            corpusArray[i] = corpus;
        }
    }

    /**
     * Recurses into the children so that every keyword below the given level gets a stat; a
     * repeated id replaces the earlier entry.
     */
    private void initStats(List motcleList) {
        Iterator it = motcleList.iterator();
        while (it.hasNext()) {
            Motcle motcle = (Motcle) it.next();
            MotcleStat motcleStat = new MotcleStat(motcle);
            statMap.put(new Integer(motcle.getIdths()), motcleStat);
            initStats(motcle.getChildren());
        }
    }

    public static List getRecouvrementItemList(Thesaurus thesaurus, int lang) {
        RecouvrementEngine recouvrementEngine = new RecouvrementEngine(thesaurus, lang);
        recouvrementEngine.initList();
        return recouvrementEngine.resultList;
    }

    /**
     * Order matters here: stats read croisements, corpusArray and thesaurusKey, so the crossings
     * must exist first, and testLexie then reads both the stats and the lexie map.
     */
    private void initList() {
        initCroisements();
        initStats(thesaurus.getFirstLevel());
        lexieMap = ThesaurusInverseFactory.getLibelleLexieMap(thesaurus, lang);
        Iterator it = lexieMap.getParsedLexieSourceMap().values().iterator();
        while (it.hasNext()) {
            ParsedLexieSource lexieSource = (ParsedLexieSource) it.next();
            String lib = lexieSource.getLexieSource().getSourceText();
            Set set = thesaurus.getMotcleSetByLibelle(lib, 3, lang);
            // Labels whose lookup yields at most one keyword are skipped.
            if (set.size() > 1) {
                testLexie(lexieSource, set);
            }
        }
    }

    /**
     * The collated words of this keyword's label form the reference set. A copy of it is emptied
     * of each other keyword's words, and if nothing remains, the other label covers every word of
     * this one. Example: reference {a, b} with other words {a, b, c} leaves {}, so the other
     * keyword is recorded; other words {a} leave {b}, so it is not.
     */
    private void testLexie(ParsedLexieSource lexieSource, Set otherSet) {
        Map map = lexieMap.getParsedLexieSourceMap();
        Motcle motcle = (Motcle) lexieSource.getLexieSource().getSourceObject();
        RecouvrementUnit recouvrementUnit = new RecouvrementUnit(motcle);
        Set lexieSet = new HashSet();
        Iterator it = lexieSource.getOccurenceList().iterator();
        while (it.hasNext()) {
            Occurence occurence = (Occurence) it.next();
            lexieSet.add(occurence.getLexieUnit().getCollatedLexie());
        }
        // An empty reference would be emptied by any keyword and so match them all, which is why
        // such a keyword is skipped.
        if (lexieSet.size() == 0) {
            return;
        }
        MotcleStat motcleStat = getStat(motcle);
        recouvrementUnit.setStatCount(motcleStat.getCount());
        HashSet tempSet = new HashSet();
        Iterator otherIt = otherSet.iterator();
        while (otherIt.hasNext()) {
            Motcle other = (Motcle) otherIt.next();
            // Refilled for each candidate because the removals below consume it.
            tempSet.clear();
            tempSet.addAll(lexieSet);
            // Skips the keyword itself, whose words would trivially cover its own.
            if (!other.equals(motcle)) {
                // The lexie map's entries are keyed by the keyword id as a string, unlike the
                // Integer keys of statMap.
                ParsedLexieSource otherLexieSource = (ParsedLexieSource) map.get(String.valueOf(other.getIdths()));
                boolean here = true;
                Iterator occurenceIt = otherLexieSource.getOccurenceList().iterator();
                while (occurenceIt.hasNext()) {
                    Occurence occurence = (Occurence) occurenceIt.next();
                    String colLex = occurence.getLexieUnit().getCollatedLexie();
                    tempSet.remove(colLex);
                }
                if (tempSet.size() == 0) {
                    MotcleStat otherStat = getStat(other);
                    int count = otherStat.getCount();
                    // Records the other keyword's own record count together with the records
                    // linked to both keywords.
                    Set commonSet = otherStat.retains(motcleStat);
                    recouvrementUnit.add(other, count, commonSet);
                }
            }
        }
        // A unit with no covering keyword is left out of the result.
        if (recouvrementUnit.getSize() > 0) {
            resultList.add(recouvrementUnit);
        }
    }

    private MotcleStat getStat(Motcle motcle) {
        return (MotcleStat) statMap.get(new Integer(motcle.getIdths()));
    }

    /**
     * This is an inner class so that it can read the engine's crossings, corpora and thesaurus
     * key, which means it must be built only after initCroisements.
     */
    private class MotcleStat {

        HashSet abregeFicheSet = new HashSet();

        MotcleStat(Motcle motcle) {
            init(motcle);
        }

        /**
         * For each corpus, the crossing item for this keyword supplies tickets that the corpus
         * resolves to abridged records. Tickets that resolve to nothing are dropped, and the set
         * keeps each record once.
         */
        private void init(Motcle motcle) {
            int length = croisements.length;
            for (int i = 0; i < length; i++) {
                Croisement croisement = croisements[i];
                CroisementItem ci = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
                int ct = 0;
                int size = ci.getCount();
                Corpus corpus = corpusArray[i];
                for (int j = 0; j < size; j++) {
                    AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(ci.getTicket(j));
                    if (abregeFiche != null)
                        abregeFicheSet.add(abregeFiche);
                }
            }
        }

        public int getCount() {
            return abregeFicheSet.size();
        }

        /**
         * Intersects a clone so that neither stat's set is changed; the result holds the records
         * linked to both keywords.
         */
        public Set retains(MotcleStat motcleStat) {
            HashSet copy = (HashSet) abregeFicheSet.clone();
            copy.retainAll(motcleStat.abregeFicheSet);
            return copy;
        }
    }
}
