/*
 * Holds the field and intitule definitions of one corpus and changes them through the nested
 * editor. Each editor call first checks that the field or intitule belongs to this metadata, then
 * applies the change, and fires a subset change on the corpus's basedefiches only when something
 * changed. Field options live on each BdfimplCorpusField, in typed fields for the known options
 * and a sorted string map for the rest, and are read back through getOption or a live FieldOptions
 * view. The titre generation format is stored on the metadata itself and reached through the TITRE
 * field.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusFieldList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.ExistingFieldKeyException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionException;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;
import net.ixsavex.basedefiches.corpus.metadata.MandatoryFieldException;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.l10n.BasedefichesL10n;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.text.AbstractLibelleHolder;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.StringUtils;


/**
 * Fields and intitules of one corpus. Fields are found by key in one map and kept, in creation
 * order, in one list per category (propriete, information, annexe, section). The four mandatory
 * fields exist from the start.
 */
public class BdfimplCorpusMetadata implements CorpusMetadata {

    private BdfimplCorpus corpus;
    /**
     * The editor is created with the instance, before the constructor body runs, so initField can
     * use it.
     */
    private BdfimplCorpusMetadataEditor corpusMetadataEditor = new BdfimplCorpusMetadataEditor();
    /**
     * Every field is kept here by key. The category lists hold the same objects, so additions and
     * removals must touch both.
     */
    private Map<FieldKey, BdfimplCorpusField> fieldMap = new HashMap<FieldKey, BdfimplCorpusField>();
    private List<BdfimplCorpusField> proprieteFieldList = new ArrayList<BdfimplCorpusField>();
    private List<BdfimplCorpusField> informationFieldList = new ArrayList<BdfimplCorpusField>();
    private List<BdfimplCorpusField> annexeFieldList = new ArrayList<BdfimplCorpusField>();
    private List<BdfimplCorpusField> sectionFieldList = new ArrayList<BdfimplCorpusField>();
    /**
     * intituleMap and intituleList hold the same BdfimplIntitule objects: the map serves lookup by
     * name, and the list serves access by index in creation order.
     */
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();
    /**
     * Holds null or a propriete field of GEOPOINT_FIELD type, as setGeolocalisationField requires.
     * Removing that field resets it to null.
     */
    private BdfimplCorpusField geolocalisationField;
    /**
     * It is set through the TITREGENERATIONFORMAT option of the TITRE field but held here.
     * getFicheFormatDef and the TITRE field's options both read it.
     */
    private BasedefichesFormatDef titreFormatDef;

    /**
     * The mandatory fields are created without firing a change, and get the default libelles of
     * their key.
     */
    public BdfimplCorpusMetadata(BdfimplCorpus corpus) {
        this.corpus = corpus;
        // The lists are empty at this point, so any of these four fields that falls in a category
        // list comes first there, in this order.
        initField(FieldKey.IDCORPUS);
        initField(FieldKey.LANG);
        initField(FieldKey.TITRE);
        initField(FieldKey.REDACTEURS);
    }

    private void initField(FieldKey fieldKey) {
        // The type passed here is still subject to the rules of internalCreateCorpusField, which
        // send LANG and REDACTEURS through checkFicheItem.
        BdfimplCorpusField corpusField = corpusMetadataEditor.internalCreateCorpusField(fieldKey, CorpusField.NO_FICHEITEM_FIELD);
        // The libelles come straight from BasedefichesL10n and are set by setLib, outside the
        // editor, so no change is fired.
        for (Libelle libelle : BasedefichesL10n.getSpecialFieldKeyLibelle(fieldKey)) {
            corpusField.setLib(libelle.getLibelleString(), libelle.getLangInteger());
        }
    }

    @Override
    public Corpus getCorpus() {
        return corpus;
    }

    @Override
    public Intitule getIntituleByName(String name) {
        return intituleMap.get(name);
    }

    @Override
    public int getIntituleCount() {
        return intituleList.size();
    }

    @Override
    public Intitule getIntitule(int index) {
        // The index getters pass the index to List.get, so an index outside 0 to count minus one
        // throws IndexOutOfBoundsException.
        return intituleList.get(index);
    }

