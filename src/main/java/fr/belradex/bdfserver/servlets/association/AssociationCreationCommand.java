/*
 * Turns a file uploaded under "file" into a new document linked to the request's fiche; the fiche
 * is required and no document is read from the request. doAssociationCommand sets the association
 * form page and delegates to createDocument. createDocument parses the filename, checks the
 * extension and picks a basename not already taken in the document subset. It then creates the
 * document, records its link with the fiche and streams the upload into the version created for
 * that extension. Rejection branches set an error message and free the upload instead of throwing.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import java.io.IOException;

import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.ExistingBasenameException;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.croisement.DefaultDocumentCroisementList;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.request.FileValue;

/**
 * Création d'un document joint à une fiche sans l'avoir au préalable créé avec
 * le champ file.
 *
 */
public class AssociationCreationCommand extends AbstractAssociationCommand {

    /**
     * Paramètre identifiant le fichier à uploader
     */
    public final static String FILE_PARAMNAME = "file";

    public AssociationCreationCommand() {
    }

    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        createDocument(associationResponseParameters);
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "AssociationCreation";
    }

    @Override
    public boolean needDocumentInit() {
        return false;
    }

    @Override
    public boolean needAbregeFicheInit() {
        return true;
    }

    /**
     * A missing file is a parameter error, but an unparsable name or a bad extension only sets an
     * error message and returns normally.
     */
    void createDocument(AssociationResponseParameters associationResponseParameters) throws ParameterException {
        FileValue fileValue = requestMap.getFileValue(FILE_PARAMNAME);
        if (fileValue == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, FILE_PARAMNAME);
        }
        String filename = fileValue.getName();
        // A null result is treated as "no file" and reported with association_err_nofile.
        VersionName.ParseResult versionNameParseResult = VersionName.parse(filename, true);
        if (versionNameParseResult == null) {
            associationResponseParameters.setErrorMessage("association_err_nofile", null);
            fileValue.free();
            return;
        }
        // Both conditions must hold: a name without an extension takes the same wrongextension
        // branch as an extension that AssociationUtils rejects.
        if (versionNameParseResult.hasExtension() && AssociationUtils.validateExtension(versionNameParseResult.getExtension())) {
            // checkBasename may return a different name than the uploaded one when the subset
            // needs it; the comparison below reports which case happened.
            String newBasename = AssociationUtils.checkBasename(versionNameParseResult.getBasename(), documentSubset);
            VersionName newVersionName = VersionName.getInstance(newBasename, versionNameParseResult.getExtension());
            try {
                Document document = documentSubsetEditor.createDocument(newVersionName);
                // The version is looked up by the same extension just used to create the document,
                // so the upload is written into that version.
                Version version = document.getVersionByExtension(newVersionName.getExtension());
                DefaultDocumentCroisementList documentCroisementList = new DefaultDocumentCroisementList(document);
                // The link to the fiche is recorded before the content is written.
                bdfServer.getBasedefichesEditor().getCroisementEditor().updateCroisement(abregeFiche, documentCroisementList, (short) 2);
                try {
                    documentSubsetEditor.updateVersion(version, fileValue.getInputStream());
                } catch (IOException ioe) {
                    throw new NestedIOException(ioe);
                }
            } catch (ExistingBasenameException ebe) {
                // The name came from checkBasename against this same subset, so a clash here is
                // treated as an internal error rather than a user error.
                throw new ImplementationException(ebe);
            } finally {
                // Frees the upload whether creation succeeded or one of the exceptions above
                // escapes.
                fileValue.free();
            }
            Object[] params = new Object[]{filename, newBasename};
            // Both messages receive the uploaded filename and the final basename, and the choice
            // of message tells the user whether the basename was changed.
            if (newBasename.equals(versionNameParseResult.getBasename())) {
                associationResponseParameters.setDoneMessage("association_done_associationcreation_nochange", params);
            } else {
                associationResponseParameters.setDoneMessage("association_done_associationcreation_change", params);
            }
        } else {
            associationResponseParameters.setErrorMessage("association_err_wrongextension", filename);
            fileValue.free();
        }
    }

}
