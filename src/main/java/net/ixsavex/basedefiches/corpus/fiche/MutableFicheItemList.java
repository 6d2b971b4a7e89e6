package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Liste d'éléments de fiche modifiable ; les doublons sont écartés à l'ajout.
 */
public class MutableFicheItemList extends DefaultFicheItemList {

    private static final long serialVersionUID = 1L;

    public MutableFicheItemList() {
        super();
    }

    public MutableFicheItemList(FicheItem ficheItem) {
        super(ficheItem);
    }

    public void addFicheItem(FicheItem ficheItem) {
        innerAddFicheItem(ficheItem);
    }

}
