/*
 * Links an already existing document to the current fiche, finding the document by the basename
 * request parameter within documentSubset. doAssociationCommand checks in order: a missing
 * parameter throws, then an unknown basename or an existing link sets an error message, and only
 * otherwise is the link written through the croisement editor. The two need methods declare that
 * this command uses the fiche but not the preloaded document.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.croisement.DefaultDocumentCroisementList;

/**
 * Commande pour ajouter un document existant à une fiche donnée.
 *
 */
public class AssociationAddCommand extends AbstractAssociationCommand {

    /**
     * Identifiant de paramètre contenant le basename du document à associer.
     */
    public final static String BASENAME_PARAMNAME = "basename";

    public AssociationAddCommand() {
    }

    /**
     * Every outcome shows page 3. A missing parameter throws, while an unknown basename or an
     * existing link only sets an error message.
     */
    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String basename = requestMap.getParameter(BASENAME_PARAMNAME);
        if (basename == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, BASENAME_PARAMNAME);
        }
        // A null result means no document in the subset has this basename, which is handled below.
        Document targetDocument = documentSubset.getDocumentByBasename(basename);
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.ASSOCIATIONFORM_PAGE);
        if (targetDocument == null) {
            associationResponseParameters.setErrorMessage("association_err_notexistingbasename", basename);
        } else if (CroisementUtils.areCrossed(abregeFiche, targetDocument)) {
            associationResponseParameters.setErrorMessage("association_err_existingassociation", basename);
        } else {
            DefaultDocumentCroisementList documentCroisementList = new DefaultDocumentCroisementList(targetDocument);
            bdfServer.getBasedefichesEditor().getCroisementEditor().updateCroisement(abregeFiche, documentCroisementList, (short) 2);
            associationResponseParameters.setDoneMessage("association_done_associationadd", basename);
        }
        return associationResponseParameters;
    }

    @Override
    public boolean needDocumentInit() {
        // The target document comes from the basename parameter, not from the inherited document
        // field.
        return false;
    }

    @Override
    public boolean needAbregeFicheInit() {
        return true;
    }

    public static String getCommandString() {
        return "AssociationAdd";
    }

}
