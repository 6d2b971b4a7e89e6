/*
 * Base for the configuration commands that admins run. doCommand calls checkParameters, which
 * builds a fresh ConfigurationResponseParameters and then runs the subclass's
 * checkConfigurationParameters. Only if the response then reports mayBeDone does it fetch the
 * metadata editor and call doConfigurationCommand. Subclasses record validation problems with
 * addError and later pass getErrorList to the response as a multi-error message. The
 * responseParameters field is set before the subclass check runs, but basedefichesMetadataEditor
 * is set only afterwards, so checks must not rely on the editor.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.AbstractBdfCommand;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractConfigurationCommand extends AbstractBdfCommand {

    protected ConfigurationResponseParameters responseParameters;
    protected BasedefichesMetadataEditor basedefichesMetadataEditor;
    /**
     * Holds ResourceItem entries added by addError, in the order they were added; hasError is true
     * as soon as one is present.
     */
    private ArrayList errorList = new ArrayList();    

    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            // Fetched from the server just before the subclass work, so doConfigurationCommand
            // sees the editor while checkConfigurationParameters does not.
            basedefichesMetadataEditor = bdfServer.getBasedefichesEditor().getBasedefichesMetadataEditor();
            doConfigurationCommand();
        }
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        responseParameters = new ConfigurationResponseParameters(bdfServer, bdfUser);
        checkConfigurationParameters();
        return responseParameters;
    }

    protected abstract void doConfigurationCommand() throws ParameterException;
    
    protected abstract void checkConfigurationParameters() throws ParameterException;

    public boolean hasError() {
        return (!errorList.isEmpty());
    }

    public void addError(String errorKey, Object errorValue) {
        errorList.add(new ResourceItem(errorKey, errorValue));
    }

    public void addError(String errorKey) {
        errorList.add(new ResourceItem(errorKey));
    }

    public List getErrorList() {
        return errorList;
    }
    
    public boolean needSynchronisation() {
        return true;
    }
    
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser==null) {
            return false;
        }
        return BdfUserUtils.isAdmin(bdfUser);
    }    
    
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ConfigurationResponsePrinterFactory();
    }
    
    public void saveConfiguration() {
        bdfServer.saveConfigurationManager();
        bdfServer.updateTransformation();
    }
}