    @Override
    public CorpusField getCorpusFieldByFieldKey(FieldKey fieldKey) {
        return fieldMap.get(fieldKey);
    }

    @Override
    public int getProprieteFieldCount() {
        return proprieteFieldList.size();
    }

    @Override
    public CorpusField getProprieteField(int idx) {
        return proprieteFieldList.get(idx);
    }

    @Override
    public int getInformationFieldCount() {
        return informationFieldList.size();
    }

    @Override
    public CorpusField getInformationField(int idx) {
        return informationFieldList.get(idx);
    }

    @Override
    public int getAnnexeFieldCount() {
        return annexeFieldList.size();
    }

    @Override
    public CorpusField getAnnexeField(int idx) {
        return annexeFieldList.get(idx);
    }

    @Override
    public int getSectionFieldCount() {
        return sectionFieldList.size();
    }

    @Override
    public CorpusField getSectionField(int idx) {
        return sectionFieldList.get(idx);
    }

    @Override
    public CorpusField getGeolocalisationField() {
        return geolocalisationField;
    }

    /**
     * Gives package-level access to the editor, through which fields, options, libelles and
     * intitules are changed.
     */
    CorpusMetadataEditor getCorpusMetadataEditor() {
        return corpusMetadataEditor;
    }

    /**
     * Returns titreFormatDef directly, without going through the TITRE field.
     */
    BasedefichesFormatDef getFicheFormatDef() {
        return titreFormatDef;
    }

    /**
     * Empties every list and map, without firing a change.
     */
    void disable() {
        // Afterwards every lookup gives null and every count gives 0, the mandatory fields
        // included.
        fieldMap.clear();
        proprieteFieldList.clear();
        informationFieldList.clear();
        annexeFieldList.clear();
        sectionFieldList.clear();
        intituleMap.clear();
        intituleList.clear();
        geolocalisationField = null;
    }

    private void fireChange() {
        // Every editor change is reported as a change of the whole corpus subset, identified by
        // its key.
        corpus.basedefiches.fireSubsetChange(corpus.getSubsetKey());
    }

    /**
     * Rejects fields of another metadata instance or implementation.
     */
    private BdfimplCorpusField testCorpusField(CorpusField corpusField) {
        // The instanceof test comes first, so null or a foreign implementation is refused before
        // the cast. A BdfimplCorpusField of another metadata is refused by the identity test.
        if ((!(corpusField instanceof BdfimplCorpusField)) || (corpusField.getCorpusMetadata() != this)) {
            throw new IllegalArgumentException("corpusField argument does not come from this CorpusMetadata instance");
        }
        return (BdfimplCorpusField) corpusField;
    }

    /**
     * A key in none of the four categories gives null, and callers then touch only fieldMap.
     */
    private List<BdfimplCorpusField> getList(FieldKey fieldKey) {
        if (fieldKey.isProprieteFieldKey()) {
            return proprieteFieldList;
        } else if (fieldKey.isInformationFieldKey()) {
            return informationFieldList;
        } else if (fieldKey.isAnnexeFieldKey()) {
            return annexeFieldList;
        } else if (fieldKey.isSectionFieldKey()) {
            return sectionFieldList;
        }
        return null;
    }


    /**
     * It is non-static so that it shares titreFormatDef with the metadata and reports that
     * metadata from getCorpusMetadata, which testCorpusField relies on.
     */
    class BdfimplCorpusField extends AbstractLibelleHolder implements CorpusField {

        private FieldKey fieldKey;
        private short ficheItemType;
        /**
         * Null means unset. Information fields start with the default display, and others with
         * none.
         */
        private Short informationDisplay;
        private SubsetKey defaultSphereKey;
        private boolean subfieldDisplay = false;
        private int[] currencyArray;
        private CorpusField[] addressFieldArray;
        /**
         * This is a TreeMap, so getStringOptionNameArray returns the names in sorted order.
         */
        private Map<String, String> stringOptionMap = new TreeMap<String, String>();
        /**
         * This is a view over this field's state, not a copy, and its getters read the current
         * values on each call.
         */
        private BdfimplFieldOptions fieldOptions = new BdfimplFieldOptions();

