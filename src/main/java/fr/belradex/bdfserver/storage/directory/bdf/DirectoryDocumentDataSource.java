/*
 * Passes each document data call on to the DocumentDirectory found for the document id through the
 * shared BdfDirectories. Reading, saving, deleting a version or the whole document, and linking a
 * version to a file are all done by that directory object, and its result is returned unchanged.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.impl.DocumentDataSource;

/**
 * Versions of the documents, kept as files in the directory of each document. Nothing is held
 * between calls.
 */
public class DirectoryDocumentDataSource implements DocumentDataSource {

    private BdfDirectories bdfDirectories;

    public DirectoryDocumentDataSource(BdfDirectories bdfDirectories) {
        this.bdfDirectories = bdfDirectories;
    }

    @Override
    public InputStream getInputStream(int iddoc, String version) {
        return DocumentDirectory.getDocumentDirectory(bdfDirectories, iddoc).getInputStream(version);
    }

    @Override
    public boolean deleteVersion(int iddoc, String version) {
        return DocumentDirectory.getDocumentDirectory(bdfDirectories, iddoc).delete(version);
    }

    @Override
    public boolean deleteDocument(int iddoc) {
        return DocumentDirectory.getDocumentDirectory(bdfDirectories, iddoc).delete();
    }

    @Override
    public long saveVersion(int iddoc, String version, InputStream dataInputStream) {
        return DocumentDirectory.getDocumentDirectory(bdfDirectories, iddoc).saveInputStream(version, dataInputStream);
    }

    @Override
    public boolean linkTo(int iddoc, String version, File file, boolean overwrite) throws IOException {
        // Unlike the other methods, linkTo lets an IOException from the directory object reach the
        // caller. The overwrite flag is passed through as given, so DocumentDirectory alone
        // decides what happens to an existing file.
        return DocumentDirectory.getDocumentDirectory(bdfDirectories, iddoc).linkTo(version, file, overwrite);
    }

}
