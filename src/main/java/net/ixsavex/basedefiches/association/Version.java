package net.ixsavex.basedefiches.association;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Version est un fichier relatif à un document subset. Il porte le basename du
 * document qui lui est associé et possède une extension.
 *
 *
 */
public interface Version {

    public Document getDocument();

    public FileLength getFileLength();

    /**
     * The basename is the document's; the extension is what tells this version apart from the
     * document's other versions.
     */
    public VersionName getVersionName();

    public InputStream getInputStream();

    public boolean linkTo(File file, boolean verifyTimeStamp) throws IOException;

}