        private BdfimplCorpusField(FieldKey fieldKey, short ficheItemType) {
            super(fieldKey.toString());
            this.fieldKey = fieldKey;
            this.ficheItemType = ficheItemType;
            if (fieldKey.isInformationFieldKey()) {
                this.informationDisplay = FieldOptions.getDefaultInformationDisplay();
            }
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

        @Override
        public CorpusMetadata getCorpusMetadata() {
            return BdfimplCorpusMetadata.this;
        }

        @Override
        public short getFicheItemType() {
            return ficheItemType;
        }

        @Override
        public FieldOptions getFieldOptions() {
            return fieldOptions;
        }

        @Override
        public String[] getStringOptionNameArray() {
            return stringOptionMap.keySet().toArray(new String[stringOptionMap.size()]);
        }

        @Override
        public String getStringOption(String optionName) {
            return stringOptionMap.get(optionName);
        }

        @Override
        public Object getOption(String optionName) {
            // A false subfieldDisplay is reported as null, so an unset option and a false one look
            // alike. The album key is stored as a string and parsed by SubsetKey.build on each
            // read. A null optionName throws NullPointerException from the switch.
            switch (optionName) {
                case FieldOptions.INFORMATIONDISPLAY_OPTION:
                    return informationDisplay;
                case FieldOptions.DEFAULTSPHEREKEY_OPTION:
                    return defaultSphereKey;
                case FieldOptions.SUBFIELDDISPLAY_OPTION:
                    return (subfieldDisplay) ? Boolean.TRUE : null;
                case FieldOptions.TITREGENERATIONFORMAT_OPTION:
                    return fieldOptions.getGenerationFormatDef();
                case FieldOptions.CURRENCYARRAY_OPTION:
                    return currencyArray;
                case FieldOptions.ADDRESSFIELDARRAY_OPTION:
                    return addressFieldArray;
                case FieldOptions.ALBUMKEY_OPTION: {
                    String value = stringOptionMap.get(optionName);
                    return (value == null) ? null : SubsetKey.build(value);
                }
                default:
                    return stringOptionMap.get(optionName);
            }
        }

        private boolean setLib(String libelle, int langInteger) {
            return setLibelle(libelle, langInteger, true);
        }

        /**
         * True only when the stored value changed. A null value (or empty array) removes the
         * option. Options that do not apply to the field throw FieldOptionException.
         */
        private boolean setOption(String optionName, Object optionValue) throws FieldOptionException {
            // checkFieldOption runs before any case, so an option it rejects throws before any
            // state changes.
            FieldOptions.checkFieldOption(optionName, fieldKey, ficheItemType);
            switch (optionName) {
                case FieldOptions.INFORMATIONDISPLAY_OPTION: {
                    if ((optionValue != null) && (!(optionValue instanceof Short))) {
                        throw new FieldOptionException("optionValue must be a Short");
                    }
                    Short value = (Short) optionValue;
                    if (value != null) {
                        FieldOptions.informationDisplayToString(value);
                    }
                    // This is a null-safe equality: two nulls, or equal Shorts, leave the field as
                    // it is and return false.
                    if ((value == null) ? (informationDisplay == null) : value.equals(informationDisplay)) {
                        return false;
                    }
                    informationDisplay = value;
                    return true;
                }
                case FieldOptions.DEFAULTSPHEREKEY_OPTION: {
                    // Null clears the key. Any non-SubsetKey, or a SubsetKey that is not a sphere,
                    // throws.
                    if ((optionValue != null) && ((!(optionValue instanceof SubsetKey)) || (!((SubsetKey) optionValue).isSphereSubset()))) {
                        throw new FieldOptionException("optionValue must be a sphere SubsetKey");
                    }
                    SubsetKey value = (SubsetKey) optionValue;
                    if ((value == null) ? (defaultSphereKey == null) : value.equals(defaultSphereKey)) {
                        return false;
                    }
                    defaultSphereKey = value;
                    return true;
                }
                case FieldOptions.SUBFIELDDISPLAY_OPTION: {
                    // Only Boolean.TRUE turns the option on. Null, Boolean.FALSE, or any other
                    // object such as the string "true" turns it off.
                    boolean value = Boolean.TRUE.equals(optionValue);
                    if (value == subfieldDisplay) {
                        return false;
                    }
                    subfieldDisplay = value;
                    return true;
                }
                case FieldOptions.TITREGENERATIONFORMAT_OPTION: {
                    if (!fieldKey.equals(FieldKey.TITRE)) {
                        throw new FieldOptionException("titreGenerationFormat Option applies only to Titre Field");
                    }
                    if ((optionValue != null) && (!(optionValue instanceof BasedefichesFormatDef))) {
                        throw new FieldOptionException("optionValue must be a BasedefichesFormatDef");
                    }
                    BasedefichesFormatDef value = (BasedefichesFormatDef) optionValue;
                    // Sameness uses isSame, not equals. Null clears only when a format is stored,
                    // and the value is stored on the metadata, not on this field.
                    if (value == null) {
                        if (titreFormatDef == null) {
                            return false;
                        }
                    } else if ((titreFormatDef != null) && (value.isSame(titreFormatDef))) {
                        return false;
                    }
                    titreFormatDef = value;
                    return true;
                }
                case FieldOptions.CURRENCYARRAY_OPTION: {
                    if ((optionValue != null) && (!(optionValue instanceof int[]))) {
                        throw new FieldOptionException("optionValue must be an int[]");
                    }
                    int[] value = (int[]) optionValue;
                    // An empty array counts as null, so with nothing stored both {} and null
                    // return false. The clone keeps later changes to the caller's array out of the
                    // stored options. With [1, 2] stored, a new array [1, 2] also returns false.
                    if ((value != null) && (value.length == 0)) {
                        value = null;
                    }
                    if (java.util.Arrays.equals(value, currencyArray)) {
                        return false;
                    }
                    currencyArray = (value == null) ? null : value.clone();
                    return true;
                }
                case FieldOptions.ADDRESSFIELDARRAY_OPTION: {
                    if ((optionValue != null) && (!(optionValue instanceof CorpusField[]))) {
                        throw new FieldOptionException("optionValue must be a CorpusField[]");
                    }
                    CorpusField[] value = (CorpusField[]) optionValue;
                    if ((value != null) && (value.length == 0)) {
                        value = null;
                    }
                    if (value != null) {
                        // Each address field must belong to this metadata. The
                        // IllegalArgumentException from testCorpusField is rethrown as a
                        // FieldOptionException naming the key.
                        for (CorpusField other : value) {
                            try {
                                testCorpusField(other);
                            } catch (IllegalArgumentException iae) {
                                throw new FieldOptionException("wrong corpusField in optionValue = " + other.getFieldKey());
                            }
                        }
                    }
                    // Arrays.equals compares element by element with equals. The stored copy is
                    // shallow: it is a new array holding the same field objects.
                    if (java.util.Arrays.equals(value, addressFieldArray)) {
                        return false;
                    }
                    addressFieldArray = (value == null) ? null : value.clone();
                    return true;
                }
                default: {
                    // Every other option is a string option (baseUrl, imageSource, albumKey…).
                    String value = (optionValue == null) ? null : optionValue.toString();
                    if ((value != null) && (value.length() == 0)) {
                        value = null;
                    }
                    String current = stringOptionMap.get(optionName);
                    if ((value == null) ? (current == null) : value.equals(current)) {
                        return false;
                    }
                    if (value == null) {
                        stringOptionMap.remove(optionName);
                    } else {
                        stringOptionMap.put(optionName, value);
                    }
                    return true;
                }
            }
        }


        /**
         * Its getters read the enclosing field's variables on each call, so they follow later
         * setOption calls.
         */
        private class BdfimplFieldOptions extends FieldOptions {

            @Override
            public Short getInformationDisplay() {
                return informationDisplay;
            }

            @Override
            public SubsetKey getDefaultSphereKey() {
                return defaultSphereKey;
            }

            @Override
            public boolean getSubfieldDisplay() {
                return subfieldDisplay;
            }

            @Override
            public IntegerList getCurrencyList() {
                if (currencyArray == null) {
                    return null;
                }
                // The list captures the current array. setOption stores a new clone rather than
                // writing into it, so a list handed out earlier keeps the old values.
                final int[] array = currencyArray;
                return new IntegerList() {

                    @Override
                    public int getIntegerCount() {
                        return array.length;
                    }

                    @Override
                    public int getInteger(int index) {
                        return array[index];
                    }

                };
            }

            @Override
            public BasedefichesFormatDef getGenerationFormatDef() {
                // titreFormatDef is shared by the whole metadata, so only the TITRE field exposes
                // it, and other fields return null.
                return (fieldKey.equals(FieldKey.TITRE)) ? titreFormatDef : null;
            }

            @Override
            public CorpusFieldList getAddressFieldList() {
                if (addressFieldArray == null) {
                    return null;
                }
                // The list captures the current array. setOption and removeCorpusField replace the
                // array instead of editing it, so a list handed out earlier still shows the fields
                // it was built from.
                final CorpusField[] array = addressFieldArray;
                return new CorpusFieldList() {

                    @Override
                    public int getCorpusFieldCount() {
                        return array.length;
                    }

                    @Override
                    public CorpusField getCorpusField(int idx) {
                        return array[idx];
                    }

                };
            }

        }

    }


