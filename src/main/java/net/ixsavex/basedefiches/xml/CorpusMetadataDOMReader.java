/*
 * Turns a parsed XML description of corpus metadata into calls on a CorpusMetadataEditor,
 * reporting malformed input to a CorpusMetadataXmlErrorHandler and carrying on. fillCorpusMetadata
 * picks the fields, options and l10n children of the root, then works in a fixed order. A first
 * pass over the options records legacy acceptedFicheItemMask values in ficheItemMap. Fields are
 * created next, reading that map for their fiche-item type. Only then are options and labels
 * applied, because both look fields up through the editor's metadata. Multi-value options go
 * through getValueArray, and the titre format parser reports through the inner
 * FicheFormatErrorHandler.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.ExistingFieldKeyException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionException;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefParser;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.CurrencyIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.xml.TagUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ficheItemMap is never cleared, so entries recorded by an earlier fillCorpusMetadata call on the
 * same instance stay visible to later calls.
 */
public class CorpusMetadataDOMReader extends BasedefichesDOMReader {

    /**
     * Target of every write. Its getMetadata() is also read back, cast to CorpusMetadata, to
     * resolve field keys, so a field must be created before anything references it.
     */
    private CorpusMetadataEditor corpusMetadataEditor;
    /**
     * The same object is passed to the superclass; it is kept here with its concrete type so the
     * corpus-specific error callbacks can be called.
     */
    private CorpusMetadataXmlErrorHandler errorHandler;
    /**
     * Conservation du type de fiche-item pour les anciens Metadata
     */
    private HashMap ficheItemMap = new HashMap();

    public CorpusMetadataDOMReader(CorpusMetadataEditor corpusMetadataEditor, CorpusMetadataXmlErrorHandler errorHandler) {
        super(errorHandler);
        this.corpusMetadataEditor = corpusMetadataEditor;
        this.errorHandler = errorHandler;
    }

