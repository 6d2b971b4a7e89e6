package net.ixsavex.util.io.docstream;

import java.io.File;

/**
 * net.ixsavex.util.io.FileDocStream built from the file alone, its mime type and charset set
 * afterwards.
 */
public class FileDocStream extends net.ixsavex.util.io.FileDocStream {

    public FileDocStream(File file) {
        super(file, null);
    }

}
