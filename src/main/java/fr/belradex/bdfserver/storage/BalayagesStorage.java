package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.balayages.Balayage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.xml.transform.Source;

/**
 * Stored balayages: each one is a definition with its include directory, extraction files and
 * XSLT files, found by balayage name.
 */
public interface BalayagesStorage {

    public int getBalayageCount();

    /**
     * Reads the definitions again.
     */
    public void update();

    public Set<String> getBalayageNameSet();

    public Balayage getBalayage(String balayageName);

    public File getIncludeDirectory(String balayageName);

    /**
     * Null when the extraction file does not exist.
     */
    public InputStream getExtractionInputStream(String balayageName, String extractionPath) throws IOException;

    public Source getTransformerSource(String balayageName, String xsltPath);

}
