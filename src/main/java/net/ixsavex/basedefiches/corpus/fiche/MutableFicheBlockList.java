package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Liste de blocs modifiable ; isValidFicheBlock, redéfinie par les sous-classes, filtre les
 * ajouts.
 */
public class MutableFicheBlockList extends DefaultFicheBlockList {

    private static final long serialVersionUID = 1L;

    public MutableFicheBlockList() {
        super();
    }

    public void addFicheBlock(FicheBlock ficheBlock) {
        innerAddFicheBlock(ficheBlock);
    }

    public void clear() {
        innerClear();
    }

}
