package fr.belradex.bdfserver.commands2;

import java.util.Map;

import net.ixsavex.util.logging.CommandMessage;

/**
 * What a command hands on to the page: its message (null if none) and its objects under the
 * "obj.*" keys of BdfConstants.
 */
public class BdfCommand2Result {

    private CommandMessage commandMessage;
    private Map<String, Object> resultObjectMap;

    public BdfCommand2Result(CommandMessage commandMessage, Map<String, Object> resultObjectMap) {
        this.commandMessage = commandMessage;
        this.resultObjectMap = resultObjectMap;
    }

    public CommandMessage getCommandMessage() {
        return commandMessage;
    }

    public Object getResultObject(String objectName) {
        return resultObjectMap.get(objectName);
    }

    /**
     * True when the command ended on an error message.
     */
    public boolean hasError() {
        return ((commandMessage != null) && (commandMessage.isErrorMessage()));
    }

}
