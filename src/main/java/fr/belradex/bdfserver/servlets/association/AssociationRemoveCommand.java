package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import net.ixsavex.basedefiches.croisement.CroisementUtils;

/**
 * Supprime l'association entre le document et la fiche. Dans le cas où le
 * document n'a aucune autre association avec une fiche, l'utilisateur peut
 * décider de supprimer le document après validation de la demande.
 *
 */
public class AssociationRemoveCommand extends AbstractAssociationCommand {

    /**
     * Paramètre déterminant si l'utilisateur souhaite supprimer le document suite
     * à la dernière suppression de son association avec la fiche
     */
    public final static String DOCUMENTREMOVE_PARAMNAME = "documentremove";

    public AssociationRemoveCommand() {
    }



    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String basename = document.getBasename();
        // This must be evaluated before removeCroisement. Once the link is gone,
        // isUniqueCroisement can no longer report this fiche as the only one.
        boolean documentRemove = testDocumentRemove();
        boolean done = bdfServer.getBasedefichesEditor().getCroisementEditor().removeCroisement(abregeFiche, document);
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        // If no link was removed, no message is set and the document is never removed.
        if (done) {
            boolean documentDone = false;
            if (documentRemove) {
                documentDone = documentSubsetEditor.removeDocument(document);
            }
            if (documentDone) {
                associationResponseParameters.setDoneMessage("association_done_documentremove", basename);
            } else {
                associationResponseParameters.setDoneMessage("association_done_associationremove", basename);
            }
        }
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "AssociationRemove";
    }

    @Override
    public boolean needDocumentInit() {
        return true;
    }

    @Override
    public boolean needAbregeFicheInit() {
        return true;
    }

    /**
     * Returns true only for the exact value "1", and only while this fiche is the document's sole
     * link.
     */
    private boolean testDocumentRemove() {
        String documentremove = requestMap.getParameter(DOCUMENTREMOVE_PARAMNAME);
        if (documentremove == null) {
            return false;
        }
        if (!documentremove.equals("1")) {
            return false;
        }
        if (!CroisementUtils.isUniqueCroisement(abregeFiche, document)) {
            return false;
        }
        return true;
    }

}
