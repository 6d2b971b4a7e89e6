/*
 * Records problems raised while corpus metadata XML is read, as items of the process log handed to
 * the constructor; the handler keeps no other state. Each callback creates one log item and sets a
 * category, a key and an object that locates the problem. Unknown tags, unknown corpus fields,
 * options that do not apply and unknown option names are WARNING, and every other case is ERROR.
 */
package fr.belradex.bdfserver.storage.directory.bdf.utils;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.xml.CorpusMetadataDOMReader;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;

public class CorpusMetadataErrorHandler implements CorpusMetadataDOMReader.ErrorHandler {

    private MutableProcessLog mutableResultLog;

    public CorpusMetadataErrorHandler(MutableProcessLog mutableResultLog) {
        this.mutableResultLog = mutableResultLog;
    }

    public void unknownTagWarning(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownTag");
        rsl.setObject(tagName);
    }

    public void emptyTypeAttributeError(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("emptyTypeAttribute");
        rsl.setObject(tagName);
    }

    public void wrongTypeSyntaxError(String tagName, String type) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongTypeSyntax");
        // Tag and type are joined with " / ", so tag "field" with type "x" logs "field / x".
        rsl.setObject(tagName + " / " + type);
    }

    public void fieldKeyDoublonError(FieldKey fieldKey) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("fieldKeyDoublon");
        // Unlike the string-building methods here, this stores the FieldKey object itself as the
        // item's object, not its text.
        rsl.setObject(fieldKey);
    }

    public void tooManyFieldError(FieldKey fieldKey) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("tooManyField");
        rsl.setObject(fieldKey);
    }

    public void wrongFicheItemTypeError(FieldKey fieldKey, String ficheItemType) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongFicheItemType");
        rsl.setObject(fieldKey);
    }

    public void missingFieldKeyAttributeError(String tagName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("missingFieldKeyAttribute");
        rsl.setObject(tagName);
    }

    public void wrongFieldKeyAttributeError(String tagName, String fieldKeyAttribute) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongFieldKeyAttribute");
        rsl.setObject(tagName + " / " + fieldKeyAttribute);
    }

    public void unknownCorpusFieldWarning(String tagName, FieldKey fieldKey) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownCorpusField");
        // fieldKey.toString() is called explicitly, so a null key throws NullPointerException here
        // instead of being logged as "null".
        rsl.setObject(tagName + " / " + fieldKey.toString());
    }

    public void norelevantOptionWarning(FieldKey fieldKey, String optionName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("norelevantOption");
        rsl.setObject(fieldKey.toString() + " / " + optionName);
    }

    public void wrongOptionValueError(FieldKey fieldKey, String optionName, String optionValue) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("wrongOptionValue");
        // Three parts are joined by " / " in the order key, option name, value; a null option
        // value prints as "null", while a null key throws.
        rsl.setObject(fieldKey.toString() + " / " + optionName + " / " + optionValue);
    }

    public void unknownOptionNameWarning(String optionName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("WARNING");
        rsl.setKey("unknownOptionName");
        rsl.setObject(optionName);
    }

    public void missingValueElementsError(FieldKey fieldKey, String optionName) {
        ProcessLogItem rsl = mutableResultLog.newLogItemInstance();
        rsl.setCategory("ERROR");
        rsl.setKey("missingValueElements");
        // Uses the same key / option layout as norelevantOptionWarning, but the category is ERROR
        // instead of WARNING.
        rsl.setObject(fieldKey.toString() + " / " + optionName);
    }

}
