/*
 * Unlinks the request's document from the fiche summary and, when asked and allowed, deletes the
 * document as well, answering on the association form page.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.croisement.CroisementUtils;

public class AssociationRemoveCommand extends AbstractAssociationCommand {

    public final static String DOCUMENTREMOVE_PARAMNAME = "documentremove";

    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        // Read before any removal so the message can still name the document.
        String basename = document.getBasename();
        // Must run before removeCroisement, because its uniqueness check sees the links as they
        // stand before this one is removed.
        boolean documentRemove = testDocumentRemove();
        boolean associationDone = bdfServer.getBasedefichesEditor().getCroisementEditor().removeCroisement(abregeFiche, document);
        AssociationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageType(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        // When no link was removed, the page gets neither a done message nor an error message.
        if (associationDone) {
            boolean removeDone = false;
            if (documentRemove) {
                removeDone = documentSubsetEditor.removeDocument(document);
            }
            if (removeDone) {
                responseParameters.setDoneMessage("association_done_documentremove", basename);
            } else {
                responseParameters.setDoneMessage("association_done_associationremove", basename);
            }
        }
        return responseParameters;
    }

    public static String getCommandString() {
        return "AssociationRemove";
    }

    public boolean needDocumentInit() {
        return true;
    }

    public boolean needAbregeFicheInit() {
        return true;
    }

    /**
     * Returns true only when documentremove equals "1" and isUniqueCroisement holds; any other
     * value, including an absent one, keeps the document.
     */
    private boolean testDocumentRemove() {
        String param = requestMap.getParameter(DOCUMENTREMOVE_PARAMNAME);
        if (param == null) {
            return false;
        }
        if (!param.equals("1")) {
            return false;
        }
        if (!CroisementUtils.isUniqueCroisement(abregeFiche, document)) {
            return false;
        }
        return true;
    }


}
