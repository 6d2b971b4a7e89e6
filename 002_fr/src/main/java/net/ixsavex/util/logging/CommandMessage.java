/*
 * Describes the outcome of a command shown to the user: a required title item, an error-or-done
 * flag, and optionally a list of error items or a process log. Instances come only from the static
 * error and done factories. The private constructors check the title, and the init methods then
 * set the remaining fields once. Only error(ResourceItem, List) sets the error list, and only
 * done(ResourceItem, ProcessLog) sets the log.
 */
package net.ixsavex.util.logging;

import java.util.List;

import net.ixsavex.util.localisation.ResourceItem;

/**
 * Message destiné à informer l'utilisateur après l'execution d'une commande.
 * 
 */
public class CommandMessage {

    private ResourceItem titleResourceItem;
    private ProcessLog processLog;
    private List<ResourceItem> multiErrorList;
    /**
     * Starts false; only the error factories set it to true.
     */
    private boolean errorMessage = false;


    /**
     * Only the key must be non-null; value, including null, is passed to the ResourceItem
     * unchanged.
     */
    private CommandMessage(String titleKey, Object value) {
        if (titleKey == null) {
            throw new IllegalArgumentException("key is null");
        }
        this.titleResourceItem = new ResourceItem(titleKey, value);
    }

    private CommandMessage(ResourceItem titleResourceItem) {
        if (titleResourceItem == null) {
            throw new IllegalArgumentException("keyResourceItem is null");
        }
        this.titleResourceItem = titleResourceItem;
    }

    private void initIsErrorMessage(boolean errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void initMultiErrorList(List<ResourceItem> multiErrorList) {
        this.multiErrorList = multiErrorList;
    }

    private void initProcessLog(ProcessLog processLog) {
        this.processLog = processLog;
    }


    public boolean isErrorMessage() {
        return errorMessage;
    }
    
    public ResourceItem getTitleResourceItem() {
        return titleResourceItem;
    }
    
    /**
     * True for any non-null list, including an empty one.
     */
    public boolean hasMultiError() {
        return (multiErrorList != null);
    }
    
    public List<ResourceItem> getMultiErrorList() {
        return multiErrorList;
    }

    /**
     * A message without a log reports false; otherwise the answer comes from the log itself.
     */
    public boolean hasLog() {
        if (processLog == null) {
            return false;
        }
        return processLog.hasLog();
    }

    public ProcessLog getProcessLog() {
        return processLog;
    }
    

    public static CommandMessage error(String titleKey, Object value) {
        CommandMessage commandMessage = new CommandMessage(titleKey, value);
        commandMessage.initIsErrorMessage(true);
        return commandMessage;
    }
    

    public static CommandMessage error(ResourceItem titleResourceItem) {
        CommandMessage commandMessage = new CommandMessage(titleResourceItem);
        commandMessage.initIsErrorMessage(true);
        return commandMessage;
    }
    
    /**
     * Passing a null list here yields an error message whose hasMultiError is false.
     */
    public static CommandMessage error(ResourceItem titleResourceItem, List<ResourceItem> multiErrorList) {
        CommandMessage commandMessage = new CommandMessage(titleResourceItem);
        commandMessage.initIsErrorMessage(true);
        commandMessage.initMultiErrorList(multiErrorList);
        return commandMessage;
    }

    public static CommandMessage done(String titleKey, Object value) {
        CommandMessage commandMessage = new CommandMessage(titleKey, value);
        return commandMessage;
    }

    public static CommandMessage done(ResourceItem titleResourceItem) {
        CommandMessage commandMessage = new CommandMessage(titleResourceItem);
        return commandMessage;
    }

    /**
     * A null processLog is accepted, and hasLog then returns false.
     */
    public static CommandMessage done(ResourceItem titleResourceItem, ProcessLog processLog) {
        CommandMessage commandMessage = new CommandMessage(titleResourceItem);
        commandMessage.initProcessLog(processLog);
        return commandMessage;
    }


}
