package net.ixsavex.util.servlets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;

/**
 * What a command hands to its ResponsePrinterFactory: the category of the answer (1 HTML page, 2
 * special response, 3 content stream) with its code, the message of the command and named
 * parameters.
 */
public class ResponseParameters implements CommandTest {

    public final static short HTMLPAGE_CATEGORY = 1;
    public final static short SPECIALRESPONSE_CATEGORY = 2;
    public final static short CONTENTSTREAM_CATEGORY = 3;
    private final Map<String, Object> parameterMap = new HashMap<String, Object>();
    private short responseCategory = 0;
    private short responseCode = 0;
    private CommandMessage commandMessage;

    public ResponseParameters() {
    }

    public Object getParameter(String name) {
        return parameterMap.get(name);
    }

    public void putParameter(String name, Object value) {
        parameterMap.put(name, value);
    }

    public short getResponseCategory() {
        return responseCategory;
    }

    /**
     * The page, stream or special response type, within the category.
     */
    public short getResponseCode() {
        return responseCode;
    }

    public short getSpecialResponseType() {
        return responseCode;
    }

    public void setHtmlPageCode(short htmlPageCode) {
        setResponse(HTMLPAGE_CATEGORY, htmlPageCode);
    }

    public void setContentStreamCode(short contentStreamCode) {
        setResponse(CONTENTSTREAM_CATEGORY, contentStreamCode);
    }

    /**
     * 1: not found, 2: redirect, to the "path" parameter.
     */
    public void setSpecialResponseType(short specialResponseType) {
        setResponse(SPECIALRESPONSE_CATEGORY, specialResponseType);
    }

    private void setResponse(short category, short code) {
        this.responseCategory = category;
        this.responseCode = code;
    }

    public CommandMessage getCommandMessage() {
        return commandMessage;
    }

    public void setCommandMessage(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }

    /**
     * The message when it is an error, else null.
     */
    public CommandMessage getErrorMessage() {
        if ((commandMessage != null) && (commandMessage.isErrorMessage())) {
            return commandMessage;
        }
        return null;
    }

    public void setDoneMessage(String messageKey, Object value) {
        this.commandMessage = CommandMessage.done(messageKey, value);
    }

    public void setErrorMessage(String messageKey, Object value) {
        this.commandMessage = CommandMessage.error(messageKey, value);
    }

    /**
     * The list holds ResourceItem, or keys given as String.
     */
    public void setMultiErrorMessage(String titleKey, List errorList) {
        List<ResourceItem> itemList = new ArrayList<ResourceItem>();
        for (Object obj : errorList) {
            if (obj instanceof ResourceItem) {
                itemList.add((ResourceItem) obj);
            } else {
                itemList.add(new ResourceItem(String.valueOf(obj)));
            }
        }
        this.commandMessage = CommandMessage.multiError(new ResourceItem(titleKey), itemList);
    }

    /**
     * False once an error message is set: the command then does nothing but show it.
     */
    public boolean mayBeDone() {
        return ((commandMessage == null) || (!commandMessage.isErrorMessage()));
    }

    @Override
    public boolean isSuccess() {
        return mayBeDone();
    }

}
