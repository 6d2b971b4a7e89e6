/*
 * Holds the blocks of a list item, restricted to P paragraphs and Ul lists: isValidFicheBlock
 * reports whether a block qualifies, and addFicheBlock enforces the same rule before delegating to
 * the parent list.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public class Li extends IdentifiedFicheBlockList {

    private final static long serialVersionUID = 1;

    public Li() {
    }

    public void addP(P p) {
        super.addFicheBlock(p);
    }

    public void addUl(Ul ul) {
        super.addFicheBlock(ul);
    }

    @Override
    public boolean isValidFicheBlock(FicheBlock ficheBlock) {
        if (ficheBlock == null) {
            return false;
        }
        if ((ficheBlock instanceof P) || (ficheBlock instanceof Ul)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addFicheBlock(FicheBlock ficheBlock) {
        if ((ficheBlock instanceof P) || (ficheBlock instanceof Ul)) {
            super.addFicheBlock(ficheBlock);
        } else {
            // Any other block type is refused here, so the inherited list only ever receives P or
            // Ul instances.
            throw new IllegalArgumentException("invalid implementation of ficheBlock = " + ficheBlock.getClass().getName());
        }
    }

}
