package net.ixsavex.basedefiches.corpus.metadata;

import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.util.text.Libelle;

public interface CorpusMetadataEditor extends MetadataEditor {

    /**
     * ficheItemType takes one of the CorpusField codes; CorpusMetadataUtils.checkFicheItem shows
     * which keys accept which codes.
     */
    public CorpusField createCorpusField(FieldKey fieldKey, short ficheItemType) throws ExistingFieldKeyException;

    public boolean putLibelle(CorpusField corpusField, Libelle libelle);

    public boolean removeLibelle(CorpusField corpusField, int workingLang);

    public boolean setFieldOption(CorpusField corpusField, String optionKey, Object optionValue) throws FieldOptionException;

    /**
     * Only the subtitle, propriete, information and section fields are counted as removable by
     * CorpusMetadataUtils.
     */
    public void removeCorpusField(CorpusField corpusField) throws MandatoryFieldException;

    public boolean setGeolocalisationField(CorpusField corpusField);

}