    /**
     * Mutators that return a boolean fire a change only when it is true. The creation methods fire
     * when they create something, and removeCorpusField fires once its checks pass.
     */
    private class BdfimplCorpusMetadataEditor implements CorpusMetadataEditor {

        @Override
        public Metadata getMetadata() {
            return BdfimplCorpusMetadata.this;
        }

        @Override
        public CorpusField createCorpusField(FieldKey fieldKey, short ficheItemType) throws ExistingFieldKeyException {
            // A key already present throws ExistingFieldKeyException before anything is created or
            // fired.
            if (fieldMap.containsKey(fieldKey)) {
                throw new ExistingFieldKeyException();
            }
            CorpusField corpusField = internalCreateCorpusField(fieldKey, ficheItemType);
            fireChange();
            return corpusField;
        }

        /**
         * The item type is fixed by the key for the special and the corps de fiche fields:
         * REDACTEURS is PERSONNE_FIELD, LANG is LANGUE_FIELD, the others have none.
         */
        private BdfimplCorpusField internalCreateCorpusField(FieldKey fieldKey, short ficheItemType) {
            // Special keys skip the name check. Any other key needs a type string that
            // StringUtils.isTechnicalName accepts, or IllegalArgumentException is thrown.
            if ((!fieldKey.isSpecialFieldKey()) && (!StringUtils.isTechnicalName(fieldKey.getTypeString(), false))) {
                throw new IllegalArgumentException("fieldKey.getTypeString() is not valid : " + fieldKey.getTypeString());
            }
            // LANG, REDACTEURS, propriete and information keys get the type returned by
            // CorpusMetadataUtils.checkFicheItem. Every other key gets NO_FICHEITEM_FIELD,
            // whatever the caller passed.
            if (fieldKey.equals(FieldKey.LANG) || fieldKey.equals(FieldKey.REDACTEURS) || fieldKey.isProprieteFieldKey() || fieldKey.isInformationFieldKey()) {
                ficheItemType = CorpusMetadataUtils.checkFicheItem(fieldKey, ficheItemType);
            } else {
                ficheItemType = CorpusField.NO_FICHEITEM_FIELD;
            }
            BdfimplCorpusField corpusField = new BdfimplCorpusField(fieldKey, ficheItemType);
            List<BdfimplCorpusField> list = getList(fieldKey);
            // Keys outside the four categories are reached only through fieldMap.
            if (list != null) {
                list.add(corpusField);
            }
            fieldMap.put(fieldKey, corpusField);
            return corpusField;
        }

