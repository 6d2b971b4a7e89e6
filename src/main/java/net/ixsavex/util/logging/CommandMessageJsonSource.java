/*
 * Writes a command message as JSON of the form {"commandMessage": {"type": ..., "key": ...,
 * "text": ..., "array": [...]}}. The source is either a CommandMessage, whose texts come from a
 * ResourceLocalisation when one is given, or a key with ready-made text and an error flag. Errors
 * raised by JSONWriter are unwrapped so that an underlying IOException reaches the caller.
 */
package net.ixsavex.util.logging;

import java.io.IOException;
import java.util.List;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.json.JSONException;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;

public class CommandMessageJsonSource implements JsonProducer {

    private CommandMessage commandMessage;
    /**
     * May be null, in which case only keys are written and every "text" member is omitted.
     */
    private ResourceLocalisation resourceLocalisation;
    private short type;
    private String messageKey;
    private String messageText;

    public CommandMessageJsonSource(CommandMessage commandMessage, ResourceLocalisation resourceLocalisation) {
        if (commandMessage == null) {
            throw new IllegalArgumentException("commandMessage is null");
        }
        this.type = commandMessage.getType();
        this.messageKey = commandMessage.getKeyResourceItem().getResourceKey();
        this.commandMessage = commandMessage;
        this.resourceLocalisation = resourceLocalisation;
    }

    /**
     * No CommandMessage is kept. A non-null text is therefore written directly, and a null text
     * leaves only type and key in the output.
     */
    public CommandMessageJsonSource(String key, String text, boolean error) {
        if (error) {
            this.type = CommandMessage.ERROR_MESSAGE;
        } else {
            this.type = CommandMessage.DONE_MESSAGE;
        }
        this.messageKey = key;
        this.messageText = text;
    }

    @Override
    public void writeJson(Appendable writer) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(writer);
        try {
            jsonWriter.object();
            jsonWriter.key("commandMessage");
            jsonWriter.object();
            writeType(jsonWriter);
            writeRessourceItem(jsonWriter);
            jsonWriter.endObject();
            jsonWriter.endObject();
        } catch (JSONException je) {
            Throwable cause = je.getCause();
            if (cause == null) {
                throw new ShouldNotOccurException(je.getMessage());
            } else if (cause instanceof IOException) {
                throw (IOException) cause;
            } else {
                throw new ShouldNotOccurException(je.getMessage(), (Exception) cause);
            }
        }
    }

    private void writeType(JSONWriter jsonWriter) throws JSONException {
        jsonWriter.key("type");
        jsonWriter.value(CommandMessage.typeToString(type));
    }

    private void writeRessourceItem(JSONWriter jsonWriter) throws JSONException {
        jsonWriter.key("key");
        jsonWriter.value(messageKey);
        // Ready-made text takes precedence over localisation, and only the key-and-text
        // constructor sets it.
        if (messageText != null) {
            jsonWriter.key("text");
            jsonWriter.value(messageText);
        } else if (commandMessage != null) {
            ResourceItem keyResourceItem = commandMessage.getKeyResourceItem();
            if (resourceLocalisation != null) {
                jsonWriter.key("text");
                jsonWriter.value(resourceLocalisation.toString(keyResourceItem));
            }
            List<ResourceItem> multiErrorList = commandMessage.getMultiErrorList();
            // Only multi-error messages have a list. Each entry becomes an object with its own key
            // and, when localisation is available, its text, for example
            // [{"key":"a","text":"..."}].
            if (multiErrorList != null) {
                jsonWriter.key("array");
                jsonWriter.array();
                for (ResourceItem subResourceItem : multiErrorList) {
                    jsonWriter.object();
                    jsonWriter.key("key");
                    jsonWriter.value(subResourceItem.getResourceKey());
                    if (resourceLocalisation != null) {
                        jsonWriter.key("text");
                        jsonWriter.value(resourceLocalisation.toString(subResourceItem));
                    }
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
            }
        }
    }
}
