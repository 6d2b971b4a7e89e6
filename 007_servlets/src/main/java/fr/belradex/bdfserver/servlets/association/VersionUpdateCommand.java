/*
 * Stores an uploaded file as a version of the current document, picking the version from the file
 * name's extension. saveVersion parses the upload's name and reuses the version with that
 * extension, or else creates one. It then streams the file's content into that version through
 * documentSubsetEditor.updateVersion. The response always goes to page 2, with either a done
 * message or an error message.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import java.io.IOException;

import net.ixsavex.basedefiches.association.ExistingVersionException;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;

import org.apache.commons.fileupload.FileItem;

public class VersionUpdateCommand extends AbstractAssociationCommand {

    public final static String VERSIONFILE_PARAMNAME = "versionfile";

    public VersionUpdateCommand() {
    }


    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        AssociationResponseParameters responseParameters = initResponseParameters();
        // Page 2 is set before saving, so every outcome of saveVersion lands on it.
        responseParameters.setHtmlPageType((short) 2);
        saveVersion(responseParameters);
        return responseParameters;
    }


    public static String getCommandString() {
        return "VersionUpdate";
    }


    public boolean needDocumentInit() {
        return true;
    }


    public boolean needAbregeFicheInit() {
        return false;
    }


    /**
     * Stops with code 24 when the multipart field is absent. Every path that returns normally
     * deletes the uploaded item.
     */
    void saveVersion(AssociationResponseParameters responseParameters) throws ParameterException {
        FileItem fileItem = requestMap.getFileItem(VERSIONFILE_PARAMNAME);
        if (fileItem == null) {
            throw new ParameterException((short) 24, VERSIONFILE_PARAMNAME);
        }
        String fileName = fileItem.getName();
        // A null parse result is treated as no file chosen. The item is deleted here because the
        // early return skips the final delete.
        VersionName.ParseResult parseResult = VersionName.parse(fileName, true);
        if (parseResult == null) {
            responseParameters.setErrorMessage("association_err_nofile", null);
            fileItem.delete();
            return;
        }
        // A name without an extension gets an error; no version is created or written.
        if (!parseResult.hasExtension()) {
            responseParameters.setErrorMessage("association_err_wrongextension", fileName);
        } else {
            String extension = parseResult.getExtension();
            Version version = document.getVersionByExtension(extension);
            // Both done messages take the file name and the extension as arguments.
            Object[] values = {fileName, extension};
            // An existing version is overwritten in place rather than recreated.
            if (version != null) {
                responseParameters.setDoneMessage("association_done_versionupdate_existing", values);
            } else {
                try {
                    version = documentSubsetEditor.createVersion(document, extension);
                    responseParameters.setDoneMessage("association_done_versionupdate_new", values);
                } catch (ExistingVersionException eve) {
                    throw new ImplementationException(eve);
                } catch (IllegalArgumentException iae) {
                    responseParameters.setErrorMessage("association_err_wrongextension", fileName);
                }
            }
            // Reached with either the existing version or the newly created one.
            if (version != null) {
                try {
                    documentSubsetEditor.updateVersion(version, fileItem.getInputStream());
                } catch (IOException ioe) {
                    // The I/O failure is rethrown wrapped in NestedIOException.
                    throw new NestedIOException(ioe);
                }
            }
        }
        // FileItem.delete frees the storage that commons-fileupload kept for the upload.
        fileItem.delete();
    }

}
