/*
 * Adds corpus-metadata errors and warnings to the basedefiches log adapter, each written as a new
 * item in the inherited log. Field callbacks identify the field by its FieldKey. The key is either
 * stored directly as the object or rendered with toString() and joined to other parts with " / ".
 * "ERROR" marks invalid or duplicated input, and "WARNING" marks unknown fields, unknown option
 * names and options that are not relevant.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.xml.CorpusMetadataXmlErrorHandler;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class LogCorpusMetadataXmlErrorHandler extends LogBasedefichesXmlErrorHandler implements CorpusMetadataXmlErrorHandler {

    public LogCorpusMetadataXmlErrorHandler(MutableProcessLog log) {
        super(log);
    }

    @Override
    public void fieldKeyDoublonError(FieldKey key) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("fieldKeyDoublon");
        // The FieldKey object itself is stored, not its text.
        item.setObject(key);
    }

    @Override
    public void wrongFicheItemTypeError(FieldKey key, String itemType) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongFicheItemType");
        item.setObject(key);
    }

    @Override
    public void missingFieldKeyAttributeError(String elementName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("missingFieldKeyAttribute");
        item.setObject(elementName);
    }

    @Override
    public void wrongFieldKeyAttributeError(String elementName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongFieldKeyAttribute");
        item.setObject(elementName + " / " + value);
    }

    @Override
    public void unknownCorpusFieldWarning(String elementName, FieldKey key) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("WARNING");
        item.setKey("unknownCorpusField");
        // key must be non-null, since toString() is called on it; the object reads "element /
        // key".
        item.setObject(elementName + " / " + key.toString());
    }

    @Override
    public void norelevantOptionWarning(FieldKey key, String optionName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("WARNING");
        item.setKey("norelevantOption");
        // key must be non-null here too; the text pairs the field key with the option name.
        item.setObject(key.toString() + " / " + optionName);
    }

    @Override
    public void wrongOptionValueError(FieldKey key, String optionName, String value) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("wrongOptionValue");
        // Three parts joined by " / ": the key text, the option name and the rejected value.
        item.setObject(key.toString() + " / " + optionName + " / " + value);
    }

    @Override
    public void unknownOptionNameWarning(String optionName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("WARNING");
        item.setKey("unknownOptionName");
        item.setObject(optionName);
    }

    @Override
    public void missingValueElementsError(FieldKey key, String elementName) {
        ProcessLogItem item = newLogItemInstance();
        item.setCategory("ERROR");
        item.setKey("missingValueElements");
        // Records which field and which element lack value elements, as "key / element".
        item.setObject(key.toString() + " / " + elementName);
    }

}
