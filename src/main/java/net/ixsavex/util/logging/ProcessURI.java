package net.ixsavex.util.logging;

import java.io.File;

/**
 * What a log item is about, named by a string (a file path, for example).
 */
public class ProcessURI {

    private final String processURIString;

    public ProcessURI(String processURIString) {
        this.processURIString = processURIString;
    }

    public String getProcessURIString() {
        return processURIString;
    }

    public static ProcessURI fromString(String processURIString) {
        return new ProcessURI(processURIString);
    }

    /**
     * The path is kept as the File was built.
     */
    public static ProcessURI fromFile(File file) {
        return new ProcessURI(file.getPath());
    }

    @Override
    public String toString() {
        return processURIString;
    }

}
