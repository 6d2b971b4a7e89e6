package fr.belradex.bdfserver.storage;

import java.io.File;

/**
 * Where the outputs (exports, balayages, backups) are written.
 */
public interface OutputStorage {

    /**
     * An empty id gives the output directory itself.
     */
    public File getOutputFile(String id);

}
