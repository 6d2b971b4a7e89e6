/*
 * Keeps the field and intitule definitions of one corpus and applies every edit to them. Lookups
 * read a single map, keyed by FieldKey for fields and by String for intitules, plus three
 * per-category field lists exposed as read-only views. Writes go through the inner editor, which
 * checks that each argument was created by this same instance, then updates the map and lists. It
 * fires a subset change on the owning corpus only when a value actually changed. Field creation
 * and removal also notify the corpus listener list, while the constructor builds the four built-in
 * fields through the internal path, which notifies nothing.
 */
package fr.belradex.bdfimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusIntitule;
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
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.text.AbstractLibelleHolder;
import net.ixsavex.util.text.Intitule;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.StringUtils;

public class BdfimplCorpusMetadata implements CorpusMetadata {

    /**
     * Shared lookup for both kinds of entries, FieldKey to CorpusField and String name to
     * Intitule, so getCorpusFieldByFieldKey and getIntituleByName both read from it.
     */
    private HashMap termeMap = new HashMap();
    private HashMap categoryListMap = new HashMap();
    private CorpusField geolocalisationField;

    /**
     * Backing lists grouped by FieldKey category, filled by addInList in creation order; fields
     * whose key is in none of the three categories are only in termeMap.
     */
    ArrayList annexeFieldList = new ArrayList();
    ArrayList proprieteFieldList = new ArrayList();
    ArrayList informationFieldList = new ArrayList();
    /**
     * These views are wrappers over the live lists above, so callers see later additions and
     * removals but cannot modify the lists themselves.
     */
    List umodAnnexe = Collections.unmodifiableList(annexeFieldList);
    List umodPropriete = Collections.unmodifiableList(proprieteFieldList);
    List umodInformation = Collections.unmodifiableList(informationFieldList);
    ArrayList intituleList = new ArrayList();
    List unmodifiableIntituleList = Collections.unmodifiableList(intituleList);
    BdfimplCorpus corpus;
    BdfimplCorpusMetadataEditor corpusMetadataEditor;
    /**
     * Stored on the outer object rather than per field; only the TITRE field's
     * titreGenerationFormat option may set it, and getFicheFormatDef reads it.
     */
    private BasedefichesFormatDef titreFormatDef;

    /**
     * The editor must be created before initField runs, because each built-in field is registered
     * through it; these four creations fire neither subset changes nor listener events.
     */
    public BdfimplCorpusMetadata(BdfimplCorpus corpus) {
        this.corpus = corpus;
        corpusMetadataEditor = new BdfimplCorpusMetadataEditor();
        initField(FieldKey.IDCORPUS);
        initField(FieldKey.LANG);
        initField(FieldKey.TITRE);
        initField(FieldKey.REDACTEURS);
    }

    /**
     * The type 0 passed here is ignored for IDCORPUS and TITRE and replaced by the fixed types 2
     * and 3 for REDACTEURS and LANG in internalCreateCorpusField.
     */
    private void initField(FieldKey fieldKey) {
        corpusMetadataEditor.internalCreateCorpusField(fieldKey, (short) 0);
    }

    /**
     * Copies every localized libelle that BasedefichesL10n provides for the field's special key
     * through setFieldLibelle, so each libelle that changes also fires a subset change.
     */
    private void initLibelle(CorpusField corpusField) {
        List libelleList = BasedefichesL10n.getSpecialFieldKeyLibelle(corpusField.getFieldKey());
        Iterator it = libelleList.iterator();
        while (it.hasNext()) {
            Libelle libelle = (Libelle) it.next();
            int langInteger = libelle.getLangInteger();
            corpusMetadataEditor.setFieldLibelle(corpusField, libelle.getLibelleString(), langInteger, libelle.isVo());
        }
    }

    @Override
    public List getAnnexeFieldList() {
        return umodAnnexe;
    }

