/*
 * Deletes the request's document entirely, but only after the request passes the password
 * confirmation check. The fiche is optional and decides where a success lands: the association
 * form when a fiche was resolved, the association index otherwise. A wrong password or a refusal
 * by the editor returns to the document form with an error.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

/**
 * Commande permettant la suppression totale d'un document.
 *
 */
public class DocumentRemoveCommand extends AbstractAssociationCommand {

    public DocumentRemoveCommand() {
    }

    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        // Read before removal so both the done and error messages can still name the document.
        String basename = document.getBasename();
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        // The password check comes first, so a failed confirmation never reaches removeDocument.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.DOCUMENTFORM_PAGE);
            associationResponseParameters.setErrorMessage("global_err_password", null);
        } else {
            if (documentSubsetEditor.removeDocument(document)) {
                // Non-null only when the optional fiche lookup succeeded and
                // initResponseParameters copied it into the response.
                if (associationResponseParameters.getAbregeFiche() != null) {
                    associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
                } else {
                    associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.ASSOCIATIONINDEX_PAGE);
                }
                associationResponseParameters.setDoneMessage("association_done_documentremove", basename);
            } else {
                associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.DOCUMENTFORM_PAGE);
                associationResponseParameters.setErrorMessage("association_err_documentremove", basename);
            }
        }
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "DocumentRemove";
    }

    @Override
    public boolean needDocumentInit() {
        return true;
    }

    @Override
    public boolean needAbregeFicheInit() {
        return false;
    }

}
