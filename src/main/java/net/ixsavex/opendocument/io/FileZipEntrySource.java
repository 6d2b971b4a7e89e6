/*
 * Supplies a zip entry's bytes by reading a disk file afresh on each writeEntry call, so the file
 * must exist at write time rather than when the object is built.
 */
package net.ixsavex.opendocument.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.util.io.IOUtils;

/**
 * ZipEntrySource basé sur un fichier disque.
 */
public class FileZipEntrySource implements ZipEntrySource {

    private File sourceFile;

    public FileZipEntrySource(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public void writeEntry(OutputStream outputStream) throws IOException {
        // A missing or unreadable file fails here with an IOException before anything is written;
        // the finally block closes the file even when copying fails.
        InputStream inputStream = new FileInputStream(sourceFile);
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            inputStream.close();
        }
    }

}
