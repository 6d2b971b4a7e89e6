/*
 * Reloads the transformations through the transformation manager. It then returns the
 * transformation index page with a done message that takes no arguments, without checking any
 * parameters.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;

public class TransformationUpdateCommand extends AbstractAdministrationCommand {



    public TransformationUpdateCommand() {
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        bdfServer.getTransformationManager().update();
        AdministrationResponseParameters resultParameters = initResponseParameters();
        resultParameters.setHtmlPageCode(AdministrationResponseParameters.TRANSFORMATIONINDEX_PAGE);
        resultParameters.setDoneMessage("admin_done_transformationupdate", null);
        // System.gc only asks the JVM to collect garbage; it does not force a collection.
        System.gc();
        return resultParameters;
    }

    public static String getCommandString() {
        return "TransformationUpdate";
    }

}
