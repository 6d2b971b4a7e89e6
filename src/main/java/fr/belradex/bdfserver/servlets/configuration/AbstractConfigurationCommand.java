/*
 * Base for configuration commands. doCommand runs checkParameters, which builds a fresh
 * BdfResponseParameters carrying the bdfContext bundle object and then calls the subclass's
 * checkConfigurationParameters. Only if the response parameters still report mayBeDone does it
 * fetch the metadata editor and call doConfigurationCommand. Subclasses collect validation
 * problems with addError, read them back through hasError and getErrorList, and turn them into a
 * response error themselves. Every subclass answers through ConfigurationResponsePrinterFactory
 * and asks for synchronisation.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ConfigurationConstants;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractConfigurationCommand extends AbstractBdfCommand implements ConfigurationConstants {

    protected BdfResponseParameters responseParameters;
    protected BasedefichesMetadataEditor basedefichesMetadataEditor;
    /**
     * Raw list of ResourceItem objects, one per addError call, in call order. Nothing shown clears
     * it, so errors accumulate for the lifetime of the command instance.
     */
    private ArrayList errorList = new ArrayList();

    public AbstractConfigurationCommand() {

    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            // The editor is fetched only here, so basedefichesMetadataEditor is still null while
            // checkConfigurationParameters runs and subclasses cannot use it there.
            basedefichesMetadataEditor = bdfServer.getBasedefichesEditor().getBasedefichesMetadataEditor();
            doConfigurationCommand();
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        responseParameters = new BdfResponseParameters(bdfServer, bdfUser);
        // The configuration pages are the forms of the configuration producers, built with the
        // context of the server.
        responseParameters.putParameter("bdfContext", bdfBundle.getObject("bdfContext"));
        checkConfigurationParameters();
        return responseParameters;
    }

    protected abstract void doConfigurationCommand() throws ParameterException;

    protected abstract void checkConfigurationParameters() throws ParameterException;

    public boolean hasError() {
        return (!errorList.isEmpty());
    }

    public void addError(String errorMessageKey, Object supplement) {
        errorList.add(new ResourceItem(errorMessageKey, supplement));
    }

    public void addError(String errorMessageKey) {
        errorList.add(new ResourceItem(errorMessageKey));
    }

    public List getErrorList() {
        return errorList;
    }

    public boolean needSynchronisation() {
        return true;
    }

    public short getCommandType() {
        return 3;
    }

    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ConfigurationResponsePrinterFactory();
    }

    public void saveConfiguration() {
        bdfServer.saveConfigurationManager();
        bdfServer.updateTransformation();
    }

}
