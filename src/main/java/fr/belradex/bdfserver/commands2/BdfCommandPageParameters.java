/*
 * Carries the four values that CommandInstruction.runInstruction gathers before it asks
 * HtmlProducerFactory for a page: the action name, the request parameters, the user and the
 * command result. The fields are set once in the constructor and are only read through the
 * getters, so a producer gets the same request map the instruction used.
 */
package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.request.RequestMap;

/**
 * What the page producers get from CommandInstruction. The command result is null when no
 * command ran.
 */
public class BdfCommandPageParameters {

    private String actionName;
    private RequestMap requestMap;
    private BdfUser bdfUser;
    private BdfCommand2Result bdfCommandResult;

    public BdfCommandPageParameters(String actionName, RequestMap requestMap, BdfUser bdfUser, BdfCommand2Result bdfCommandResult) {
        this.actionName = actionName;
        this.requestMap = requestMap;
        this.bdfUser = bdfUser;
        this.bdfCommandResult = bdfCommandResult;
    }

    public String getActionName() {
        return actionName;
    }

    public RequestMap getRequestMap() {
        return requestMap;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public BdfCommand2Result getBdfCommandResult() {
        return bdfCommandResult;
    }

}
