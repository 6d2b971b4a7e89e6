/*
 * Removes one version of the request's document, chosen by the extension given in the "version"
 * parameter, and returns to the document form. A missing parameter, or an extension matching no
 * version, throws a ParameterException. An empty value leaves the document untouched and returns
 * the form with no message.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AssociationResponseParameters;

import net.ixsavex.basedefiches.association.Version;

/**
 * Commande permettant la suppression d'une version du document.
 *
 */
public class VersionRemoveCommand extends AbstractAssociationCommand {

    /**
     * Paramètre contenant l'extension de la version à supprimer
     */
    public final static String VERSION_PARAMNAME = "version";

    public VersionRemoveCommand() {
    }


    @Override
    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String extension = requestMap.getParameter(VERSION_PARAMNAME);
        if (extension == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, VERSION_PARAMNAME);
        }
        AssociationResponseParameters associationResponseParameters = initResponseParameters();
        associationResponseParameters.setHtmlPageCode(AssociationResponseParameters.DOCUMENTFORM_PAGE);
        // An empty value such as version= is accepted here: it skips the lookup and removal rather
        // than raising an error.
        if (extension.length() > 0) {
            Version version = document.getVersionByExtension(extension);
            if (version == null) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "version = " + extension);
            }
            // A false return from the editor leaves the page without any done or error message.
            if (documentSubsetEditor.removeVersion(version)) {
                associationResponseParameters.setDoneMessage("association_done_versionremove", extension);
            }
        }
        return associationResponseParameters;
    }

    public static String getCommandString() {
        return "VersionRemove";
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
