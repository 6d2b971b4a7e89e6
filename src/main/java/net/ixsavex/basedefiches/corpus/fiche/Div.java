/*
 * A zone block that owns a nested, mutable block list whose validity check refuses null and any
 * Div.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public class Div extends ZoneBlock {

    private static final long serialVersionUID = 2L;
    /**
     * The inner class is non-static, so the list keeps a reference to its Div.
     */
    private InternalFicheBlockList internalFicheBlockList = new InternalFicheBlockList();

    public MutableFicheBlockList getFicheBlockList() {
        return internalFicheBlockList;
    }

    @Override
    public void clear() {
        super.clear();
        internalFicheBlockList.clear();
    }

    /**
     * Rejects null, Div and CdataDiv; the list from getFicheBlockList applies its own check, which
     * rejects only null and Div.
     */
    public boolean isValidFicheBlock(FicheBlock ficheBlock) {
        if (ficheBlock == null) {
            return false;
        }
        if (ficheBlock instanceof Div) {
            return false;
        }
        if (ficheBlock instanceof CdataDiv) {
            return false;
        }
        return true;
    }

    private class InternalFicheBlockList extends MutableFicheBlockList {

        @Override
        public boolean isValidFicheBlock(FicheBlock ficheBlock) {
            if (ficheBlock == null) {
                return false;
            }
            if (ficheBlock instanceof Div) {
                return false;
            }
            return true;
        }

    }


}
