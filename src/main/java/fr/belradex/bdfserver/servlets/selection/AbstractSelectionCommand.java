/*
 * Base for the selection commands: doCommand hands off to each subclass's doSelectionCommand,
 * subclasses build their reply with initResponseParameters, and the reply is rendered through a
 * SelectionResponsePrinterFactory.
 */
package fr.belradex.bdfserver.servlets.selection;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.SelectionConstants;

import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractSelectionCommand extends AbstractBdfCommand
        implements SelectionConstants {

    public AbstractSelectionCommand() {
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        return doSelectionCommand();
    }

    protected abstract BdfResponseParameters doSelectionCommand() throws ParameterException ;

    public BdfResponseParameters initResponseParameters() {
        BdfResponseParameters responseParameters = new BdfResponseParameters(bdfServer, bdfUser);
        // The list page after Change (FichesPage) is written by its producer, which needs the context.
        responseParameters.putParameter("bdfContext", bdfBundle.getObject("bdfContext"));
        return responseParameters;
    }

    /**
     * Returns false, so no synchronisation is requested for these commands; DefaultCommand locks
     * bdfServer itself around its one save.
     */
    public boolean needSynchronisation() {
        return false;
    }

    /**
     * A new factory is built on every call.
     */
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new SelectionResponsePrinterFactory();
    }

}
