package fr.belradex.bdfserver.balayages;

/**
 * Types des unités de balayage (valeurs lues par BalayageDOMReader) et options de langue des
 * sorties.
 */
public interface BalayageConstants {

    public final static short UNIQUE_TYPE = 0;
    public final static short CORPUS_TYPE = 1;
    public final static short FICHE_TYPE = 2;
    public final static short THESAURUS_TYPE = 3;
    public final static short MOTCLE_TYPE = 4;
    public final static short DOCUMENT_TYPE = 7;
    public final static short ALBUM_TYPE = 8;
    /**
     * 0 : option par défaut du balayage ; 1 : un seul fichier sans langue ; 2 : un fichier par
     * langue de travail, dans un sous-répertoire de la langue ; 3 : un fichier par langue, dans le
     * même répertoire (le motif du nom contient alors {lang}).
     */
    public final static short DEFAULT_LANGOPTION = 0;
    public final static short UNIQUE_LANGOPTION = 1;
    public final static short DIRECTORY_LANGOPTION = 2;
    public final static short MULTI_LANGOPTION = 3;
}
