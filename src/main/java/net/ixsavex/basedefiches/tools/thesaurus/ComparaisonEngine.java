/*
 * Walks every Motcle of one thesaurus depth-first, each parent before its children, and looks up a
 * Motcle with the same label in a second thesaurus for the chosen language. The static entry point
 * builds a one-shot engine, fills resultList through initList and append, and returns that list.
 * The result holds one ComparaisonItem per source Motcle, in walk order.
 */
package net.ixsavex.basedefiches.tools.thesaurus;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class ComparaisonEngine {

    List<ComparaisonItem> resultList;
    Thesaurus thesaurus;
    Thesaurus otherThesaurus;
    int lang;

    private ComparaisonEngine(Thesaurus thesaurus, Thesaurus otherThesaurus, int lang) {
        this.thesaurus = thesaurus;
        this.otherThesaurus = otherThesaurus;
        this.lang = lang;
    }

    public static List<ComparaisonItem> getComparaisonItemList(Thesaurus thesaurus, Thesaurus otherThesaurus, int lang) {
        ComparaisonEngine engine = new ComparaisonEngine(thesaurus, otherThesaurus, lang);
        engine.initList();
        return engine.resultList;
    }

    private void initList() {
        resultList = new ArrayList<ComparaisonItem>();
        append(thesaurus.getFirstLevelList());
    }

    /**
     * Recursive pre-order walk: each Motcle is added to resultList before its own children are
     * appended.
     */
    private void append(MotcleList motcleList) {
        for (int i = 0; i < motcleList.getMotcleCount(); i++) {
            Motcle motcle = motcleList.getMotcle(i);
            ComparaisonItem comparaisonItem = new ComparaisonItem(motcle);
            String libelleString = motcle.getLibelleString(lang, false);
            // A Motcle with no label in this language keeps a null otherMotcle and is still
            // listed.
            if (libelleString != null) {
                Motcle otherMotcle = otherThesaurus.getMotcleByLibelle(libelleString, lang);
                if (otherMotcle != null) {
                    comparaisonItem.setOtherMotcle(otherMotcle);
                }
            }
            resultList.add(comparaisonItem);
            append(motcle.getChildList());
        }
    }


}
