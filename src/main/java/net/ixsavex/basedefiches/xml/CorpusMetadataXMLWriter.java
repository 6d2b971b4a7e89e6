/*
 * Serialises a CorpusMetadata as a corpus-metadata XML element through the tag-writing calls
 * inherited from UtilXMLWriter. appendCorpusMetadata writes three sections in a fixed order. The
 * first is fields, declaring which fields exist and their kinds. Next comes options, recording
 * per-field settings only when they are set or differ from the default. Last is l10n, holding
 * labels for every field plus the corpus titles. Option writing goes through two appendOption
 * overloads: one puts a single value in an attribute, the other writes a list as value child
 * elements.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusFieldList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionsConstants;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionsUtils;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.xml.UtilXMLWriter;

public class CorpusMetadataXMLWriter extends UtilXMLWriter implements FieldOptionsConstants {

    public CorpusMetadataXMLWriter() {

    }

    public void appendCorpusMetadata(CorpusMetadata corpusMetadata) throws IOException {
        openTag("corpus-metadata");
        appendFields(corpusMetadata);
        appendOptions(corpusMetadata);
        appendL10n(corpusMetadata);

        closeTag("corpus-metadata");

    }


    /**
     * Field kinds are written in a fixed order: soustitre, texte, then every annexe, propriete,
     * information and section field, each as an empty element carrying its type string.
     */
    private void appendFields(CorpusMetadata corpusMetadata) throws IOException {
        openTag("fields");
        {
            // The subtitle and texte fields have no attributes, so their presence alone is
            // recorded as an empty element.
            if (CorpusMetadataUtils.hasSoustitreField(corpusMetadata)) {
                addEmptyElement("soustitre");
            }
            if (CorpusMetadataUtils.hasTexteField(corpusMetadata)) {
                addEmptyElement("texte");
            }
            int annexe = corpusMetadata.getAnnexeFieldCount();
            for (int i = 0; i < annexe; i++) {
                // Annexe and section fields record only their type; propriete and information
                // fields also carry a fiche-item attribute.
                startOpenTag("annexe");
                addAttribute("type", corpusMetadata.getAnnexeField(i).getFieldKey().getTypeString());
                closeEmptyTag();
            }
            int propriete = corpusMetadata.getProprieteFieldCount();
            for (int i = 0; i < propriete; i++) {
                CorpusField corpusField = corpusMetadata.getProprieteField(i);
                startOpenTag("propriete");
                addAttribute("type", corpusField.getFieldKey().getTypeString());
                appendFicheItemAttribute(corpusField);
                closeEmptyTag();
            }
            int information = corpusMetadata.getInformationFieldCount();
            for (int i = 0; i < information; i++) {
                CorpusField corpusField = corpusMetadata.getInformationField(i);
                startOpenTag("information");
                addAttribute("type", corpusField.getFieldKey().getTypeString());
                appendFicheItemAttribute(corpusField);
                closeEmptyTag();
            }
            int sectionCount = corpusMetadata.getSectionFieldCount();
            for (int i = 0; i < sectionCount; i++) {
                CorpusField corpusField = corpusMetadata.getSectionField(i);
                startOpenTag("section");
                addAttribute("type", corpusField.getFieldKey().getTypeString());
                closeEmptyTag();
            }
        }
        closeTag("fields");
    }

    private void appendFicheItemAttribute(CorpusField corpusField) throws IOException {
        // The fiche item type is stored as its string form through CorpusMetadataUtils.
        addAttribute("fiche-item", CorpusMetadataUtils.ficheItemTypeToString(corpusField.getFicheItemType()));
    }

    private void appendL10n(CorpusMetadata corpusMetadata) throws IOException {
        openTag("l10n");
        {
            // Every field returned by getCorpusFieldList gets a field element with its labels,
            // whether or not it has options.
            for (CorpusField corpusField : CorpusMetadataUtils.getCorpusFieldList(corpusMetadata)) {
                startOpenTag("field");
                addAttribute("field-key", corpusField.getFieldKey().toString());
                endOpenTag();
                addLibelleList(corpusField);
                closeTag("field");
            }
            // Corpus titles follow the field labels inside the same l10n element.
            BasedefichesXMLUtils.appendIntituleList(corpusMetadata, this);
        }
        closeTag("l10n");
    }

    private void appendOptions(CorpusMetadata corpusMetadata) throws IOException {
        openTag("options");
        {
            CorpusField geolocalisationField = corpusMetadata.getGeolocalisationField();
            if (geolocalisationField != null) {
                // The cast selects the single-String overload, since a bare null would match both
                // appendOption overloads and not compile; the payload is the geolocalisation
                // field's key, written in the field-key attribute.
                appendOption("geolocalisationField", (String) null, geolocalisationField.getFieldKey());
            }
            // Titre and lang fields come first, then information and propriete fields; annexe and
            // section fields are not passed to the per-field appendOptions.
            appendOptions(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE));
            appendOptions(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.LANG));
            int information = corpusMetadata.getInformationFieldCount();
            for (int i = 0; i < information; i++) {
                CorpusField corpusField = corpusMetadata.getInformationField(i);
                appendOptions(corpusField);
            }
            int propriete = corpusMetadata.getProprieteFieldCount();
            for (int i = 0; i < propriete; i++) {
                CorpusField corpusField = corpusMetadata.getProprieteField(i);
                appendOptions(corpusField);
            }
        }
        closeTag("options");
    }

    private void appendOptions(CorpusField corpusField) throws IOException {
        FieldOptions fieldOptions = corpusField.getFieldOptions();
        FieldKey fieldKey = corpusField.getFieldKey();
        // A null informationDisplay means unset, and a value equal to the default is also left
        // out, so only a non-default display is written.
        Short short_ = fieldOptions.getInformationDisplay();
        if (short_ != null) {
            short value = short_.shortValue();
            if (value != FieldOptionsUtils.getDefaultInformationDisplay()) {
                appendOption("informationDisplay", FieldOptionsUtils.informationDisplayToString(value), fieldKey);
            }
        }
        SubsetKey defaultSphereKey = fieldOptions.getDefaultSphereKey();
        if (defaultSphereKey != null) {
            appendOption("defaultSphereKey", defaultSphereKey.toString(), fieldKey);
        }
        // subfieldDisplay is a flag written as "1" only when true; false leaves no option.
        if (fieldOptions.getSubfieldDisplay()) {
            appendOption("subfieldDisplay", "1", fieldKey);
        }
        IntegerList currencies = fieldOptions.getCurrencyList();
        if (currencies != null) {
            int length = currencies.getIntegerCount();
            String[] currencyArray = new String[length];
            for (int i = 0; i < length; i++) {
                // Each currency integer is turned into a string by CurrencyInteger.toString,
                // giving one value element per currency in list order.
                currencyArray[i] = CurrencyInteger.toString(currencies.getInteger(i));
            }
            appendOption("currencyArray", currencyArray, fieldKey);
        }
        BasedefichesFormatDef generationFormatDef = fieldOptions.getGenerationFormatDef();
        if (generationFormatDef != null) {
            // The generation format definition is flattened to a string array by
            // BasedefichesFormatUtils and written as a multi-valued option.
            appendOption("titreGenerationFormat", BasedefichesFormatUtils.toStringArray(generationFormatDef), fieldKey);
        }
        CorpusFieldList addressList = fieldOptions.getAddressFieldList();
        if (addressList != null) {
            int count = addressList.getCorpusFieldCount();
            String[] value = new String[count];
            for (int i = 0; i < count; i++) {
                // Address fields are referenced by their field key strings, keeping their list
                // order.
                value[i] = addressList.getCorpusField(i).getFieldKey().toString();
            }
            appendOption("addressFieldArray", value, fieldKey);
        }
        // The remaining options are free-form strings listed by name on the field;
        // appendStringOption skips names whose value is null.
        String[] names = corpusField.getStringOptionNameArray();
        for (String name : names) {
            appendStringOption(corpusField, name);
        }
    }

    private void appendStringOption(CorpusField corpusField, String optionString) throws IOException {
        String s = corpusField.getStringOption(optionString);
        if (s != null) {
            appendOption(optionString, s, corpusField.getFieldKey());
        }
    }

    /**
     * Writes a self-closing option element with the value in an attribute, for example name
     * defaultSphereKey with the sphere key as value and the owning field's key.
     */
    private void appendOption(String name, String value, FieldKey fieldKey) throws IOException {
        startOpenTag("option");
        addAttribute("name", name);
        addAttribute("value", value);
        addAttribute("field-key", fieldKey.toString());
        closeEmptyTag();
    }

    private void appendOption(String name, String[] value, FieldKey fieldKey) throws IOException {
        startOpenTag("option");
        addAttribute("name", name);
        addAttribute("field-key", fieldKey.toString());
        endOpenTag();
        // Null or empty entries become empty value elements, so count and positions are preserved:
        // {"a", null, "b"} yields value a, an empty value, then value b.
        for (String valueString : value) {
            if ((valueString != null) && (valueString.length() > 0)) {
                addSimpleElement("value", valueString);
            } else {
                addEmptyElement("value");
            }
        }
        closeTag("option");
    }


}
