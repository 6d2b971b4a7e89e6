/*
 * Links an existing document, found by its basename parameter, to the fiche summary named in the
 * request, and answers on the association form page.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.croisement.DocumentList;

public class AssociationAddCommand extends AbstractAssociationCommand {

    public final static String BASENAME_PARAMNAME = "basename";

    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String param_basename = requestMap.getParameter(BASENAME_PARAMNAME);
        if (param_basename == null) {
            // A missing basename parameter aborts the command, while an unknown or already linked
            // basename instead yields an error message on the page.
            throw new ParameterException((short) 24, BASENAME_PARAMNAME);
        }
        Document existingdocument = documentSubset.getDocumentByBasename(param_basename);
        AssociationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageType(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        if (existingdocument == null) {
            responseParameters.setErrorMessage("association_err_notexistingbasename", param_basename);
        } else if (CroisementUtils.areCrossed(abregeFiche, existingdocument)) {
            responseParameters.setErrorMessage("association_err_existingassociation", param_basename);
        } else {
            DocumentList documentList = new DocumentList(existingdocument);
            // The list wraps the single found document; abregeFiche is non-null here because
            // needAbregeFicheInit is true.
            bdfServer.getBasedefichesEditor().getCroisementEditor().updateCroisement(abregeFiche, documentList, (short) 2);
            responseParameters.setDoneMessage("association_done_associationadd", param_basename);
        }
        return responseParameters;
    }

    public boolean needDocumentInit() {
        return false;
    }

    public boolean needAbregeFicheInit() {
        return true;
    }

    public static String getCommandString() {
        return "AssociationAdd";
    }


}
