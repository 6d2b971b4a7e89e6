/*
 * Removes the current document from the document subset once the confirmation password checks out,
 * then chooses the page to show next. The inherited document and documentSubsetEditor are used.
 * The response carries either a done message or an error message, both naming the document's
 * basename.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

public class DocumentRemoveCommand extends AbstractAssociationCommand {


    public DocumentRemoveCommand() {
    }


    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        // The basename is read before removal so that both messages can still name the document.
        String basename = document.getBasename();
        AssociationResponseParameters responseParameters = initResponseParameters();
        // On a wrong password nothing is removed, and the response stays on page 2 with the
        // password error.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            responseParameters.setHtmlPageType((short) 2);
            responseParameters.setErrorMessage("global_err_password", null);
        } else {
            boolean done = documentSubsetEditor.removeDocument(document);
            if (done) {
                // After a successful removal, the response goes to page 3 when a record is known,
                // and otherwise to page 1.
                if (responseParameters.getAbregeFiche() != null) {
                    responseParameters.setHtmlPageType((short) 3);
                } else {
                    responseParameters.setHtmlPageType((short) 1);
                }
                responseParameters.setDoneMessage("association_done_documentremove", basename);
            } else {
                // The editor refused the removal: stay on page 2 and report it with the basename.
                responseParameters.setHtmlPageType((short) 2);
                responseParameters.setErrorMessage("association_err_documentremove", basename);
            }
        }
        return responseParameters;
    }


    public static String getCommandString() {
        return "DocumentRemove";
    }


    public boolean needDocumentInit() {
        return true;
    }


    public boolean needAbregeFicheInit() {
        return false;
    }

}