    @Override
    public Intitule getIntituleByName(String name) {
        return (Intitule) termeMap.get(name);
    }

    @Override
    public List getIntituleList() {
        return unmodifiableIntituleList;
    }

    @Override
    public Corpus getCorpus() {
        return corpus;
    }

    /**
     * Returns null for a key that was never created or has been removed; a String key would hit
     * intitule entries instead, since both share the same map.
     */
    @Override
    public CorpusField getCorpusFieldByFieldKey(FieldKey fieldKey) {
        return (CorpusField) termeMap.get(fieldKey);
    }

    @Override
    public List getInformationFieldList() {
        return umodInformation;
    }

    @Override
    public List getProprieteFieldList() {
        return umodPropriete;
    }

    @Override
    public CorpusField getGeolocalisationField() {
        return geolocalisationField;
    }

    protected CorpusMetadataEditor getCorpusMetadataEditor() {
        return corpusMetadataEditor;
    }

    /**
     * Empties every list and map; because the umod lists are views, the getters afterwards return
     * empty lists rather than stale content.
     */
    protected void disable() {
        annexeFieldList.clear();
        proprieteFieldList.clear();
        informationFieldList.clear();
        termeMap.clear();
        categoryListMap.clear();
        intituleList.clear();
    }

    protected ListenerList getListenerList() {
        return corpus.getListenerList();
    }

    BasedefichesFormatDef getFicheFormatDef() {
        return titreFormatDef;
    }

    /**
     * Called after each successful edit so the owning basedefiches learns that this corpus's
     * subset changed.
     */
    private void fireChange() {
        corpus.basedefiches.fireSubsetChange(corpus.getSubsetKey());
    }


    /**
     * Named label holder created by createIntitule; its default libelle comes from the corpus
     * subset id, and further localized libelles are set through the editor.
     */
    class BdfimplCorpusIntitule extends AbstractLibelleHolder implements CorpusIntitule {

        String name;

        BdfimplCorpusIntitule(String name, String defaultLib) {
            super(defaultLib);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public CorpusMetadata getCorpusMetadata() {
            return BdfimplCorpusMetadata.this;
        }

        /**
         * Package-level bridge to the inherited setLibelle so the editor can change libelles; the
         * editor treats a true result as a change and fires one.
         */
        boolean setLib(String nvlibelle, int langInteger, boolean isVo) {
            return setLibelle(nvlibelle, langInteger, isVo);
        }

    }

    /**
     * Field definition whose options live in the fields below, except the title format, which is
     * kept on the enclosing metadata; defaults are informationDisplay 1, no sphere key, no
     * subfield display, no currencies and no address fields.
     */
    class BdfimplCorpusField extends AbstractLibelleHolder implements CorpusField {

        private FieldKey fieldKey;
        private short ficheItemType = 0;
        private short informationDisplay = 1;
        private SubsetKey sphereKey;
        private boolean subfieldDisplay = false;
        private int[] currencyArray = null;
        private CorpusField[] addressFieldsArray = null;

        BdfimplCorpusField(FieldKey fieldKey) {
            this(fieldKey, (short) 0);
        }

