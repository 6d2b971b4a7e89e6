/*
 * CSS source backed by a file on disk, created by BdfCssSourceUtils for "bdf:_etc_/" and
 * "bdf:_var_/" URIs. An import with a "bdf:" URI is sent back through BdfCssSourceUtils. Any other
 * import resolves relative to this file's directory and is accepted only if it stays inside that
 * directory and exists.
 */
package fr.belradex.bdfserver.xsltfactory.odcss;

import fr.belradex.bdfserver.BdfServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import net.ixsavex.opendocument.css.parse.CssSource;

public class FileBdfCssSource implements CssSource {

    private File file;
    private BdfServer bdfServer;
    private String baseURI;

    public FileBdfCssSource(String baseURI, File file, BdfServer bdfServer) {
        this.file = file;
        this.bdfServer = bdfServer;
        this.baseURI = baseURI;
    }

    @Override
    public Reader getReader() throws IOException {
        // Each call opens a new stream decoded as UTF-8, and the caller must close the returned
        // reader.
        FileInputStream fis = new FileInputStream(file);
        return new InputStreamReader(fis, "UTF-8");
    }

    @Override
    public CssSource getImportCssSource(String importUri) {
        if (BdfCssSourceUtils.isBdfCssSource(importUri)) {
            return BdfCssSourceUtils.getBdfCssSource(importUri, bdfServer);
        }
        // A relative import such as "sub/b.css" resolves next to this file, while "../x.css" lands
        // outside and is rejected by isInDirectory.
        File parentDir = file.getParentFile();
        File importFile = new File(parentDir, importUri);
        if (!isInDirectory(parentDir, importFile)) {
            return null;
        }
        if (!importFile.exists()) {
            return null;
        }
        // The imported file inherits this source's base URI, so "sub/b.css" reports as baseURI +
        // "b.css".
        return new FileBdfCssSource(baseURI, importFile, bdfServer);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The added trailing
     * separator stops "/css" from matching "/css2/x". A null dir means the current directory, and
     * an IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File candidate) {
        try {
            File base = (dir != null) ? dir : new File("");
            String dirPath = base.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return candidate.getCanonicalPath().startsWith(dirPath);
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Joins the base URI with the bare file name, e.g. "bdf:_etc_/css/" and "a.css" give
     * "bdf:_etc_/css/a.css".
     */
    public String getCssSourceURI() {
        return baseURI + file.getName();
    }

}
