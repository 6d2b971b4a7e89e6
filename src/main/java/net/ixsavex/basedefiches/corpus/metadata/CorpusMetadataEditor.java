/*
 * Edits a corpus's field definitions: creating fields by key and type, setting or removing
 * per-language labels and options, removing fields and choosing the geolocation field.
 * setFieldLibelle routes to putLibelle or removeLibelle depending on whether a string is given.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.MutableLibelle;

public interface CorpusMetadataEditor extends MetadataEditor {

    public CorpusField createCorpusField(FieldKey fieldKey, short ficheItemType) throws ExistingFieldKeyException;

    public boolean putLibelle(CorpusField corpusField, Libelle libelle);

    public boolean removeLibelle(CorpusField corpusField, int workingLang);

    public boolean setFieldOption(CorpusField corpusField, String optionKey, Object optionValue) throws FieldOptionException;

    public void removeCorpusField(CorpusField corpusField) throws MandatoryFieldException;

    public boolean setGeolocalisationField(CorpusField corpusField);


    /**
     * Un libellé null retire le libellé de la langue.
     */
    public default boolean setFieldLibelle(CorpusField corpusField, String libelle, int langInteger) {
        if (libelle == null) {
            return removeLibelle(corpusField, langInteger);
        }
        // Wraps the string and language in a fresh MutableLibelle so putLibelle receives a
        // complete Libelle. Its boolean result is returned unchanged.
        MutableLibelle mutableLibelle = new MutableLibelle();
        mutableLibelle.setLangInteger(langInteger);
        mutableLibelle.setLibelleString(libelle);
        return putLibelle(corpusField, mutableLibelle);
    }

}
