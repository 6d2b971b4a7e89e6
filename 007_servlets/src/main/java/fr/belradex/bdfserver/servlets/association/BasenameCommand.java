/*
 * Renames the request's document to the basename parameter, answering on the document form page.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import java.text.ParseException;

import net.ixsavex.basedefiches.association.ExistingBasenameException;

public class BasenameCommand extends AbstractAssociationCommand {

    public final static String BASENAME_PARAMNAME = "basename";

    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String param_basename = requestMap.getParameter(BASENAME_PARAMNAME);
        if (param_basename == null) {
            // Unlike the editor's own failures below, a missing parameter aborts the whole
            // command.
            throw new ParameterException((short) 24, BASENAME_PARAMNAME);
        }
        AssociationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageType(AssociationResponseParameters.DOCUMENTFORM_PAGE);
        // setBasename failures become page messages. A ParseException means an unacceptable name,
        // an IllegalArgumentException is reported as an empty name, and an
        // ExistingBasenameException as a name already taken. A false return leaves the page
        // without any message.
        try {
            boolean done = documentSubsetEditor.setBasename(document, param_basename);
            if (done) {
                responseParameters.setDoneMessage("association_done_basename", null);
            }
        } catch (ParseException parseException) {
            responseParameters.setErrorMessage("association_err_wrongbasename", param_basename);
        } catch (IllegalArgumentException iae) {
            responseParameters.setErrorMessage("association_err_emptybasename", null);
        } catch (ExistingBasenameException ebe) {
            responseParameters.setErrorMessage("association_done_existingbasename", param_basename);
        }
        return responseParameters;
    }

    public static String getCommandString() {
        return "Basename";
    }

    /**
     * The document must be loaded before setBasename uses it; no fiche summary is needed.
     */
    public boolean needDocumentInit() {
        return true;
    }

    public boolean needAbregeFicheInit() {
        return false;
    }

}
