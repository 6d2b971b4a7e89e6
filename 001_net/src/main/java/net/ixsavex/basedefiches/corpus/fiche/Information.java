package net.ixsavex.basedefiches.corpus.fiche;

/**
 * Une information est un groupe de FicheItems d'un type donné.
 *
 *
 */
public class Information extends FicheItemList {

    private final static long serialVersionUID = 1;

    private String type;

    /**
     * type must be non-empty; Fiche builds its field key from it, so Informations of one type
     * merge.
     */
    public Information(String type) {
        if ((type == null) || (type.length() == 0))
            throw new IllegalArgumentException("type argument is empty or null");
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
