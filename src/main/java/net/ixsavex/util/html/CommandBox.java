package net.ixsavex.util.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form that runs one command: the action it posts to, the command (cmd) and its key, the pages
 * to show after success (page) or error (page-err), and hidden parameters.
 */
public class CommandBox {

    private String formAction;
    private String commandFamily;
    private String page;
    private String errorPage;
    private String commandString;
    private String commandKey;
    private boolean multipart = false;
    private Map hiddenMap = new LinkedHashMap();

    public CommandBox() {
    }

    /**
     * A copy for another command of the same form: the hidden parameters are copied, not shared.
     */
    public CommandBox derive(String commandString, String commandKey) {
        CommandBox commandBox = new CommandBox();
        commandBox.formAction = formAction;
        commandBox.commandFamily = commandFamily;
        commandBox.page = page;
        commandBox.errorPage = errorPage;
        commandBox.multipart = multipart;
        commandBox.hiddenMap = new LinkedHashMap(hiddenMap);
        commandBox.commandString = commandString;
        commandBox.commandKey = commandKey;
        return commandBox;
    }

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public void setCommandFamily(String commandFamily) {
        this.commandFamily = commandFamily;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getErrorPage() {
        return errorPage;
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }

    public String getCommandString() {
        return commandString;
    }

    public void setCommandString(String commandString) {
        this.commandString = commandString;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * The map is kept, not copied: later changes to it show in the next box started.
     */
    public void setHiddenAttributesMap(Map hiddenMap) {
        this.hiddenMap = hiddenMap;
    }

    public Map getHiddenMap() {
        return hiddenMap;
    }

    public void addHiddenParameter(String name, String value) {
        hiddenMap.put(name, value);
    }

}