        BdfimplCorpusField(FieldKey fieldKey, short ficheItemType) {
            // The key's string form becomes the default libelle until a localized one is set.
            super(fieldKey.toString());
            this.fieldKey = fieldKey;
            this.ficheItemType = ficheItemType;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

        @Override
        public CorpusMetadata getCorpusMetadata() {
            return BdfimplCorpusMetadata.this;
        }

        boolean setLib(String nvlibelle, int langInteger, boolean isVo) {
            return setLibelle(nvlibelle, langInteger, isVo);
        }

        @Override
        public short getFicheItemType() {
            return ficheItemType;
        }

        /**
         * Validates and applies one named option, returning true only when the stored value
         * changed so that setFieldOption fires a change only then. Type and applicability checks
         * throw FieldOptionException before any state is touched, and an unknown option name also
         * throws.
         */
        boolean setOption(String optionName, Object optionValue) throws FieldOptionException {
            if (optionName.equals("informationDisplay")) {
                if (!(optionValue instanceof Short)) {
                    throw new FieldOptionException("optionValue must be a short");
                }
                Short sh = (Short) optionValue;
                return setInformationDisplay(sh.shortValue());
            } else if (optionName.equals("defaultSphereKey")) {
                // Null clears the sphere key; clearing an already empty key reports no change.
                if (optionValue == null) {
                    if (sphereKey == null) {
                        return false;
                    } else {
                        sphereKey = null;
                        return true;
                    }
                } else {
                    if (!(optionValue instanceof SubsetKey)) {
                        throw new FieldOptionException("optionValue must be a SubsetKey instance");
                    }
                    SubsetKey subsetKey = (SubsetKey) optionValue;
                    if (!subsetKey.isSphereSubset()) {
                        throw new FieldOptionException("optionValue must be a sphere SubsetKey");
                    }
                    if ((sphereKey != null) && (sphereKey.equals(subsetKey))) {
                        return false;
                    } else {
                        sphereKey = subsetKey;
                        return true;
                    }
                }
            } else if (optionName.equals("subfieldDisplay")) {
                // subfieldDisplay accepts only null, which turns it off, or Boolean.TRUE, which
                // turns it on; Boolean.FALSE is rejected with an exception rather than treated as
                // off.
                if (!fieldKey.isProprieteFieldKey()) {
                    throw new FieldOptionException("mainPersonne Option applies only to Propriete Field");
                }
                if (!FieldOptions.haveSubfield(ficheItemType)) {
                    throw new FieldOptionException("wrong ficheItemType = " + ficheItemType);
                }
                if (optionValue == null) {
                    if (subfieldDisplay) {
                        subfieldDisplay = false;
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (optionValue.equals(Boolean.TRUE)) {
                        if (!subfieldDisplay) {
                            subfieldDisplay = true;
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        throw new FieldOptionException("optionValue must be null or equals to Boolean.TRUE");
                    }
                }
            } else if (optionName.equals("titreGenerationFormat")) {
                // Only the TITRE field may carry this option, and the value is compared with
                // isSame, so a different instance describing the same format reports no change.
                if (!fieldKey.equals(FieldKey.TITRE)) {
                    throw new FieldOptionException("titreGenerationPattern Option applies only to Titre Field");
                }
                boolean returnVal = false;
                if (optionValue == null) {
                    if (titreFormatDef != null) {
                        titreFormatDef = null;
                        returnVal = true;
                    }
                } else {
                    if (!(optionValue instanceof BasedefichesFormatDef)) {
                        throw new FieldOptionException("optionValue must be an instance of FicheFormatDef");
                    }
                    BasedefichesFormatDef ficheFormatDef = (BasedefichesFormatDef) optionValue;
                    if (BdfimplCorpusMetadata.this.titreFormatDef == null) {
                        BdfimplCorpusMetadata.this.titreFormatDef = ficheFormatDef;
                        returnVal = true;
                    } else {
                        if (ficheFormatDef.isSame(BdfimplCorpusMetadata.this.titreFormatDef)) {
                            returnVal = false;
                        } else {
                            BdfimplCorpusMetadata.this.titreFormatDef = ficheFormatDef;
                            returnVal = true;
                        }
                    }
                }
                return returnVal;
            } else if (optionName.equals("currencyArray")) {
                if (!fieldKey.isProprieteFieldKey()) {
                    throw new FieldOptionException("currencyArray Option applies only to Propriete Field");
                }
                // Restricted to Propriete fields of item type 9; a null or zero-length array both
                // mean no currencies, so clearing an already empty setting returns false.
                if (ficheItemType != 9) {
                    throw new FieldOptionException("ficheItemType must be MONTANT_FIELD");
                }
                if (optionValue == null) {
                    if (currencyArray == null) {
                        return false;
                    }
                    currencyArray = null;
                    return true;
                } else {
                    if (!(optionValue instanceof int[])) {
                        throw new FieldOptionException("optionValue must be an instance of int[]");
                    }
                    int[] newValue = (int[]) optionValue;
                    int length = newValue.length;
                    if (length == 0) {
                        if (currencyArray == null) {
                            return false;
                        }
                        currencyArray = null;
                        return true;
                    }
                    // Same-length arrays are compared element by element: stored {1, 2} and new
                    // {1, 3} differ at index 1, so the value is replaced; {1, 2} against {1, 2}
                    // returns false. Arrays of different length always count as a change.
                    if ((currencyArray != null) && (currencyArray.length == length)) {
                        boolean returnVal = false;
                        for (int i = 0; i < length; i++) {
                            if (newValue[i] != currencyArray[i]) {
                                returnVal = true;
                            }
                        }
                        if (!returnVal) {
                            return false;
                        }
                    }
                    // The array is copied, so later changes by the caller to its own array do not
                    // alter the stored currencies.
                    currencyArray = new int[length];
                    System.arraycopy(newValue, 0, currencyArray, 0, length);
                    return true;
                }
            } else if (optionName.equals("addressFieldArray")) {
                if (!fieldKey.isProprieteFieldKey()) {
                    throw new FieldOptionException("addressFields Option applies only to Propriete Field");
                }
                // Restricted to Propriete fields of item type 10; null and an empty array both
                // clear the address fields.
                if (ficheItemType != 10) {
                    throw new FieldOptionException("ficheItemType must be GEOPOINT_FIELD");
                }
                if (optionValue == null) {
                    if (addressFieldsArray == null) {
                        return false;
                    }
                    addressFieldsArray = null;
                    return true;
                } else {
                    if (!(optionValue instanceof CorpusField[])) {
                        throw new FieldOptionException("optionValue must be an instance of CorpusField[]");
                    }
                    CorpusField[] newValue = (CorpusField[]) optionValue;
                    int length = newValue.length;
                    if (length == 0) {
                        if (addressFieldsArray == null) {
                            return false;
                        }
                        addressFieldsArray = null;
                        return true;
                    }
                    // Equal length with each element equal means no change; the first mismatch
                    // stops the comparison and the new array is applied.
                    if ((addressFieldsArray != null) && (addressFieldsArray.length == length)) {
                        boolean egalite = true;
                        for (int i = 0; i < length; i++) {
                            if (!addressFieldsArray[i].equals(newValue[i])) {
                                egalite = false;
                                break;
                            }
                        }
                        if (egalite) {
                            return false;
                        }
                    }
                    // Each entry must have been created by this metadata instance; the first entry
                    // that fails testCorpusField aborts the whole update with a
                    // FieldOptionException, and the previous array is kept.
                    CorpusField[] checkedArray = new CorpusField[length];
                    CorpusField newCorpusField;
                    for (int i = 0; i < length; i++) {
                        newCorpusField = newValue[i];
                        try {
                            testCorpusField(newCorpusField);
                            checkedArray[i] = newCorpusField;
                        } catch (IllegalArgumentException iae) {
                            throw new FieldOptionException("wrong corpusField in optionValue = " + newCorpusField.getFieldKey().toString());
                        }
                    }
                    // The checked copy is stored rather than the caller's array; removeCorpusField
                    // later rewrites this array when one of the referenced fields is deleted.
                    addressFieldsArray = checkedArray;
                    return true;
                }
            } else {
                throw new FieldOptionException();
            }
        }

        /**
         * Unlike setOption, an unknown option name yields null instead of an exception.
         * informationDisplay is returned boxed, subfieldDisplay is TRUE or null, and
         * titreGenerationFormat is null on every field but TITRE.
         */
        @Override
        public Object getOption(String optionName) {
            if (optionName.equals("informationDisplay")) {
                return new Short(informationDisplay);
            } else if (optionName.equals("defaultSphereKey")) {
                return sphereKey;
            } else if (optionName.equals("subfieldDisplay")) {
                if (subfieldDisplay) {
                    return Boolean.TRUE;
                } else {
                    return null;
                }
            } else if (optionName.equals("titreGenerationFormat")) {
                if (fieldKey.equals(FieldKey.TITRE)) {
                    return BdfimplCorpusMetadata.this.titreFormatDef;
                } else {
                    return null;
                }
            } else if (optionName.equals("currencyArray")) {
                return currencyArray;
            } else if (optionName.equals("addressFieldArray")) {
                return addressFieldsArray;
            } else {
                return null;
            }
        }

        /**
         * Only the values 1 and 2 are accepted; anything else throws, and setting the current
         * value again returns false.
         */
        boolean setInformationDisplay(short informationDisplay) throws FieldOptionException {
            switch (informationDisplay) {
                case 1:
                case 2:
                    if (this.informationDisplay != informationDisplay) {
                        this.informationDisplay = informationDisplay;
                        return true;
                    } else {
                        return false;
                    }
                default:
                    throw new FieldOptionException();
            }
        }

    }


    /**
     * Mutation side of the metadata: each public method validates its arguments, delegates to the
     * field or intitule, and fires a subset change only when the delegate reports a change.
     */
    private class BdfimplCorpusMetadataEditor implements CorpusMetadataEditor {

        public Metadata getMetadata() {
            return BdfimplCorpusMetadata.this;
        }

        /**
         * Rejects a key that already exists before building anything; the new field is registered
         * first, then the subset change fires, then listeners receive the created field.
         */
        public CorpusField createCorpusField(FieldKey fieldKey, short ficheItemType) throws ExistingFieldKeyException {
            if (termeMap.containsKey(fieldKey)) {
                throw new ExistingFieldKeyException();
            }
            CorpusField corpusField = internalCreateCorpusField(fieldKey, ficheItemType);
            fireChange();
            getListenerList().fireCorpusFieldCreated(corpus, corpusField);
            return corpusField;
        }

        /*
         * N'appelle pas le ListenerList
         */
        private CorpusField internalCreateCorpusField(FieldKey fieldKey, short ficheItemType) {
            // Keys that are not special must have a type string that passes
            // StringUtils.isTechnicalName, otherwise an IllegalArgumentException is thrown before
            // anything is stored. There is no duplicate check here, so callers must check termeMap
            // first or an existing entry is overwritten in the map.
            if (!fieldKey.isSpecialFieldKey()) {
                if (!StringUtils.isTechnicalName(fieldKey.getTypeString(), false)) {
                    throw new IllegalArgumentException("fieldKey.getTypeString() is not valid : " + fieldKey.getTypeString());
                }
            }
            BdfimplCorpusField corpusField = null;
            // Title, subtitle, id and body keys ignore the requested type and keep type 0;
            // REDACTEURS and LANG get fixed types 2 and 3; every other key has its requested type
            // passed through CorpusMetadataUtils.checkFicheItem, which may adjust it.
            if (fieldKey.equals(FieldKey.IDCORPUS) || fieldKey.equals(FieldKey.TITRE) || fieldKey.equals(FieldKey.SOUSTITRE)) {
                corpusField = new BdfimplCorpusField(fieldKey);
            } else if (fieldKey.ownsToCorpsdefiche()) {
                corpusField = new BdfimplCorpusField(fieldKey);
            } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                corpusField = new BdfimplCorpusField(fieldKey, (short) 2);
            } else if (fieldKey.equals(FieldKey.LANG)) {
                corpusField = new BdfimplCorpusField(fieldKey, (short) 3);
            } else {
                ficheItemType = CorpusMetadataUtils.checkFicheItem(fieldKey, ficheItemType);
                corpusField = new BdfimplCorpusField(fieldKey, ficheItemType);
            }
            // The field goes into its category list before the map, and both must be updated
            // together for the getters to stay consistent.
            addInList(corpusField);
            termeMap.put(fieldKey, corpusField);
            return corpusField;
        }

        private void addInList(BdfimplCorpusField corpusField) {
            FieldKey fieldKey = corpusField.getFieldKey();
            if (fieldKey.isAnnexeFieldKey()) {
                annexeFieldList.add(corpusField);
            } else if (fieldKey.isProprieteFieldKey()) {
                proprieteFieldList.add(corpusField);
            } else if (fieldKey.isInformationFieldKey()) {
                informationFieldList.add(corpusField);
            }
        }

        public boolean setFieldLibelle(CorpusField corpusField, String nvlibelle, int langInteger, boolean isVo) {
            BdfimplCorpusField defcorpusfield = testCorpusField(corpusField);
            boolean done = defcorpusfield.setLib(nvlibelle, langInteger, isVo);
            if (done) {
                fireChange();
            }
            return done;
        }

        /**
         * A null or empty name throws. The default libelle is the corpus subset id, with "/"
         * appended only for the name "fiche.existing".
         */
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            String defaultLib = corpus.getSubsetKey().getSubId();
            if (name.equals("fiche.existing")) {
                defaultLib += "/";
            }
            BdfimplCorpusIntitule corpusIntitule = new BdfimplCorpusIntitule(name, defaultLib);
            // Reusing a name replaces the earlier intitule: the old object is dropped from
            // intituleList and the new one is appended at the end, so a list that held [a, b]
            // becomes [b, a'] when a is recreated. A change is fired even when the name already
            // existed.
            Object previous = termeMap.put(name, corpusIntitule);
            if (previous != null) {
                intituleList.remove(previous);
            }
            intituleList.add(corpusIntitule);
            fireChange();
            return corpusIntitule;
        }

        public boolean setIntituleLibelle(Intitule corpusIntitule, String nvlibelle, int langInteger, boolean isVo) {
            BdfimplCorpusIntitule defcorpusIntitule = testCorpusIntitule(corpusIntitule);
            boolean done = defcorpusIntitule.setLib(nvlibelle, langInteger, isVo);
            if (done) {
                fireChange();
            }
            return done;
        }

        /**
         * FieldOptionException from the field propagates without firing anything, since validation
         * in setOption runs before any state is modified.
         */
        public boolean setFieldOption(CorpusField corpusField, String optionName, Object optionValue) throws FieldOptionException {
            BdfimplCorpusField defcorpusfield = testCorpusField(corpusField);
            boolean done = defcorpusfield.setOption(optionName, optionValue);
            if (done) {
                fireChange();
            }
            return done;
        }

        /**
         * Mandatory keys throw before any state changes. Otherwise the field leaves the map and
         * its category list, and if it was the geolocalisation field that reference is cleared.
         */
        public void removeCorpusField(CorpusField corpusField) throws MandatoryFieldException {
            BdfimplCorpusField defcorpusfield = testCorpusField(corpusField);
            FieldKey fieldKey = defcorpusfield.getFieldKey();
            if (fieldKey.isMandatoryFieldKey()) {
                throw new MandatoryFieldException();
            }
            termeMap.remove(fieldKey);
            if (fieldKey.isProprieteFieldKey()) {
                proprieteFieldList.remove(defcorpusfield);
                if (geolocalisationField != null) {
                    if (geolocalisationField.equals(defcorpusfield)) {
                        geolocalisationField = null;
                    }
                }
            } else if (fieldKey.isAnnexeFieldKey()) {
                annexeFieldList.remove(defcorpusfield);
            } else if (fieldKey.isInformationFieldKey()) {
                informationFieldList.remove(defcorpusfield);
            }
            // Drop the removed field from the address fields of the remaining geopoint fields
            Iterator it = proprieteFieldList.iterator();
            while (it.hasNext()) {
                BdfimplCorpusField otherCorpusfield = (BdfimplCorpusField) it.next();
                if (otherCorpusfield.addressFieldsArray != null) {
                    int length = otherCorpusfield.addressFieldsArray.length;
                    int index = ArrayUtils.indexOf(otherCorpusfield.addressFieldsArray, defcorpusfield);
                    if (index != -1) {
                        // A one-element array becomes null rather than empty, matching how
                        // setOption stores no address fields; with [a, b] and b removed, the
                        // result is a new array [a].
                        if (length == 1) {
                            otherCorpusfield.addressFieldsArray = null;
                        } else {
                            otherCorpusfield.addressFieldsArray = (CorpusField[]) ArrayUtils.removeUnique(otherCorpusfield.addressFieldsArray, defcorpusfield, new CorpusField[length - 1]);
                        }
                    }
                }
            }
            // The subset change fires first, and listeners then receive only the key, since the
            // field is no longer reachable through this metadata.
            fireChange();
            getListenerList().fireCorpusFieldRemoved(corpus, fieldKey);
        }

        /**
         * Null clears the geolocalisation field. Otherwise the field must belong to this instance,
         * be a Propriete field and have item type 10, or an IllegalArgumentException is thrown;
         * the return value is true only when the stored field changed.
         */
        @Override
        public boolean setGeolocalisationField(CorpusField corpusField) {
            boolean done = false;
            if (corpusField == null) {
                if (geolocalisationField != null) {
                    geolocalisationField = null;
                    done = true;
                }
            } else {
                BdfimplCorpusField defcorpusfield = testCorpusField(corpusField);
                FieldKey fieldKey = defcorpusfield.getFieldKey();
                if (!fieldKey.isProprieteFieldKey()) {
                    throw new IllegalArgumentException("not a Propriete : " + fieldKey.toString());
                }
                if (corpusField.getFicheItemType() != 10) {
                    throw new IllegalArgumentException("not a GeoPoint Type : " + corpusField.getFicheItemType());
                }
                if (geolocalisationField == null) {
                    geolocalisationField = defcorpusfield;
                    done = true;
                } else {
                    if (!geolocalisationField.equals(defcorpusfield)) {
                        geolocalisationField = defcorpusfield;
                        done = true;
                    }
                }
            }
            if (done) {
                fireChange();
            }
            return done;
        }
    }

