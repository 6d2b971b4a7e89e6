/*
 * Template for export commands: doCommand first calls checkParameters, which builds a fresh
 * ExportationResponseParameters and has the subclass check request input into it. Only when that
 * object reports mayBeDone does the subclass run its action, and the same object is returned
 * either way. Responses are printed through ExportationResponsePrinterFactory. needSynchronisation
 * returns false; the subclasses here that change saved exports lock bdfServer themselves.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractExportationCommand extends AbstractBdfCommand {

    /**
     * Replaced on every checkParameters call, so subclasses must not read it before doCommand has
     * started.
     */
    protected ExportationResponseParameters responseParameters;

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            doExportationCommand();
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        responseParameters = new ExportationResponseParameters(bdfServer, bdfUser);
        checkExportationParameters();
        return responseParameters;
    }

    protected abstract void checkExportationParameters() throws ParameterException;

    protected abstract void doExportationCommand();

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ExportationResponsePrinterFactory();
    }

}
