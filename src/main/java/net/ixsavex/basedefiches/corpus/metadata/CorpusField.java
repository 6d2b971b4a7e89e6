package net.ixsavex.basedefiches.corpus.metadata;

import net.ixsavex.util.text.LibelleHolder;

public interface CorpusField extends LibelleHolder {

    /**
     * Codes returned by getFicheItemType. 0 means the field holds no fiche item. Codes 1 to 12
     * each map to one class in CorpusMetadataUtils.getClass and to one name in
     * ficheItemTypeToString.
     */
    public final static short NO_FICHEITEM_FIELD = 0;
    public final static short ITEM_FIELD = 1;
    public final static short PERSONNE_FIELD = 2;
    public final static short LANGUE_FIELD = 3;
    public final static short PAYS_FIELD = 4;
    public final static short DATATION_FIELD = 5;
    public final static short COURRIEL_FIELD = 6;
    public final static short LINK_FIELD = 7;
    public final static short NOMBRE_FIELD = 8;
    public final static short MONTANT_FIELD = 9;
    public final static short GEOPOINT_FIELD = 10;
    public final static short PARA_FIELD = 11;
    public final static short IMAGE_FIELD = 12;

    public FieldKey getFieldKey();

    public FieldOptions getFieldOptions();

    public String[] getStringOptionNameArray();

    public String getStringOption(String optionName);

    /**
     * Valeur d'une option sous la forme que lui donne setFieldOption (Short, SubsetKey, int[],
     * CorpusField[], BasedefichesFormatDef, Boolean.TRUE ou String) ; null si elle n'est pas
     * définie.
     */
    public Object getOption(String optionName);

    public CorpusMetadata getCorpusMetadata();

    public short getFicheItemType();

}