        @Override
        public boolean putLibelle(CorpusField corpusField, Libelle libelle) {
            boolean done = testCorpusField(corpusField).setLib(libelle.getLibelleString(), libelle.getLangInteger());
            if (done) {
                fireChange();
            }
            return done;
        }

        @Override
        public boolean removeLibelle(CorpusField corpusField, int langInteger) {
            // Removal is setLib with a null label for that language.
            boolean done = testCorpusField(corpusField).setLib(null, langInteger);
            if (done) {
                fireChange();
            }
            return done;
        }

        @Override
        public boolean setFieldOption(CorpusField corpusField, String optionName, Object optionValue) throws FieldOptionException {
            // A FieldOptionException from setOption propagates before fireChange, so a refused
            // option fires nothing.
            boolean done = testCorpusField(corpusField).setOption(optionName, optionValue);
            if (done) {
                fireChange();
            }
            return done;
        }

        /**
         * The removed field also leaves the geolocalisation option and the address fields of the
         * other fields.
         */
        @Override
        public void removeCorpusField(CorpusField corpusField) throws MandatoryFieldException {
            // Ownership is tested before the mandatory check, so a foreign field throws
            // IllegalArgumentException even for a mandatory key. A mandatory key throws
            // MandatoryFieldException before anything is removed.
            BdfimplCorpusField bdfCorpusField = testCorpusField(corpusField);
            FieldKey fieldKey = bdfCorpusField.getFieldKey();
            if (fieldKey.isMandatoryFieldKey()) {
                throw new MandatoryFieldException();
            }
            fieldMap.remove(fieldKey);
            List<BdfimplCorpusField> list = getList(fieldKey);
            if (list != null) {
                list.remove(bdfCorpusField);
            }
            // The geolocalisation field is cleared here without a separate event, and the single
            // fireChange below covers it.
            if (bdfCorpusField.equals(geolocalisationField)) {
                geolocalisationField = null;
            }
            // Only the address arrays of propriete fields are scanned. Example: addresses [a, b,
            // c] become [a, c] when b is removed, and [b] alone becomes null, because an empty
            // array is not kept.
            for (BdfimplCorpusField other : proprieteFieldList) {
                if (other.addressFieldArray != null) {
                    List<CorpusField> remaining = new ArrayList<CorpusField>();
                    for (CorpusField address : other.addressFieldArray) {
                        if (!address.equals(bdfCorpusField)) {
                            remaining.add(address);
                        }
                    }
                    other.addressFieldArray = (remaining.isEmpty()) ? null : remaining.toArray(new CorpusField[remaining.size()]);
                }
            }
            fireChange();
        }

