/*
 * Declares storage for document content addressed by iddoc and a version string: read, save or
 * delete a version, delete a document, or link a version to a file.
 */
package net.ixsavex.basedefiches.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DocumentDataSource {

    public InputStream getInputStream(int iddoc, String version);

    public boolean deleteVersion(int iddoc, String version);

    public boolean deleteDocument(int iddoc);

    public long saveVersion(int iddoc, String version, InputStream dataInputStream);

    public boolean linkTo(int iddoc, String version, File file, boolean overwrite) throws IOException;
}
