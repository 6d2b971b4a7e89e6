package net.ixsavex.basedefiches.corpus.fiche;

/**
 * Interface pour transformer un FicheItem en String
 *
 */
public interface FicheItemConverter {

    /**
     * Returns the text form of ficheItem, which is of type ficheItemType.
     */
    public String convert(FicheItem ficheItem, String ficheItemType);

}
