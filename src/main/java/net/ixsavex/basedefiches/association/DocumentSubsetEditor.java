package net.ixsavex.basedefiches.association;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;

/**
 * DocumentSubsetEditor permet d'agir sur le contenu du sous-ensemble en
 * supprimant des documents, en en ajoutant, en précisant le basename ou en
 * créant ou en mettant à jour des versions. Le déplacement ou la copie d'un
 * document et l'implémentation de ces déplacement sont à voir avec les
 * possibilités réelles de l'implémentation.
 *
 *
 */
public interface DocumentSubsetEditor {

    public DocumentSubset getDocumentSubset();

    public boolean removeDocument(Document document);

    public boolean removeVersion(Version version);

    public Document createDocument(int id, String[] extensionArray, long[] lengthArray) throws ExistingIdException;

    /**
     * Throws ExistingBasenameException when a document already uses the basename of versionName.
     */
    public Document createDocument(VersionName versionName) throws ExistingBasenameException;

    /**
     * Throws ExistingBasenameException when another document already has this basename.
     */
    public boolean setBasename(Document document, String basename) throws ExistingBasenameException, ParseException;

    /**
     * Throws ExistingVersionException when the document already has a version with this extension.
     */
    public Version createVersion(Document document, String extension) throws ExistingVersionException;

    public boolean updateVersion(Version version, InputStream input) throws IOException;

}
