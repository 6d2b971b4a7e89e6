/*
 * Renames the request's document to the value of the "basename" parameter and returns to the
 * document form. The document is required and the fiche is optional. Editor failures become error
 * messages rather than exceptions: a parse failure, an IllegalArgumentException or a name clash
 * each set their own message.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.association.ExistingBasenameException;

/**
 * Commande permettant de modifier le basename du document.
 *
 */
public class BasenameCommand extends AbstractAssociationCommand {

    /**
     * Identifiant de paramètre qui contient le nouveau basename du document.
     */
    public final static String BASENAME_PARAMNAME = "basename";

    public BasenameCommand() {
    }

    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        // A missing parameter throws before any response is built, while an empty string is passed
        // on to the editor.
        String newBasename = requestMap.getParameter(BASENAME_PARAMNAME);
        if (newBasename == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, BASENAME_PARAMNAME);
        }
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.DOCUMENTFORM_PAGE);
        try {
            // A false return sets no message at all, so the form comes back silent.
            if (documentSubsetEditor.setBasename(document, newBasename)) {
                associationResponseParameters.setDoneMessage("association_done_basename", null);
            }
        } catch (ParseException parseException) {
            associationResponseParameters.setErrorMessage("association_err_wrongbasename", newBasename);
        } catch (IllegalArgumentException ile) {
            // The message key shows that the editor signals an empty basename this way.
            associationResponseParameters.setErrorMessage("association_err_emptybasename", null);
        } catch (ExistingBasenameException ebe) {
            associationResponseParameters.setErrorMessage("association_done_existingbasename", newBasename);
        }
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "Basename";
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
