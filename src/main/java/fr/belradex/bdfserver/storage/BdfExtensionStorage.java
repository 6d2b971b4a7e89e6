package fr.belradex.bdfserver.storage;

import java.io.File;

/**
 * Configuration and data directories of each extension, by registration name.
 */
public interface BdfExtensionStorage {

    public File getConfigDirectory(String registrationName);

    public File getDataDirectory(String registrationName);

}