    /**
     * Only element children are considered, and only the first of each recognised tag is kept. A
     * second fields element fails the null test and lands in the unknownTagWarning branch, as does
     * any unrecognised tag. Text and comment nodes are skipped.
     */
    public void fillCorpusMetadata(Element rootElement) {
        NodeList childNodeList = rootElement.getChildNodes();
        Element fieldsElement = null;
        Element optionsElement = null;
        Element l10nElement = null;
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node childNode = childNodeList.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;
                String tagName = childElement.getTagName();
                if ((fieldsElement == null) && (tagName.equals("fields"))) {
                    fieldsElement = childElement;
                } else if ((optionsElement == null) && (tagName.equals("options"))) {
                    optionsElement = childElement;
                } else if ((l10nElement == null) && (tagName.equals("l10n"))) {
                    l10nElement = childElement;
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
        // Must run before createFields. getFicheItemType falls back to ficheItemMap for fields
        // that have neither a fiche-item nor a croisement attribute, so swapping these steps would
        // give such fields 1 instead of the mask-derived value.
        if (optionsElement != null) {
            checkFicheItemType(optionsElement);
        }
        if (fieldsElement != null) {
            createFields(fieldsElement);
        }
        // Options and labels come after field creation because getCorpusField resolves the
        // field-key attribute against fields already in the editor's metadata. Run earlier, every
        // reference would end in unknownCorpusFieldWarning.
        if (optionsElement != null) {
            initOptions(optionsElement);
        }
        if (l10nElement != null) {
            initL10n(l10nElement);
        }
    }

    /**
     * Maps each child tag to a FieldKey and asks the editor to create it. soustitre and texte use
     * fixed keys, while the other three take their name from the type attribute. Only propriete
     * and information compute a fiche-item type; the rest pass 0. When getType rejects the
     * attribute, fieldKey stays null and the element is skipped after the reason has been
     * reported.
     */
    private void createFields(Element fieldsElement) {
        NodeList childNodeList = fieldsElement.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node child = childNodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                String tagName = element.getTagName();
                FieldKey fieldKey = null;
                short ficheItemType = 0;
                if (tagName.equals("soustitre")) {
                    fieldKey = FieldKey.SOUSTITRE;
                } else if (tagName.equals("texte")) {
                    fieldKey = FieldKey.TEXTE;
                } else if (tagName.equals("annexe")) {
                    String name = getType(element);
                    if (name != null) {
                        fieldKey = FieldKey.getAnnexeFieldKey(name);
                    }
                } else if (tagName.equals("propriete")) {
                    String name = getType(element);
                    if (name != null) {
                        fieldKey = FieldKey.getProprieteFieldKey(name);
                        ficheItemType = getFicheItemType(fieldKey, element);
                    }
                } else if (tagName.equals("information")) {
                    String name = getType(element);
                    if (name != null) {
                        fieldKey = FieldKey.getInformationFieldKey(name);
                        ficheItemType = getFicheItemType(fieldKey, element);
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
                if (fieldKey != null) {
                    try {
                        corpusMetadataEditor.createCorpusField(fieldKey, ficheItemType);
                    } catch (ExistingFieldKeyException eefke) {
                        // A key already present makes the editor throw. It is reported as a
                        // duplicate, and the loop continues with the next element.
                        errorHandler.fieldKeyDoublonError(fieldKey);
                    }
                }
            }
        }
    }

    /**
     * Returns the type attribute only when it is non-empty and passes StringUtils.isTechnicalName
     * with false as second argument. Otherwise it reports the reason with the tag name and returns
     * null, so the caller creates nothing.
     */
    private String getType(Element fieldElement) {
        String type = fieldElement.getAttribute("type");
        if (type.length() == 0) {
            errorHandler.emptyAttributeError(fieldElement.getTagName(), "type");
            return null;
        } else if (!StringUtils.isTechnicalName(type, false)) {
            errorHandler.wrongTypeAttributeError(fieldElement.getTagName(), type);
            return null;
        } else {
            return type;
        }
    }

    /**
     * Resolves the type by precedence: an explicit fiche-item attribute first, then the older
     * croisement attribute, then the value remembered from an acceptedFicheItemMask option, and
     * finally 1. For example, an element with croisement="pays" and no fiche-item yields 4, even
     * if ficheItemMap holds a value for the same key.
     */
    private short getFicheItemType(FieldKey fieldKey, Element fieldElement) {
        String attr = fieldElement.getAttribute("fiche-item");
        if (attr.length() > 0) {
            try {
                short s = CorpusMetadataUtils.ficheItemTypeToShort(attr);
                return s;
            } catch (IllegalArgumentException iae) {
                // An unrecognised fiche-item value is reported, and the field is still created,
                // with 1.
                errorHandler.wrongFicheItemTypeError(fieldKey, attr);
                return 1;
            }
        }
        /* compatibilité avec l'attribut croisement */
        String croisement = fieldElement.getAttribute("croisement");
        // Any non-empty croisement other than the four listed names yields 1 without a report, and
        // the map is not consulted in that case.
        if (croisement.length() > 0) {
            if (croisement.equals("sphere")) {
                return 2;
            } else if (croisement.equals("pays")) {
                return 4;
            } else if (croisement.equals("langue")) {
                return 3;
            } else if (croisement.equals("datation")) {
                return 5;
            } else {
                return 1;
            }
        }
        // Reached only when both attributes are empty. The lookup relies on FieldKey equality with
        // the keys stored by checkFicheItemType.
        Short sh = (Short) ficheItemMap.get(fieldKey);
        if (sh != null) {
            return sh.shortValue();
        }
        return 1;
    }

    /**
     * Pre-scan of the options element used only to fill ficheItemMap; every other option is
     * ignored here and handled later by initOptions. An option whose field-key does not parse is
     * skipped at this stage, but initOptions parses it again through getCorpusField and reports it
     * then.
     */
    private void checkFicheItemType(Element optionsElement) {
        NodeList childNodeList = optionsElement.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node child = childNodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                String tagName = element.getTagName();
                if (tagName.equals("option")) {
                    String optionName = element.getAttribute("name");
                    if (optionName.equals("acceptedFicheItemMask")) {
                        try {
                            // The value attribute is classified by getFicheItemType(String), which
                            // does substring matching, not by
                            // CorpusMetadataUtils.ficheItemTypeToShort.
                            FieldKey fieldKey = FieldKey.parse(element.getAttribute("field-key"));
                            short ficheItemType = getFicheItemType(element.getAttribute("value"));
                            // A later acceptedFicheItemMask for the same field key overwrites the
                            // earlier entry.
                            ficheItemMap.put(fieldKey, new Short(ficheItemType));
                        } catch (ParseException pe) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches by substring, testing names in a fixed order and returning at the first hit, so a
     * value containing both "langue" and "pays" yields 3. A value containing none of the six
     * names, including an empty one, yields 1.
     */
    private short getFicheItemType(String elementValue) {
        if (elementValue.contains("personne")) {
            return 2;
        } else if (elementValue.contains("langue")) {
            return 3;
        } else if (elementValue.contains("pays")) {
            return 4;
        } else if (elementValue.contains("datation")) {
            return 5;
        } else if (elementValue.contains("courriel")) {
            return 6;
        } else if (elementValue.contains("link")) {
            return 7;
        } else {
            return 1;
        }
    }

    /**
     * Handles each option child in document order. An option needs a non-empty name and a
     * resolvable field-key, and FieldOptions.testFieldOption must accept the pair; any failure is
     * reported and the option skipped. Accepted names dispatch to a dedicated reader, and any
     * other name is stored as a plain string.
     */
    private void initOptions(Element optionsElement) {
        NodeList childNodeList = optionsElement.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node child = childNodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                String tagName = element.getTagName();
                if (tagName.equals("option")) {
                    String optionName = element.getAttribute("name");
                    if (optionName.length() == 0) {
                        errorHandler.emptyAttributeError("option", "name");
                    } else {
                        CorpusField corpusField = getCorpusField(element);
                        if (corpusField != null) {
                            if (!FieldOptions.testFieldOption(optionName, corpusField)) {
                                errorHandler.norelevantOptionWarning(corpusField.getFieldKey(), optionName);
                            } else {
                                if (optionName.equals("informationDisplay")) {
                                    initInformationDisplayOption(corpusField, element);
                                } else if (optionName.equals("defaultSphereKey")) {
                                    initDefaultSphereKeyOption(corpusField, element);
                                } else if ((optionName.equals("mainPersonne")) || (optionName.equals("subfieldDisplay"))) {
                                    initSubfieldDisplayOption(corpusField, element);
                                } else if (optionName.equals("titreGenerationFormat")) {
                                    initTitreGenerationFormatOption(corpusField, element);
                                } else if (optionName.equals("currencyArray")) {
                                    initCurrencyArrayOption(corpusField, element);
                                } else if (optionName.equals("geolocalisationField")) {
                                    // Passes only the field; the option's value attribute is not
                                    // read.
                                    initGeolocalisationField(corpusField);
                                } else if (optionName.equals("addressFieldArray")) {
                                    initAddressFieldArray(corpusField, element);
                                } else if (optionName.equals("albumKey")) {
                                    initAlbumKeyOption(corpusField, element);
                                } else {
                                    initStringOption(corpusField, element, optionName);
                                }
                            }
                        }
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    /**
     * Checks the key kind again after testFieldOption, warning on keys that are not information
     * keys.
     */
    private void initInformationDisplayOption(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        if (!fieldKey.isInformationFieldKey()) {
            errorHandler.norelevantOptionWarning(fieldKey, "informationDisplay");
            return;
        }
        String value = optionElement.getAttribute("value");
        // -999 marks the absence of a valid value. It survives only when informationDisplayToShort
        // throws, and in that case nothing is written once the error has been reported.
        short s = -999;
        try {
            s = FieldOptions.informationDisplayToShort(value);
        } catch (IllegalArgumentException iae) {
            errorHandler.wrongOptionValueError(fieldKey, "informationDisplay", value);
        }
        if (s != -999) {
            try {
                corpusMetadataEditor.setFieldOption(corpusField, "informationDisplay", new Short(s));
            } catch (FieldOptionException foe) {
                // The value has already been validated, so a refusal by the editor is not reported
                // to the handler but rethrown unchecked as ImplementationException. The same
                // pattern recurs in every setter below.
                throw new ImplementationException(foe);
            }
        }
    }

    /**
     * The editor signals an unsuitable field with IllegalArgumentException, which is turned into a
     * not-relevant warning.
     */
    private void initGeolocalisationField(CorpusField geolocalisationCorpusField) {
        try {
            corpusMetadataEditor.setGeolocalisationField(geolocalisationCorpusField);
        } catch (IllegalArgumentException iae) {
            errorHandler.norelevantOptionWarning(geolocalisationCorpusField.getFieldKey(), "geolocalisationField");
        }
    }

    /**
     * Applies only when the key passes isFicheItemField(0). The literal string "null" stores a
     * null key. Any other value must parse as a SubsetKey that is a sphere subset; otherwise it is
     * reported and nothing is stored.
     */
    private void initDefaultSphereKeyOption(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        if ((!fieldKey.isFicheItemField(0))) {
            errorHandler.norelevantOptionWarning(fieldKey, "defaultSphereKey");
            return;
        }
        String value = optionElement.getAttribute("value");
        SubsetKey defaultSphereKey;
        if (value.equals("null")) {
            defaultSphereKey = null;
        } else {
            try {
                defaultSphereKey = SubsetKey.parse(value);
                // A key that parses but is not a sphere subset gets the same report as one that
                // does not parse.
                if (!defaultSphereKey.isSphereSubset()) {
                    errorHandler.wrongOptionValueError(fieldKey, "defaultSphereKey", value);
                    return;
                }
            } catch (ParseException pe) {
                errorHandler.wrongOptionValueError(fieldKey, "defaultSphereKey", value);
                return;
            }
        }
        try {
            corpusMetadataEditor.setFieldOption(corpusField, "defaultSphereKey", defaultSphereKey);
        } catch (FieldOptionException foe) {
            throw new ImplementationException(foe);
        }
    }

    /**
     * Same shape as the sphere option, but gated on the field's own fiche-item type being 12 and
     * requiring an album subset. "null" again stores null.
     */
    private void initAlbumKeyOption(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        if (corpusField.getFicheItemType() != 12) {
            errorHandler.norelevantOptionWarning(fieldKey, "albumKey");
            return;
        }
        String value = optionElement.getAttribute("value");
        SubsetKey albumSubsetKey;
        if (value.equals("null")) {
            albumSubsetKey = null;
        } else {
            try {
                albumSubsetKey = SubsetKey.parse(value);
                if (!albumSubsetKey.isAlbumSubset()) {
                    errorHandler.wrongOptionValueError(fieldKey, "albumKey", value);
                    return;
                }
            } catch (ParseException pe) {
                errorHandler.wrongOptionValueError(fieldKey, "albumKey", value);
                return;
            }
        }
        try {
            corpusMetadataEditor.setFieldOption(corpusField, "albumKey", albumSubsetKey);
        } catch (FieldOptionException foe) {
            throw new ImplementationException(foe);
        }
    }

    /**
     * Only the exact value "1" writes TRUE. Any other value, including "true" or an empty one,
     * writes nothing and produces no report.
     */
    private void initSubfieldDisplayOption(CorpusField corpusField, Element optionElement) {
        String value = optionElement.getAttribute("value");
        if (value.equals("1")) {
            try {
                corpusMetadataEditor.setFieldOption(corpusField, "subfieldDisplay", Boolean.TRUE);
            } catch (FieldOptionException foe) {
                throw new ImplementationException(foe);
            }
        }
    }

    /**
     * Allowed only on FieldKey.TITRE. Each value child becomes one line handed to
     * BasedefichesFormatDefParser. Parse problems arrive through a FicheFormatErrorHandler, and
     * when the parser returns null no option is written.
     */
    private void initTitreGenerationFormatOption(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        if (!fieldKey.equals(FieldKey.TITRE)) {
            errorHandler.norelevantOptionWarning(fieldKey, "titreGenerationFormat");
            return;
        }
        String[] ligneArray = getValueArray(fieldKey, "titreGenerationFormat", optionElement);
        if (ligneArray == null) {
            return;
        }
        int length = ligneArray.length;
        BasedefichesFormatDef bff = BasedefichesFormatDefParser.parse(ligneArray, new FicheFormatErrorHandler());
        if (bff != null) {
            try {
                corpusMetadataEditor.setFieldOption(corpusField, "titreGenerationFormat", bff);
            } catch (FieldOptionException foe) {
                throw new ImplementationException(foe);
            }
        }
    }

    /**
     * Resolves each value as the key of an existing field, keeping the resolved fields in document
     * order. A value that does not parse and one naming an absent field get the same wrong-value
     * report. With values a, b, c where b names no field, filled ends at 2 and the stored array is
     * [a, c]; if none resolve, nothing is stored.
     */
    private void initAddressFieldArray(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        String[] valueArray = getValueArray(fieldKey, "addressFieldArray", optionElement);
        if (valueArray == null) {
            return;
        }
        int length = valueArray.length;
        CorpusField[] addressFieldArray = new CorpusField[length];
        int filled = 0;
        for (int i = 0; i < length; i++) {
            boolean ok = false;
            try {
                FieldKey currentFieldKey = FieldKey.parse(valueArray[i]);
                CorpusField addressCorpusField = ((CorpusMetadata) corpusMetadataEditor.getMetadata()).getCorpusFieldByFieldKey(currentFieldKey);
                if (addressCorpusField != null) {
                    addressFieldArray[filled] = addressCorpusField;
                    filled++;
                    ok = true;
                }
            } catch (ParseException pe) {
            }
            if (!ok) {
                errorHandler.wrongOptionValueError(fieldKey, "addressFieldArray", valueArray[i]);
            }
        }
        // The array was sized for every value, so it is trimmed to the filled prefix when some
        // values were rejected.
        if (filled == 0) {
            return;
        } else if (filled < length) {
            CorpusField[] finalArray = new CorpusField[filled];
            System.arraycopy(addressFieldArray, 0, finalArray, 0, filled);
            addressFieldArray = finalArray;
        }
        try {
            corpusMetadataEditor.setFieldOption(corpusField, "addressFieldArray", addressFieldArray);
        } catch (FieldOptionException foe) {
            throw new ImplementationException(foe);
        }
    }

    /**
     * Fallback for option names without a dedicated reader. The raw value attribute is stored
     * under the option's own name, and an empty or absent value writes nothing.
     */
    private void initStringOption(CorpusField corpusField, Element optionElement, String optionName) {
        String value = optionElement.getAttribute("value");
        if (value.length() > 0) {
            try {
                corpusMetadataEditor.setFieldOption(corpusField, optionName, value);
            } catch (FieldOptionException foe) {
                throw new ImplementationException(foe);
            }
        }
    }

    /**
     * Parses each value with CurrencyInteger.parse into a compact int array. Failed entries are
     * reported and skipped without leaving a gap: three values with the second invalid give filled
     * 2 and a two-element array. If all fail, the option is not set.
     */
    private void initCurrencyArrayOption(CorpusField corpusField, Element optionElement) {
        FieldKey fieldKey = corpusField.getFieldKey();
        String[] valueArray = getValueArray(fieldKey, "currencyArray", optionElement);
        if (valueArray == null) {
            return;
        }
        int length = valueArray.length;
        int[] intArray = new int[length];
        int filled = 0;
        for (int i = 0; i < length; i++) {
            try {
                intArray[filled] = CurrencyInteger.parse(valueArray[i]);
                filled++;
            } catch (CurrencyIntegerException cie) {
                errorHandler.wrongOptionValueError(fieldKey, "currencyArray", valueArray[i]);
            }
        }
        if (filled == 0) {
            return;
        } else if (filled < length) {
            int[] finalIntArray = new int[filled];
            System.arraycopy(intArray, 0, finalIntArray, 0, filled);
            intArray = finalIntArray;
        }
        try {
            corpusMetadataEditor.setFieldOption(corpusField, "currencyArray", intArray);
        } catch (FieldOptionException foe) {
            throw new ImplementationException(foe);
        }
    }

    /**
     * Collects the text of each value child in order and warns on other tags. When there are none,
     * it reports the missing values and returns null, the signal every caller uses to stop without
     * writing the option.
     */
    private String[] getValueArray(FieldKey fieldKey, String optionKey, Element optionElement) {
        ArrayList<String> result = new ArrayList<String>();
        NodeList childNodeList = optionElement.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node child = childNodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                String tagName = element.getTagName();
                if (tagName.equals("value")) {
                    result.add(XMLUtils.getData(element));
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
        int size = result.size();
        if (size == 0) {
            errorHandler.missingValueElementsError(fieldKey, optionKey);
            return null;
        }
        String[] linesArray = new String[size];
        for (int i = 0; i < size; i++) {
            linesArray[i] = result.get(i);
        }
        return linesArray;
    }

    /**
     * For each field child that resolves to an existing field, every lib child is read with
     * TagUtils.getLibelle and stored as that field's label in its language. A lib whose language
     * cannot be read throws LangIntegerException and is skipped. intitule children go to the
     * inherited addIntitule with the editor, and other tags are ignored without a warning.
     */
    private void initL10n(Element l10nElement) {
        NodeList childNodeList = l10nElement.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node child = childNodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                String tagName = element.getTagName();
                if (tagName.equals("field")) {
                    CorpusField corpusField = getCorpusField(element);
                    if (corpusField != null) {
                        NodeList libNodeList = element.getChildNodes();
                        for (int j = 0; j < libNodeList.getLength(); j++) {
                            Node libChild = libNodeList.item(j);
                            // Non-lib children of a field element are skipped silently.
                            if ((libChild.getNodeType() == Node.ELEMENT_NODE) && ((((Element) libChild).getTagName().equals("lib")))) {
                                try {
                                    Libelle libelle = TagUtils.getLibelle((Element) libChild);
                                    corpusMetadataEditor.setFieldLibelle(corpusField, libelle.getLibelleString(), libelle.getLangInteger());
                                } catch (LangIntegerException lie) {
                                }
                            }
                        }
                    }
                } else if (tagName.equals("intitule")) {
                    addIntitule(element, corpusMetadataEditor);
                }
            }
        }
    }

    /**
     * Shared by options and labels: reads field-key, parses it, and looks the field up in the
     * editor's metadata. A missing attribute, an unparsable key and an unknown field each get
     * their own report and yield null, which callers treat as skipping the element.
     */
    private CorpusField getCorpusField(Element element) {
        String stringValue = element.getAttribute("field-key");
        if (stringValue.length() == 0) {
            errorHandler.missingFieldKeyAttributeError(element.getTagName());
            return null;
        }
        FieldKey fieldKey = null;
        try {
            fieldKey = FieldKey.parse(stringValue);
        } catch (ParseException pe) {
            errorHandler.wrongFieldKeyAttributeError(element.getTagName(), stringValue);
            return null;
        }
        CorpusField corpusField = ((CorpusMetadata) corpusMetadataEditor.getMetadata()).getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            // An unknown field is only a warning, and null is still returned.
            errorHandler.unknownCorpusFieldWarning(element.getTagName(), fieldKey);
        }
        return corpusField;
    }


    /**
     * Adapts format-parser callbacks to the metadata handler. Every error and warning becomes a
     * wrongOptionValueError on FieldKey.TITRE for titreGenerationFormat, carrying the callback
     * name and its arguments. As an inner class, it reports through the enclosing reader's
     * errorHandler.
     */
    class FicheFormatErrorHandler implements BasedefichesFormatDefParser.ErrorHandler {

        private void handle(String s) {
            errorHandler.wrongOptionValueError(FieldKey.TITRE, "titreGenerationFormat", s);
        }

        public void nullFormatSourceError() {
            handle("nullFormatSourceError");
        }

        public void wrongFormatSourceError() {
            handle("wrongFormatSourceError");
        }

        public void wrongFormatSourcePartError(String s) {
            handle("wrongFormatSourcePartError : " + s);

        }

        public void invalidAsciiCharacterInstructionError(String s) {
            handle("invalidAsciiCharacterInstructionError : " + s);
        }

        public void invalidEndCharacterInstructionError(String s) {
            handle("invalidEndCharacterInstructionError : " + s);
        }

        public void invalidSeparatorCharacterInstructionError(String s) {
            handle("invalidSeparatorCharacterInstructionError : " + s);
        }

        /**
         * The parser's warning goes through the same error call, so the handler cannot tell it
         * apart from the errors.
         */
        public void unknownArgumentKeyInstructionWarning(String s) {
            handle("unknownArgumentKeyInstructionWarning : " + s);
        }

        public void missingArgumentValueInstructionError(String s) {
            handle("missingArgumentValueInstructionError : " + s);
        }

        public void wrongArgumentValueInstructionError(String s, String s2) {
            // The two arguments are joined with " / ", giving for example
            // "wrongArgumentValueInstructionError : x / y".
            handle("wrongArgumentValueInstructionError : " + s + " / " + s2);
        }

    }

}
