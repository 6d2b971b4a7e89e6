/*
 * Creates a new document from an uploaded file and links it to the fiche summary in the request.
 * The file name gives the basename and extension, and the extension must pass validateExtension.
 * The basename is passed through checkBasename against the document subset. The document is then
 * created, linked, and given the file's content as its version. The response reports whether the
 * stored basename differs from the one in the file name.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import java.io.IOException;

import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.ExistingBasenameException;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.croisement.DocumentList;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;

import org.apache.commons.fileupload.FileItem;

public class AssociationCreationCommand extends AbstractAssociationCommand {

    public final static String FILE_PARAMNAME = "file";

    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        AssociationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageType(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        createDocument(responseParameters);
        return responseParameters;
    }

    public static String getCommandString() {
        return "AssociationCreation";
    }

    public boolean needDocumentInit() {
        return false;
    }

    public boolean needAbregeFicheInit() {
        return true;
    }

    /**
     * The upload is deleted on every exit path shown: unparsable name, wrong extension, write
     * failure and success.
     */
    void createDocument(AssociationResponseParameters responseParameters) throws ParameterException {
        FileItem fileItem = requestMap.getFileItem(FILE_PARAMNAME);
        if (fileItem == null) {
            throw new ParameterException((short) 24, FILE_PARAMNAME);
        }
        String fileName = fileItem.getName();
        VersionName.ParseResult parseResult = VersionName.parse(fileName, true);
        if (parseResult == null) {
            responseParameters.setErrorMessage("association_err_nofile", null);
            fileItem.delete();
            return;
        }
        // A name without an extension, or with one rejected by validateExtension, falls to the
        // error branch and still reaches the delete at the end.
        if ((parseResult.hasExtension()) && (AssociationUtils.validateExtension(parseResult.getExtension()))) {
            String basename = AssociationUtils.checkBasename(parseResult.getBasename(), documentSubset);
            VersionName versionName = VersionName.getInstance(basename, parseResult.getExtension());
            try {
                // A local variable, separate from the inherited document field, which stays null
                // since needDocumentInit is false.
                Document document = documentSubsetEditor.createDocument(versionName);
                Version version = document.getVersionByExtension(versionName.getExtension());
                DocumentList documentList = new DocumentList(document);
                bdfServer.getBasedefichesEditor().getCroisementEditor().updateCroisement(abregeFiche, documentList, (short) 2);
                try {
                    // The version is looked up by the extension just used to create the document,
                    // then filled from the upload stream.
                    documentSubsetEditor.updateVersion(version, fileItem.getInputStream());
                } catch (IOException ioe) {
                    fileItem.delete();
                    throw new NestedIOException(ioe);
                }
            } catch (ExistingBasenameException ebe) {
                // An ExistingBasenameException is rethrown as an ImplementationException rather
                // than reported to the user as an error message.
                throw new ImplementationException(ebe);
            }
            Object[] values = {fileName, basename};
            // If checkBasename returns the parsed basename unchanged, the nochange message is
            // chosen; any other returned name selects the change message. Both messages receive
            // the original file name and the stored basename.
            if (basename.equals(parseResult.getBasename())) {
                responseParameters.setDoneMessage("association_done_associationcreation_nochange", values);
            } else {
                responseParameters.setDoneMessage("association_done_associationcreation_change", values);
            }
        } else {
            responseParameters.setErrorMessage("association_err_wrongextension", fileName);
        }
        fileItem.delete();
    }

}
