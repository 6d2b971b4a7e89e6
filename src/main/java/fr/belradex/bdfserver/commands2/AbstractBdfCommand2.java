package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLog;
import net.ixsavex.util.request.RequestMap;

/**
 * Base des commandes : checkParameters décide si doCommand est lancé ; l'une et l'autre posent le
 * message par setError ou setDone et les objets du résultat par putResultObject.
 */
public abstract class AbstractBdfCommand2 implements BdfCommand2 {

    protected BdfContext bdfContext;
    protected BdfServer bdfServer;
    protected Basedefiches basedefiches;
    protected BasedefichesEditor basedefichesEditor;
    protected RequestMap requestMap;
    protected BdfUser bdfUser;
    private String commandName;
    private CommandMessage commandMessage;
    private ProcessLog processLog;
    private Map<String, Object> resultObjectMap = new HashMap<String, Object>();

    public AbstractBdfCommand2(BdfContext bdfContext, RequestMap requestMap, String commandName) {
        this.bdfContext = bdfContext;
        this.bdfServer = bdfContext.getBdfServer();
        this.basedefiches = bdfServer.getBasedefiches();
        this.basedefichesEditor = bdfServer.getBasedefichesEditor();
        this.requestMap = requestMap;
        this.commandName = commandName;
    }

    /**
     * A synchronised command holds the server's lock from the check to the end, so that what was
     * checked still stands when it is done.
     */
    @Override
    public BdfCommand2Result execute(BdfUser bdfUser) throws BdfCommand2Exception {
        this.bdfUser = bdfUser;
        if (needSynchronisation()) {
            synchronized (bdfServer) {
                testAndDo();
            }
        } else {
            testAndDo();
        }
        return new BdfCommand2Result(commandMessage, resultObjectMap);
    }

    private void testAndDo() throws BdfCommand2Exception {
        if (checkParameters()) {
            doCommand();
        }
    }

    /**
     * False stops the command; the reason is given by setError.
     */
    protected abstract boolean checkParameters() throws BdfCommand2Exception;

    protected abstract void doCommand() throws BdfCommand2Exception;

    public String getMandatoryParameter(String paramName) throws ParameterBdfCommand2Exception {
        return BdfCommand2Utils.getMandatoryParameter(requestMap, paramName);
    }

    protected void putResultObject(String objectName, Object object) {
        resultObjectMap.put(objectName, object);
    }

    protected void setError(String messageKey, Object value) {
        commandMessage = CommandMessage.error(messageKey, value);
    }

    /**
     * With a log added before, the done message becomes the title of that log.
     */
    protected void setDone(String messageKey, Object value) {
        if (processLog != null) {
            commandMessage = CommandMessage.log(new ResourceItem(messageKey, value), processLog);
        } else {
            commandMessage = CommandMessage.done(messageKey, value);
        }
    }

    protected void addLog(ProcessLog processLog) {
        this.processLog = processLog;
    }

}
