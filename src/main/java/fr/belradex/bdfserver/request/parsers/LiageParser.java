/*
 * Gathers, corpus by corpus, the fiches to link with one fiche while the request parameters are
 * read, and writes them in save. Every parse call adds to a single map keyed by corpus and kept in
 * insertion order, so a corpus reached from several parameters accumulates into one list. save
 * belongs after the last parse call, since each list replaces all existing links of its corpus
 * through CLEAR_EXISTING.
 */
package fr.belradex.bdfserver.request.parsers;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.DefaultFicheCroisementList;

/**
 * Collects the fiches linked to one fiche while the request is read, then writes them in save.
 * A "corpus_<name>" parameter holds idcorpus values of that corpus and replaces all its links; the
 * "liage" parameter holds "<corpus>/<idcorpus>" values and replaces the links of each corpus it
 * names. A value may end with a weight, as in "12<3>"; unknown fiches are skipped.
 */
public class LiageParser {

    private final AbregeFiche abregeFiche;
    private final Basedefiches basedefiches;
    /**
     * A corpus present here, even with an empty list, has all its links replaced in save.
     */
    private final Map<SubsetKey, DefaultFicheCroisementList> listMap = new LinkedHashMap<SubsetKey, DefaultFicheCroisementList>();

    public LiageParser(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
        this.basedefiches = abregeFiche.getCorpus().getBasedefiches();
    }

    public void parse(String paramName, String[] tokens) {
        SubsetKey paramCorpusKey = null;
        if (!paramName.equals("liage")) {
            try {
                paramCorpusKey = SubsetKey.parse(paramName);
            } catch (ParseException pe) {
                return;
            }
            if (!paramCorpusKey.isCorpusSubset()) {
                return;
            }
            // The list is created before any token is read, so a corpus parameter with no valid
            // value clears that corpus's links.
            getList(paramCorpusKey);
        }
        for (String token : tokens) {
            SubsetKey corpusKey = paramCorpusKey;
            String idString = token.trim();
            int poids = 1;
            // A weight suffix is taken only when '<' is not the first character and the value ends
            // with '>'. '12<3>' gives id '12' with poids 3. '12<0>' and '12<x>' keep the id with
            // poids 1, because the weight is raised to at least 1 and a bad number is ignored.
            int idx = idString.indexOf('<');
            if ((idx > 0) && (idString.endsWith(">"))) {
                try {
                    poids = Math.max(1, Integer.parseInt(idString.substring(idx + 1, idString.length() - 1).trim()));
                } catch (NumberFormatException nfe) {
                }
                idString = idString.substring(0, idx).trim();
            }
            // Only the liage parameter reaches this. 'c1/12' splits at the first slash, and a
            // value with no corpus name before the slash is skipped.
            if (corpusKey == null) {
                int slash = idString.indexOf('/');
                if (slash < 1) {
                    continue;
                }
                try {
                    corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, idString.substring(0, slash));
                } catch (ParseException pe) {
                    continue;
                }
                idString = idString.substring(slash + 1);
            }
            // The cast holds because the key is of the corpus category either way: checked with
            // isCorpusSubset for a corpus parameter, or parsed with CATEGORY_CORPUS for liage.
            Corpus corpus = (Corpus) basedefiches.getSubset(corpusKey);
            if (corpus == null) {
                continue;
            }
            try {
                // A non-numeric id throws NumberFormatException, caught below, so the token is
                // skipped.
                AbregeFiche linkedFiche = corpus.getAbregeFicheByIdcorpus(Integer.parseInt(idString.trim()));
                // A fiche is never linked to itself, and an unknown idcorpus is skipped.
                if ((linkedFiche != null) && (!linkedFiche.equals(abregeFiche))) {
                    // For liage, a corpus's list is created only when a valid fiche of it is
                    // found, so liage replaces the links only of corpora it actually adds to.
                    getList(corpusKey).add(linkedFiche, poids);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

    public void save(CroisementEditor croisementEditor) {
        for (DefaultFicheCroisementList list : listMap.values()) {
            croisementEditor.updateCroisement(abregeFiche, list, CroisementEditor.CLEAR_EXISTING);
        }
    }

    /**
     * Returns the list of corpusKey, creating and registering an empty one on first use.
     */
    private DefaultFicheCroisementList getList(SubsetKey corpusKey) {
        DefaultFicheCroisementList list = listMap.get(corpusKey);
        if (list == null) {
            list = new DefaultFicheCroisementList(corpusKey, 8);
            listMap.put(corpusKey, list);
        }
        return list;
    }

}
