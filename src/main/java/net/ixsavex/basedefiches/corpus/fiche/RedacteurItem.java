package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Élément pouvant figurer parmi les rédacteurs d'une fiche : rédacteur d'une sphère (par sa
 * clé), personne décrite par son nom ou texte.
 */
public interface RedacteurItem extends FicheItem {

    /**
     * Null si l'élément n'est pas un rédacteur de sphère.
     */
    public String getRedacteurKeyString();

}
