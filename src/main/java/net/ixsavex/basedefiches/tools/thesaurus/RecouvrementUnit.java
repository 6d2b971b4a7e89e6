/*
 * Holds the result for one source Motcle: its own fiche count and, for each Motcle whose label
 * covers it, that Motcle's fiche count and the fiches the two share.
 */
package net.ixsavex.basedefiches.tools.thesaurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.thesaurus.Motcle;

public class RecouvrementUnit {

    private Motcle motcle;
    private int statCount;
    /**
     * Filled only through add, in the order the engine tested the candidates.
     */
    private List<MotcleItem> motcleList = new ArrayList<MotcleItem>();

    public RecouvrementUnit(Motcle motcle) {
        this.motcle = motcle;
    }

    public int getSize() {
        return motcleList.size();
    }

    /**
     * Package-private so that only code in this package, such as the engine, adds entries.
     */
    void add(Motcle autre, int motcleStatCount, Set<AbregeFiche> commonSet) {
        this.motcleList.add(new MotcleItem(autre, motcleStatCount, commonSet));
    }

    public List<MotcleItem> getMotcleList() {
        return motcleList;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    public int getStatCount() {
        return statCount;
    }

    public void setStatCount(int statCount) {
        this.statCount = statCount;
    }

    /**
     * One covering Motcle; statCount is its own fiche count and commonSet holds the fiches linked
     * to both it and the source.
     */
    public static class MotcleItem {

        private int statCount;
        private Motcle motcle;
        private Set<AbregeFiche> commonSet;

        private MotcleItem(Motcle motcle, int statCount, Set<AbregeFiche> commonSet) {
            this.motcle = motcle;
            this.statCount = statCount;
            this.commonSet = commonSet;
        }

        public int getStatCount() {
            return statCount;
        }

        public Motcle getMotcle() {
            return motcle;
        }

        public Set<AbregeFiche> getCommonSet() {
            return commonSet;
        }


    }

}
