package net.ixsavex.basedefiches.selection;

/**
 * Album options of a selection of illustrations, with a condition on the poids of their link.
 */
public class IllustrationSelectOptions extends AlbumSelectOptions {

    private PoidsCondition poidsCondition;

    public IllustrationSelectOptions() {
    }

    public PoidsCondition getPoidsCondition() {
        return poidsCondition;
    }

    public void setPoidsCondition(PoidsCondition poidsCondition) {
        this.poidsCondition = poidsCondition;
    }

}
