/*
 * Builds a flat list that pairs each keyword of one thesaurus with the keyword in a second
 * thesaurus that has the same label in the chosen language. The static entry point creates a
 * one-use engine. The engine walks the first thesaurus from its first level down through the
 * children, wraps each keyword in a ComparaisonItem, and sets the match when the label lookup
 * succeeds.
 */
package fr.belradex.bdf.thesaurus.comparaison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class ComparaisonEngine {

    List resultList;
    Thesaurus thesaurus;
    Thesaurus otherThesaurus;
    int lang;

    private ComparaisonEngine(Thesaurus thesaurus, Thesaurus otherThesaurus, int lang) {
        this.thesaurus = thesaurus;
        this.otherThesaurus = otherThesaurus;
        this.lang = lang;
    }

    public static List getComparaisonItemList(Thesaurus thesaurus, Thesaurus otherThesaurus, int lang) {
        ComparaisonEngine compEngine = new ComparaisonEngine(thesaurus, otherThesaurus, lang);
        compEngine.initList();
        return compEngine.resultList;
    }

    private void initList() {
        resultList = new ArrayList<ComparaisonItem>();
        List firstList = thesaurus.getFirstLevel();
        append(firstList);
    }

    /**
     * The walk is depth-first with the parent first: each keyword is added before its children are
     * appended, so a subtree follows its root directly in the list.
     */
    private void append(List liste) {
        Iterator it = liste.iterator();
        while (it.hasNext()) {
            Motcle motcle = (Motcle) it.next();
            ComparaisonItem compItem = new ComparaisonItem(motcle);
            String lib = motcle.getLibelleString(lang, false);
            // A keyword with no label in this language stays unmatched, and its item keeps a null
            // other keyword.
            if (lib != null) {
                Motcle other = otherThesaurus.getMotcleByLibelle(lib, lang);
                if (other != null) {
                    compItem.setOtherMotcle(other);
                }
            }
            resultList.add(compItem);
            append(motcle.getChildren());
        }
    }
}
