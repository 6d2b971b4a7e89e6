/*
 * Serializes a command message as JSON of the form
 * {"commandMessage":{"type":"error"|"done","key":...,"text":...,"array":[{"key":...,"text":...}]}}.
 * One constructor takes a CommandMessage plus an optional localisation, and resolves texts only
 * when writeJson runs. The other constructor takes a key and text that are already rendered.
 * writeType and writeRessourceItem fill the inner object in that order. JSON errors are unwrapped
 * so that I/O failures reach the caller as IOException.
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


public class CommandMessageJsonProducer implements JsonProducer {

    private CommandMessage commandMessage;
    private ResourceLocalisation resourceLocalisation;
    private boolean errorMessage = false;
    private String messageKey;
    private String messageText;

    /**
     * The title key and error flag are read now, while texts are resolved at write time. With a
     * null localisation, no "text" fields are written.
     */
    public CommandMessageJsonProducer(CommandMessage commandMessage, ResourceLocalisation resourceLocalisation) {
        if (commandMessage == null) {
            throw new IllegalArgumentException("commandMessage is null");
        }
        this.errorMessage = commandMessage.isErrorMessage();
        this.messageKey = commandMessage.getTitleResourceItem().getResourceKey();
        this.commandMessage = commandMessage;
        this.resourceLocalisation = resourceLocalisation;
    }

    /**
     * No CommandMessage is kept here, so the output never has an "array". If messageText is null,
     * only "type" and "key" are written.
     */
    public CommandMessageJsonProducer(String messageKey, String messageText, boolean errorMessage) {
        this.errorMessage = errorMessage;
        this.messageKey = messageKey;
        this.messageText = messageText;
    }

    @Override
    public void writeJson(Appendable sb) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(sb);
        try {
            jsonWriter.object();
            jsonWriter.key("commandMessage");
            jsonWriter.object();

            writeType(jsonWriter);
            writeRessourceItem(jsonWriter);

            jsonWriter.endObject();
            jsonWriter.endObject();
        } catch (JSONException jsone) {
            // An IOException cause from the Appendable is rethrown as it is. Any other cause, or a
            // missing cause, is reported as ShouldNotOccurException.
            Throwable t = jsone.getCause();
            if (t == null) {
                throw new ShouldNotOccurException(jsone.getMessage());
            } else {
                if (t instanceof IOException) {
                    throw (IOException) t;
                } else {
                    throw new ShouldNotOccurException(jsone.getMessage(), (Exception) t);
                }
            }

        }

    }

    private void writeType(JSONWriter jsonWriter) throws JSONException {
        jsonWriter.key("type");
        if (errorMessage) {
            jsonWriter.value("error");
        } else {
            jsonWriter.value("done");
        }
    }

    private void writeRessourceItem(JSONWriter jsonWriter) throws JSONException {
        jsonWriter.key("key");
        jsonWriter.value(messageKey);
        // Each constructor sets only one of messageText and commandMessage, so only one branch
        // ever applies for a given instance.
        if (messageText != null) {
            jsonWriter.key("text");
            jsonWriter.value(messageText);
        } else if (commandMessage != null) {
            ResourceItem titleResourceItem = commandMessage.getTitleResourceItem();
            if (resourceLocalisation != null) {
                jsonWriter.key("text");
                jsonWriter.value(resourceLocalisation.toString(titleResourceItem));
            }
            List<ResourceItem> multiErrorList = commandMessage.getMultiErrorList();
            // The array appears only for a non-null list; an empty list writes "array":[].
            if (multiErrorList != null) {
                jsonWriter.key("array");
                jsonWriter.array();
                for (ResourceItem resourceItem : multiErrorList) {
                    jsonWriter.object();
                    jsonWriter.key("key");
                    jsonWriter.value(resourceItem.getResourceKey());
                    if (resourceLocalisation != null) {
                        jsonWriter.key("text");
                        jsonWriter.value(resourceLocalisation.toString(resourceItem));
                    }
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
            }
        }
    }

}
