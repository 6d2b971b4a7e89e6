/*
 * Removes one version of the current document, chosen by the extension sent in the "version"
 * parameter. The response always goes to page 2. A done message is added only when a version was
 * actually removed.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.association.Version;

public class VersionRemoveCommand extends AbstractAssociationCommand {

    public final static String VERSION_PARAMNAME = "version";

    public VersionRemoveCommand() {
    }


    protected AssociationResponseParameters doAssociationCommand() throws ParameterException {
        String param_version = requestMap.getParameter(VERSION_PARAMNAME);
        // A missing parameter is an error with code 24. An empty value is accepted and removes
        // nothing; the version select in DocumentFormPage offers an empty first option.
        if (param_version == null) {
            throw new ParameterException((short) 24, VERSION_PARAMNAME);
        }
        AssociationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageType((short) 2);
        if (param_version.length() > 0) {
            Version version = document.getVersionByExtension(param_version);
            // An extension that matches no version of this document fails with code 45.
            if (version == null) {
                throw new ParameterException((short) 45, "version = " + param_version);
            }
            boolean done = documentSubsetEditor.removeVersion(version);
            // When the editor returns false, no message is set at all.
            if (done) {
                responseParameters.setDoneMessage("association_done_versionremove", param_version);
            }
        }
        return responseParameters;
    }


    public static String getCommandString() {
        return "VersionRemove";
    }


    public boolean needDocumentInit() {
        return true;
    }


    public boolean needAbregeFicheInit() {
        return false;
    }

}
