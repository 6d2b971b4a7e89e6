/*
 * Describes a command's outcome: a type code plus a title ResourceItem, and for some types a list
 * of error items or a ProcessLog. Instances come only from the static factories, which choose the
 * type and check required arguments. error and done take a key or an item, multiError adds a list
 * of items, and log adds a ProcessLog. Consumers such as CommandMessageJsonSource read getType and
 * the optional parts to decide what to output.
 */
package net.ixsavex.util.logging;

import java.util.List;

import net.ixsavex.util.localisation.ResourceItem;

public class CommandMessage {

    public final static short ERROR_MESSAGE = 1;
    public final static short DONE_MESSAGE = 2;
    public final static short MULTIERROR_MESSAGE = 3;
    public final static short RESULTLOG_MESSAGE = 4;
    /**
     * Holds one of the four constants above; typeToString maps each to its JSON name.
     */
    private short type;
    private ResourceItem keyResourceItem;
    /**
     * Set only for RESULTLOG_MESSAGE; null for every other type.
     */
    private ProcessLog processLog;
    /**
     * Set only for MULTIERROR_MESSAGE and null for every other type, which is what hasMultiError
     * tests.
     */
    private List<ResourceItem> multiErrorList;

    /**
     * The value may be null and is stored in the item as given.
     */
    private CommandMessage(short type, String resourceKey, Object value) {
        if (resourceKey == null) {
            throw new IllegalArgumentException("key is null");
        }
        this.type = type;
        this.keyResourceItem = new ResourceItem(resourceKey, value);
    }

    /**
     * Nothing is checked here; multiError performs the null checks before calling this
     * constructor.
     */
    private CommandMessage(ResourceItem titleKeyResourceItem, List<ResourceItem> multiErrorList) {
        this.type = MULTIERROR_MESSAGE;
        this.keyResourceItem = titleKeyResourceItem;
        this.multiErrorList = multiErrorList;
    }

    private CommandMessage(short type, ResourceItem keyResourceItem) {
        if (keyResourceItem == null) {
            throw new IllegalArgumentException("keyResourceItem is null");
        }
        this.type = type;
        this.keyResourceItem = keyResourceItem;
    }

    /**
     * As with the multi-error constructor, the null checks are done by the log factory.
     */
    private CommandMessage(ResourceItem titleKeyResourceItem, ProcessLog processLog) {
        this.type = RESULTLOG_MESSAGE;
        this.processLog = processLog;
        this.keyResourceItem = titleKeyResourceItem;
    }

    public short getType() {
        return type;
    }

    public boolean isErrorMessage() {
        // Single and multi errors both count as errors; done and result-log messages do not.
        return ((type == ERROR_MESSAGE) || (type == MULTIERROR_MESSAGE));
    }

    /**
     * Returns the same field as getTitleResourceItem.
     */
    public ResourceItem getKeyResourceItem() {
        return keyResourceItem;
    }

    /**
     * The key of a single message, or the title of a multi-error or log message.
     */
    public ResourceItem getTitleResourceItem() {
        return keyResourceItem;
    }

    public boolean hasMultiError() {
        return (multiErrorList != null);
    }

    public List<ResourceItem> getMultiErrorList() {
        return multiErrorList;
    }

    public ProcessLog getProcessLog() {
        return processLog;
    }

    public static CommandMessage error(String resourceKey, Object value) {
        return new CommandMessage(ERROR_MESSAGE, resourceKey, value);
    }

    public static CommandMessage error(ResourceItem keyResourceItem) {
        return new CommandMessage(ERROR_MESSAGE, keyResourceItem);
    }

    public static CommandMessage multiError(ResourceItem titleKeyResourceItem, List<ResourceItem> errorList) {
        if (titleKeyResourceItem == null) {
            throw new IllegalArgumentException("titleKeyResourceItem is null");
        }
        if (errorList == null) {
            throw new IllegalArgumentException("errorMap is null");
        }
        return new CommandMessage(titleKeyResourceItem, errorList);
    }

    public static CommandMessage done(String resourceKey, Object value) {
        return new CommandMessage(DONE_MESSAGE, resourceKey, value);
    }

    public static CommandMessage done(ResourceItem keyResourceItem) {
        return new CommandMessage(DONE_MESSAGE, keyResourceItem);
    }

    public static CommandMessage log(ResourceItem titleKeyResourceItem, ProcessLog processLog) {
        if (titleKeyResourceItem == null) {
            throw new IllegalArgumentException("titleKeyResourceItem is null");
        }
        if (processLog == null) {
            throw new IllegalArgumentException("processLog is null");
        }
        return new CommandMessage(titleKeyResourceItem, processLog);
    }

    /**
     * DONE_MESSAGE is written as "message", not "done". Any value other than the four constants
     * throws.
     */
    public static String typeToString(short type) {
        switch (type) {
            case (ERROR_MESSAGE):
                return "error";
            case (MULTIERROR_MESSAGE):
                return "multierror";
            case (DONE_MESSAGE):
                return "message";
            case (RESULTLOG_MESSAGE):
                return "resultlog";
            default:
                throw new IllegalArgumentException("unknown type = " + type);
        }
    }
}
