/*
 * Holds one result of the overlap search: a keyword, its own linked-record count, and one
 * MotcleItem for each other keyword whose label covers its words. Each item carries that keyword's
 * count and the records the two share. The engine appends items through the package-private add,
 * while callers only read them.
 */
package fr.belradex.bdf.thesaurus.recouvrement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.thesaurus.Motcle;

public class RecouvrementUnit {

    private Motcle motcle;
    private int statCount;
    private List motcleList = new ArrayList();
    private List stat;


    public RecouvrementUnit(Motcle motcle) {
        this.motcle = motcle;
    }

    public int getSize() {
        return motcleList.size();
    }

    void add(Motcle motcle, int statCount, Set commonSet) {
        motcleList.add(new MotcleItem(motcle, statCount, commonSet));
    }


    public List getMotcleList() {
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
     * Can be built only through RecouvrementUnit.add, since its constructor is private; its fields
     * never change after construction.
     */
    public static class MotcleItem {

        private int statCount;
        private Motcle motcle;
        private Set commonSet;

        private MotcleItem(Motcle motcle, int statCount, Set commonSet) {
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

        public Set getCommonSet() {
            return commonSet;
        }

    }

}
