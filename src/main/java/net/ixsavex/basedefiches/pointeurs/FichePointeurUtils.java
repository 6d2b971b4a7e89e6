/*
 * Static helpers built on FichePointeur: a one-off field read, and builders for the lists of
 * linked fiches in other corpora. getNoList covers the corpora that are neither master nor slave
 * of the pointer's corpus, and getRattachementList covers those that are. Both go through
 * getCorpusCroisementAccess, which re-points the pointer's cached accessor, so the pointer must
 * already be positioned. Empty lists are left out of the returned arrays.
 */
package net.ixsavex.basedefiches.pointeurs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.util.primitives.RangeList;

public class FichePointeurUtils {


    private FichePointeurUtils() {
    }

    /**
     * Value of the field for this fiche, as FichePointeur.getValue gives it; the fiche is loaded
     * only for a field of the corps de fiche.
     */
    public static Object getValue(AbregeFiche abregeFiche, FieldKey fieldKey) {
        // A new pointer is built per call, so no accessor caching carries over between calls.
        FichePointeur fichePointeur = new FichePointeur(abregeFiche.getCorpus(), fieldKey.ownsToCorpsdefiche());
        fichePointeur.setCurrent(abregeFiche);
        return fichePointeur.getValue(fieldKey);
    }

    /**
     * Walks every corpus of the base and skips rattachement corpora. With no summary, or no entry
     * for the corpus's liage key, all linked fiches are taken. An entry without any poids include
     * applies its ranges as exclusions. An entry with a poids include leaves list null, so that
     * corpus is left out.
     */
    public static AbregeFicheList[] getNoList(FichePointeur fichePointeur, IncludeSummary includeSummary) {
        List listOfLists = new ArrayList();
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(fichePointeur.getCorpus().getBasedefiches()));
        Iterator it = corpusList.iterator();
        while (it.hasNext()) {
            Corpus otherCorpus = (Corpus) it.next();
            if (fichePointeur.isRattachementCorpus(otherCorpus)) {
                continue;
            }
            IncludeKey includeKey = IncludeKey.createLiageInstance(otherCorpus.getSubsetKey());
            CorpusCroisementAccess acces = fichePointeur.getCorpusCroisementAccess(otherCorpus);
            AbregeFicheList list = null;
            if (includeSummary == null) {
                list = acces.getAbregeFicheList();
            } else {
                IncludeSummary.IncludeKeyInfo info = includeSummary.getIncludeKeyInfo(includeKey);
                if (info == null) {
                    list = acces.getAbregeFicheList();
                } else if (!info.hasAnyPoidsInclude()) {
                    RangeList rangeList = info.getPoidsFilterRangeList();
                    list = acces.getFicheCroisement(rangeList);
                }
            }
            // Corpora with no surviving link are dropped, so the array holds only non-empty lists,
            // in base corpus order.
            if ((list != null) && (list.size() > 0)) {
                listOfLists.add(list);
            }
        }
        int size = listOfLists.size();
        AbregeFicheList[] result = new AbregeFicheList[size];
        for (int i = 0; i < size; i++) {
            result[i] = (AbregeFicheList) listOfLists.get(i);
        }
        return result;
    }

    /**
     * Builds one list per rattachement corpus, in the set's iteration order, with no poids
     * filtering.
     */
    public static AbregeFicheList[] getRattachementList(FichePointeur fichePointeur) {
        Set set = fichePointeur.getRattachementCorpusSet();
        int size = set.size();
        AbregeFicheList[] result = new AbregeFicheList[size];
        if (size == 0) {
            return result;
        }
        int count = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Corpus otherCorpus = (Corpus) it.next();
            IncludeKey.createLiageInstance(otherCorpus.getSubsetKey());
            CorpusCroisementAccess acces = fichePointeur.getCorpusCroisementAccess(otherCorpus);
            AbregeFicheList list = acces.getAbregeFicheList();
            if (list.size() > 0) {
                result[count] = list;
                count++;
            }
        }
        // Trims the array when some lists were empty. For example, 3 slave corpora with one empty
        // list give count 2, and a new array of length 2 is returned.
        if (count < size) {
            AbregeFicheList[] newResult = new AbregeFicheList[count];
            System.arraycopy(result, 0, newResult, 0, count);
            return newResult;
        }
        return result;
    }


}