        /**
         * Null removes the geolocalisation field; otherwise it must be a propriete of
         * GEOPOINT_FIELD type.
         */
        @Override
        public boolean setGeolocalisationField(CorpusField corpusField) {
            BdfimplCorpusField newField = null;
            if (corpusField != null) {
                newField = testCorpusField(corpusField);
                // The check needs a propriete key and GEOPOINT_FIELD. A foreign field has already
                // failed in testCorpusField.
                if ((!newField.getFieldKey().isProprieteFieldKey()) || (newField.getFicheItemType() != CorpusField.GEOPOINT_FIELD)) {
                    throw new IllegalArgumentException("not a geopoint propriete : " + newField.getFieldKey());
                }
            }
            // This compares by identity: setting the current field again, or null when none is
            // set, returns false and fires nothing.
            if (newField == geolocalisationField) {
                return false;
            }
            geolocalisationField = newField;
            fireChange();
            return true;
        }

        /**
         * An existing name returns null and changes nothing.
         */
        @Override
        public Intitule createIntitule(String name) {
            if ((name == null) || (name.length() == 0)) {
                throw new IllegalArgumentException("name is null or empty");
            }
            if (intituleMap.containsKey(name)) {
                return null;
            }
            // The intitule gets its name, this metadata and the corpus's subset name. It then goes
            // into both the map and the list, so lookup by name and by index agree.
            BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplCorpusMetadata.this, corpus.getSubsetKey().getSubsetName());
            intituleMap.put(name, intitule);
            intituleList.add(intitule);
            fireChange();
            return intitule;
        }

        @Override
        public boolean setIntituleLibelle(Intitule intitule, String libelle, int langInteger) {
            // BdfimplUtils.testIntitule is given this metadata before the libelle is set through
            // internalSetLibelle, and a change is fired only if that returns true.
            boolean done = BdfimplUtils.testIntitule(BdfimplCorpusMetadata.this, intitule).internalSetLibelle(libelle, langInteger);
            if (done) {
                fireChange();
            }
            return done;
        }

    }

}
