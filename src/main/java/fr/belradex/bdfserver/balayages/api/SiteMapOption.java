package fr.belradex.bdfserver.balayages.api;

/**
 * Réglages du plan du site écrit en fin de balayage.
 */
public interface SiteMapOption {

    /**
     * Préfixe des adresses, jamais null.
     */
    public String getBaseUrl();

    /**
     * Sous-répertoire du fichier dans le répertoire du balayage, null s'il n'y en a pas.
     */
    public String getPath();

    public String getFileName();

}
