/*
 * Maps output ids to files under one output directory; the empty id names the directory itself.
 */
package fr.belradex.bdfserver.storage.directory.output;

import fr.belradex.bdfserver.storage.OutputStorage;

import java.io.File;

public class DirectoryOutputStorage implements OutputStorage {

    private File outputDirectory;

    public DirectoryOutputStorage(File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public File getOutputFile(String id) {
        if (id.length() == 0) {
            return outputDirectory;
        }
        return new File(outputDirectory, id);
    }

}
