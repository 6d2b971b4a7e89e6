/*
 * Holds the base storage directory plus optional backup and serialization directories; each
 * directory is created if missing when it is set, and a null backup or serialization directory
 * means that feature is off.
 */
package fr.belradex.bdfserver.storage.directory;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.File;

public class StorageDirectories {

    private File baseDirectory;
    private File bakDirectory;
    private File srzDirectory;

    public StorageDirectories(File baseDirectory) {
        testDirectory(baseDirectory);
        this.baseDirectory = baseDirectory;
    }

    public boolean isWithBackup() {
        return (bakDirectory != null);
    }

    public boolean isWithSerialization() {
        return (srzDirectory != null);
    }

    /**
     * Missing directories are created with mkdirs, whose result is not checked; an existing path
     * that is not a directory throws BdfStorageException.
     */
    protected void testDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            if (!directory.isDirectory()) {
                throw new BdfStorageException(directory.getPath() + " is not a directory");
            }
        }
    }

    /**
     * The path is resolved under the base directory.
     */
    protected void testRelativePath(String path) {
        testDirectory(new File(baseDirectory, path));
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public File getBakDirectory() {
        return bakDirectory;
    }

    public File getSrzDirectory() {
        return srzDirectory;
    }

    public void setBakDirectory(File directory) {
        testDirectory(directory);
        this.bakDirectory = directory;
    }


    public void setSrzDirectory(File directory) {
        testDirectory(directory);
        this.srzDirectory = directory;
    }

}
