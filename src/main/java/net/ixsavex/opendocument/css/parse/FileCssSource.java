package net.ixsavex.opendocument.css.parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Source CSS sous forme de fichier. Les imports sont eux-mêmes sous forme de
 * fichiers situés dans le même répertoire que le fichier.
 */
public class FileCssSource implements CssSource {

    private File file;
    private File directoryFile;

    public FileCssSource(File file) {
        this.file = file;
        // For a bare file name the parent is null, and imports then resolve against the current
        // working directory.
        this.directoryFile = file.getParentFile();
    }

    @Override
    public Reader getReader() throws IOException {
        FileInputStream fis = new FileInputStream(file);
        // Always read as UTF-8; an @charset rule has no effect because the handler ignores it.
        return new InputStreamReader(fis, "UTF-8");
    }

    @Override
    public CssSource getImportCssSource(String importUri) {
        File importFile = getFile(importUri);
        // A missing file yields null, so the import is skipped instead of failing the parse.
        if (!importFile.exists()) {
            return null;
        } else {
            return new FileCssSource(importFile);
        }
    }

    public File getFile(String href) {
        return new File(directoryFile, href);
    }


}
