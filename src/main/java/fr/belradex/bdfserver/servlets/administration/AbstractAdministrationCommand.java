package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Base for the administration commands: they are kept to administrators and answer with the
 * administration pages. Checking builds a fresh response, and doAdministrationCommand runs only
 * if that response still allows it; commands that override doCommand build their response with
 * initResponseParameters.
 */
public abstract class AbstractAdministrationCommand extends AbstractBdfCommand {

    protected AdministrationResponseParameters responseParameters;

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            doAdministrationCommand();
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        responseParameters = initResponseParameters();
        checkAdministrationParameters();
        return responseParameters;
    }

    protected void checkAdministrationParameters() throws ParameterException {
    }

    protected void doAdministrationCommand() {
    }

    public AdministrationResponseParameters initResponseParameters() {
        return new AdministrationResponseParameters(bdfBundle);
    }

    @Override
    public short getCommandType() {
        return 3;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new AdministrationResponsePrinterFactory();
    }

}
