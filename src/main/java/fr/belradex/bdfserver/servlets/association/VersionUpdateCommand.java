/*
 * Writes a file uploaded under "versionfile" into the version of the request's document whose
 * extension matches the filename; the document is required, the fiche optional. saveVersion parses
 * the name and reuses the version with that extension if there is one. Otherwise it creates that
 * version, then streams the upload into it. The result page is the document form, with a done or
 * error message set by saveVersion.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import java.io.IOException;

import net.ixsavex.basedefiches.association.ExistingVersionException;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.request.FileValue;

/**
 * Commande d'upload d'une nouvelle version du document.
 *
 */
public class VersionUpdateCommand extends AbstractAssociationCommand {

    /**
     * Paramètre identifiant le fichier de la version à modifier
     */
    public final static String VERSIONFILE_PARAMNAME = "versionfile";

    public VersionUpdateCommand() {
    }

    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.DOCUMENTFORM_PAGE);
        saveVersion(associationResponseParameters);
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "VersionUpdate";
    }

    @Override
    public boolean needDocumentInit() {
        return true;
    }

    @Override
    public boolean needAbregeFicheInit() {
        return false;
    }

    /**
     * A missing file is a parameter error, but an unparsable name or a rejected extension only
     * sets an error message.
     */
    void saveVersion(AssociationResponseParameters associationResponseParameters) throws ParameterException {
        FileValue fileValue = requestMap.getFileValue(VERSIONFILE_PARAMNAME);
        if (fileValue == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, VERSIONFILE_PARAMNAME);
        }
        String filename = fileValue.getName();
        VersionName.ParseResult versionNameParseResult = VersionName.parse(filename, true);
        // A null result is reported as "no file"; the upload is freed before returning early.
        if (versionNameParseResult == null) {
            associationResponseParameters.setErrorMessage("association_err_nofile", null);
            fileValue.free();
            return;
        }
        // No extension: error message, nothing written, and control falls through to the final
        // free.
        if (!versionNameParseResult.hasExtension()) {
            associationResponseParameters.setErrorMessage("association_err_wrongextension", filename);
        } else {
            String extension = versionNameParseResult.getExtension();
            Version version = document.getVersionByExtension(extension);
            // Both done messages receive the uploaded filename and its extension.
            Object[] params = new Object[]{filename, extension};
            if (version != null) {
                // An existing version is overwritten in place; the done message is set before the
                // content is written.
                associationResponseParameters.setDoneMessage("association_done_versionupdate_existing", params);
            } else {
                try {
                    // createVersion runs only when no version has this extension, so an
                    // ExistingVersionException means an internal inconsistency rather than a user
                    // error.
                    version = documentSubsetEditor.createVersion(document, extension);
                    associationResponseParameters.setDoneMessage("association_done_versionupdate_new", params);
                } catch (ExistingVersionException eve) {
                    throw new ImplementationException(eve);
                } catch (IllegalArgumentException iae) {
                    // The editor rejects the extension this way; version stays null, so the write
                    // below is skipped.
                    associationResponseParameters.setErrorMessage("association_err_wrongextension", filename);
                }
            }
            // Null only when createVersion rejected the extension.
            if (version != null) {
                try {
                    documentSubsetEditor.updateVersion(version, fileValue.getInputStream());
                } catch (IOException ioe) {
                    // Freed here because the throw skips the free at the end of the method.
                    fileValue.free();
                    throw new NestedIOException(ioe);
                }
            }
        }
        // Reached after the no-extension error, after a rejected extension and after a successful
        // write.
        fileValue.free();
    }


}
