/*
 * Error callbacks for corpus metadata XML, on top of those inherited from
 * BasedefichesXmlErrorHandler: duplicate field keys, wrong item types, missing or malformed
 * field-key attributes, unknown fields, and options that are irrelevant to a field, unknown,
 * wrongly valued or missing their value elements.
 */
package net.ixsavex.basedefiches.xml;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;


/**
 * Corpus-specific reports added to the shared callbacks: fields and their options.
 */
public interface CorpusMetadataXmlErrorHandler extends BasedefichesXmlErrorHandler {

    public void fieldKeyDoublonError(FieldKey key);

    public void wrongFicheItemTypeError(FieldKey key, String itemType);

    public void missingFieldKeyAttributeError(String elementName);

    public void wrongFieldKeyAttributeError(String elementName, String value);

    public void unknownCorpusFieldWarning(String elementName, FieldKey key);

    public void norelevantOptionWarning(FieldKey key, String optionName);

    public void wrongOptionValueError(FieldKey key, String optionName, String value);

    public void unknownOptionNameWarning(String optionName);

    public void missingValueElementsError(FieldKey key, String elementName);

}
