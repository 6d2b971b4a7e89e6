/*
 * For each Motcle, finds the other Motcles whose label holds every collated word (lexie) of its
 * own label, and counts the fiches indexed by each. initList must first fill croisements and
 * corpusArray, because each MotcleStat built by initStats reads them. It then parses all labels
 * into lexieMap and passes each label that matches several Motcles to testLexie. testLexie
 * produces one RecouvrementUnit per covered Motcle. statMap caches each Motcle's set of linked
 * fiches by idths, so testLexie can read counts and intersections without going back to the
 * croisements.
 */
package net.ixsavex.basedefiches.tools.thesaurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.Occurence;
import net.ixsavex.util.text.lexie.ParsedLexieSource;

public class RecouvrementEngine {

    /**
     * Parallel to corpusArray: croisements[i] links corpusArray[i] to this thesaurus.
     */
    private Croisement[] croisements;
    private Corpus[] corpusArray;
    private SubsetKey thesaurusKey;
    private Map<Integer, MotcleStat> statMap = new HashMap<Integer, MotcleStat>();
    private Thesaurus thesaurus;
    private int lang;
    private LexieMap lexieMap;
    private List<RecouvrementUnit> resultList = new ArrayList<RecouvrementUnit>();

    private RecouvrementEngine(Thesaurus thesaurus, int lang) {
        this.thesaurus = thesaurus;
        this.lang = lang;
        this.thesaurusKey = thesaurus.getSubsetKey();
    }

    private void initCroisements() {
        Basedefiches basedefiches = thesaurus.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        croisements = new Croisement[corpusCount];
        corpusArray = new Corpus[corpusCount];
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
            croisements[i] = croisement;
            corpusArray[i] = corpus;
        }
    }

    /**
     * Depth-first over the whole tree, so every Motcle gets a MotcleStat keyed by its idths.
     */
    private void initStats(MotcleList motcleList) {
        for (int i = 0; i < motcleList.getMotcleCount(); i++) {
            Motcle motcle = motcleList.getMotcle(i);
            MotcleStat motcleStat = new MotcleStat(motcle);
            statMap.put(motcle.getIdths(), motcleStat);
            initStats(motcle.getChildList());
        }
    }

    public static List<RecouvrementUnit> getRecouvrementItemList(Thesaurus thesaurus, int lang) {

        RecouvrementEngine engine = new RecouvrementEngine(thesaurus, lang);
        engine.initList();
        return engine.resultList;
    }

    private void initList() {
        initCroisements();
        initStats(thesaurus.getFirstLevelList());
        lexieMap = ThesaurusInverseFactory.getLibelleLexieMap(thesaurus, lang);
        Map<String, ParsedLexieSource> pslMap = lexieMap.getParsedLexieSourceMap();
        for (ParsedLexieSource psl : pslMap.values()) {
            String libelleString = psl.getLexieSource().getSourceText();
            Set<Motcle> motcleSet = thesaurus.getMotcleSetByLibelle(libelleString, 3, lang);
            // With one match or none, there is no other Motcle to compare; testLexie itself skips
            // the source Motcle.
            if (motcleSet.size() > 1) {
                testLexie(psl, motcleSet);
            }
        }
    }

    private void testLexie(ParsedLexieSource psl, Set<Motcle> motcleSet) {
        Map<String, ParsedLexieSource> pslMap = lexieMap.getParsedLexieSourceMap();
        Motcle sourceMotcle = (Motcle) psl.getLexieSource().getSourceObject();
        RecouvrementUnit recouvrementItem = new RecouvrementUnit(sourceMotcle);
        Set<String> lexieSet = new HashSet<String>();
        for (Occurence occ : psl.getOccurenceList()) {
            lexieSet.add(occ.getLexieUnit().getCollatedLexie());
        }
        // A label that yields no lexie is never reported.
        if (lexieSet.size() == 0) {
            return;
        }
        MotcleStat stat1 = getStat(sourceMotcle);
        recouvrementItem.setStatCount(stat1.getCount());
        Set<String> newLexieSet = new HashSet<String>();
        for (Motcle motcle : motcleSet) {
            // The set is refilled with the full source lexies on each pass, since the previous
            // candidate emptied part of it.
            newLexieSet.clear();
            newLexieSet.addAll(lexieSet);
            if (motcle.equals(sourceMotcle)) {
                continue;
            }
            // lexieMap keys parsed labels by the idths written as a string.
            ParsedLexieSource cp = pslMap.get(String.valueOf(motcle.getIdths()));
            for (Occurence occ : cp.getOccurenceList()) {
                newLexieSet.remove(occ.getLexieUnit().getCollatedLexie());
            }
            // An empty set means the candidate's label holds every source lexie; e.g. source {A,
            // B} against candidate {A, B, C} leaves nothing and is recorded, while candidate {A,
            // C} leaves {B} and is not.
            if (newLexieSet.size() == 0) {
                MotcleStat stat2 = getStat(motcle);
                // Records the candidate's own fiche count and the fiches it shares with the
                // source.
                recouvrementItem.add(motcle, stat2.getCount(), stat2.retains(stat1));
            }
        }
        // Only sources covered by at least one other Motcle reach the result.
        if (recouvrementItem.getSize() > 0) {
            resultList.add(recouvrementItem);
        }
    }

    private MotcleStat getStat(Motcle motcle) {
        return statMap.get(motcle.getIdths());
    }


    /**
     * Inner class that reads the engine's croisements, corpusArray and thesaurusKey, so it can
     * only be built after initCroisements.
     */
    private class MotcleStat {

        /**
         * Union of the fiches linked to the Motcle over all corpora; the HashSet counts a fiche
         * once.
         */
        HashSet<AbregeFiche> abregeFicheSet = new HashSet<AbregeFiche>();

        MotcleStat(Motcle motcle) {
            init(motcle);
        }

        private void init(Motcle motcle) {
            int l = croisements.length;
            for (int i = 0; i < l; i++) {
                Croisement croisement = croisements[i];
                CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
                int length = croisementItem.getCount();
                Corpus corpus = corpusArray[i];
                for (int j = 0; j < length; j++) {
                    // A ticket that no longer resolves to a fiche in the corpus is skipped.
                    AbregeFiche af = (AbregeFiche) corpus.getSubsetItemByTicket(croisementItem.getTicket(j));
                    if (af != null) {
                        abregeFicheSet.add(af);
                    }
                }
            }
        }

        public int getCount() {
            return abregeFicheSet.size();
        }

        public Set<AbregeFiche> retains(MotcleStat other) {
            // Works on a copy so that retainAll leaves this Motcle's own set intact for later
            // comparisons.
            HashSet<AbregeFiche> setB = (HashSet<AbregeFiche>) abregeFicheSet.clone();
            setB.retainAll(other.abregeFicheSet);
            return setB;
        }

    }


}