    /**
     * Accepts only fields built by this class and owned by this very instance, so a field from
     * another corpus's metadata fails the second check even though it has the same type.
     */
    private BdfimplCorpusField testCorpusField(CorpusField corpusField) throws IllegalArgumentException {
        if (!(corpusField instanceof BdfimplCorpusField)) {
            throw new IllegalArgumentException("corpusField argument does not come from this CorpusMetadata instance");
        }
        BdfimplCorpusField def = (BdfimplCorpusField) corpusField;
        if (def.getCorpusMetadata() != this) {
            throw new IllegalArgumentException("corpusField argument does not come from this CorpusMetadata instance");
        }
        return def;
    }

    /**
     * Same ownership check as testCorpusField, applied to intitules before their libelles are
     * changed.
     */
    private BdfimplCorpusIntitule testCorpusIntitule(Intitule corpusIntitule) throws IllegalArgumentException {
        if (!(corpusIntitule instanceof BdfimplCorpusIntitule)) {
            throw new IllegalArgumentException("corpusIntitule argument does not come from this CorpusMetadata instance");
        }
        BdfimplCorpusIntitule def = (BdfimplCorpusIntitule) corpusIntitule;
        if (def.getCorpusMetadata() != this) {
            throw new IllegalArgumentException("corpusInitule argument does not come from this CorpusMetadata instance");
        }
        return def;
    }

}
