/*
 * Gives each extension, by its registration name, a config directory and a data directory under
 * one base directory. The directory and any missing parents are created the first time it is asked
 * for.
 */
package fr.belradex.bdfserver.storage.directory.extension;

import fr.belradex.bdfserver.storage.BdfExtensionStorage;

import java.io.File;

/**
 * Each extension gets config/<name> and data/<name> under the extension directory; the
 * directories are created when first asked for.
 */
public class DirectoryBdfExtensionStorage implements BdfExtensionStorage {

    private File extensionDirectory;

    public DirectoryBdfExtensionStorage(File extensionDirectory) {
        this.extensionDirectory = extensionDirectory;
    }

    @Override
    public File getConfigDirectory(String registrationName) {
        return getDirectory("config", registrationName);
    }

    @Override
    public File getDataDirectory(String registrationName) {
        return getDirectory("data", registrationName);
    }

    private File getDirectory(String type, String registrationName) {
        File directory = new File(extensionDirectory, type + File.separator + registrationName);
        // For example, the name maps asked for as data gives extensionDirectory/data/maps; a
        // directory that already exists is returned as it is.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

}
