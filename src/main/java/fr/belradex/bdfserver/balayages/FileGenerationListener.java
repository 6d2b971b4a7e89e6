package fr.belradex.bdfserver.balayages;

/**
 * Prévenu de chaque fichier écrit par un balayage.
 */
public interface FileGenerationListener {

    public void generateFile(String basePath, String relativePath, String name);

}
