/*
 * Changes the options of one field of a corpus. checkParameters finds the field from "field" and
 * reads the geolocalisation parameter. For each option of OPTION_ARRAY present in the request, it
 * checks that the field accepts the option and converts its text with toOptionValue, collecting
 * the results in optionMap. doCommand writes every entry of the map through the corpus metadata
 * editor and then sets or clears the field as the corpus geolocalisation. Because every value is
 * converted before doCommand runs, a wrong value stops the command before any option is written.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionException;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.CurrencyIntegerException;
import net.ixsavex.util.request.RequestMap;

/**
 * Sets the options of one field of a corpus (the field named by "field"). Each option sent as a
 * parameter of its own name is set; an empty value removes it. Values are those of the corpus
 * metadata file: informationDisplay "inline" or "block", defaultSphereKey a sphere, albumKey an
 * album, subfieldDisplay "1", currencyArray currency codes and addressFieldArray field keys
 * separated by spaces or commas, baseUrl and imageSource texts.
 */
public class FieldOptionsCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "FieldOptions";
    public final static String FIELD_PARAMNAME = "field";
    /**
     * Only the options listed here are read as field options. Geolocalisation is handled apart
     * because it goes through setGeolocalisationField, not setFieldOption.
     */
    private final static String[] OPTION_ARRAY = {FieldOptions.INFORMATIONDISPLAY_OPTION, FieldOptions.DEFAULTSPHEREKEY_OPTION, FieldOptions.SUBFIELDDISPLAY_OPTION, FieldOptions.CURRENCYARRAY_OPTION, FieldOptions.ADDRESSFIELDARRAY_OPTION, FieldOptions.BASEURL_OPTION, FieldOptions.IMAGESOURCE_OPTION, FieldOptions.ALBUMKEY_OPTION};
    private Corpus corpus;
    private CorpusField corpusField;
    /**
     * The LinkedHashMap keeps the OPTION_ARRAY order for the writes. A null value means the option
     * is removed.
     */
    private final Map<String, Object> optionMap = new LinkedHashMap<String, Object>();
    /**
     * Null when the parameter is absent, meaning nothing to do. Otherwise it is true for "1" and
     * false for any other text.
     */
    private Boolean geolocalisation;

    public FieldOptionsCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() {
        putResultObject("obj.corpus", corpus);
        CorpusMetadataEditor corpusMetadataEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey()).getCorpusMetadataEditor();
        try {
            for (Map.Entry<String, Object> entry : optionMap.entrySet()) {
                // Null values are passed through unchanged, which is how an empty parameter
                // removes the option.
                corpusMetadataEditor.setFieldOption(corpusField, entry.getKey(), entry.getValue());
            }
        } catch (FieldOptionException foe) {
            // checkParameters keeps only the options that the field accepts.
            throw new ImplementationException(foe);
        }
        // "1" makes the field the geolocalisation of the corpus, an empty value takes it back.
        if (geolocalisation != null) {
            if (geolocalisation) {
                corpusMetadataEditor.setGeolocalisationField(corpusField);
            } else if (corpusField.equals(corpus.getCorpusMetadata().getGeolocalisationField())) {
                corpusMetadataEditor.setGeolocalisationField(null);
            }
        }
        setDone("corpus_done_fieldoptions", corpusField.getFieldKey().toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        String fieldParam = BdfCommand2Utils.getMandatoryParameter(requestMap, FIELD_PARAMNAME);
        try {
            // A malformed key throws WRONGFIELDKEY. A well-formed key that is not in this corpus
            // gives null and leads to UNKNOWNFIELDKEY below.
            corpusField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.parse(fieldParam));
        } catch (ParseException pe) {
            throw new ParameterBdfCommand2Exception("WRONGFIELDKEY", FIELD_PARAMNAME, fieldParam);
        }
        if (corpusField == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNFIELDKEY", FIELD_PARAMNAME, fieldParam);
        }
        String geolocalisationValue = requestMap.getParameter(FieldOptions.GEOLOCALISATIONFIELD_OPTION);
        if (geolocalisationValue != null) {
            // Only a geopoint propriete can take this parameter. For any other field, even an
            // empty value is refused.
            if (!isGeolocalisationField(corpusField)) {
                throw new ParameterBdfCommand2Exception("NORELEVANTOPTION", FieldOptions.GEOLOCALISATIONFIELD_OPTION, fieldParam);
            }
            // Any text other than "1", including "", gives false, which doCommand reads as taking
            // the geolocalisation back.
            geolocalisation = geolocalisationValue.trim().equals("1");
        }
        for (String optionName : OPTION_ARRAY) {
            String value = requestMap.getParameter(optionName);
            if (value == null) {
                continue;
            }
            // Sending an option that the field does not accept throws, even with an empty value,
            // so a form must send only the options that are relevant to the field.
            if (!FieldOptions.testFieldOption(optionName, corpusField)) {
                throw new ParameterBdfCommand2Exception("NORELEVANTOPTION", optionName, fieldParam);
            }
            value = value.trim();
            Object optionValue = null;
            // An empty value stays null and is stored as a removal; only non-empty text is
            // converted.
            if (value.length() > 0) {
                optionValue = toOptionValue(corpusMetadata, optionName, value);
                // A failed conversion gives an error result with the text "optionName = value",
                // and nothing is written.
                if (optionValue == null) {
                    setError("corpus_err_wrongoptionvalue", optionName + " = " + value);
                    return false;
                }
            }
            optionMap.put(optionName, optionValue);
        }
        return true;
    }

    /**
     * Only a propriete of type geopoint can be the geolocalisation of its corpus.
     */
    public static boolean isGeolocalisationField(CorpusField corpusField) {
        return ((corpusField.getFieldKey().isProprieteFieldKey()) && (corpusField.getFicheItemType() == CorpusField.GEOPOINT_FIELD));
    }

    /**
     * Null when the value is wrong.
     */
    private Object toOptionValue(CorpusMetadata corpusMetadata, String optionName, String value) {
        switch (optionName) {
            case FieldOptions.INFORMATIONDISPLAY_OPTION:
                try {
                    // An unknown display text surfaces as an IllegalArgumentException and is
                    // mapped to null here.
                    return FieldOptions.informationDisplayToShort(value);
                } catch (IllegalArgumentException iae) {
                    return null;
                }
            case FieldOptions.DEFAULTSPHEREKEY_OPTION:
                // Sphere and album keys are accepted only when that subset exists in basedefiches;
                // see getSubsetKey.
                return getSubsetKey(SubsetKey.CATEGORY_SPHERE, value);
            case FieldOptions.ALBUMKEY_OPTION:
                return getSubsetKey(SubsetKey.CATEGORY_ALBUM, value);
            case FieldOptions.SUBFIELDDISPLAY_OPTION:
                // Any text other than "1" gives false, so this option never fails conversion.
                return (value.equals("1")) ? Boolean.TRUE : Boolean.FALSE;
            case FieldOptions.CURRENCYARRAY_OPTION: {
                // Each token is one currency. One bad token rejects the whole array, so two tokens
                // give an int[2] only when both parse.
                String[] tokens = value.split("[\\s,;]+");
                int[] currencyArray = new int[tokens.length];
                for (int i = 0; i < tokens.length; i++) {
                    try {
                        currencyArray[i] = CurrencyInteger.parse(tokens[i]);
                    } catch (CurrencyIntegerException cie) {
                        return null;
                    }
                }
                return currencyArray;
            }
            case FieldOptions.ADDRESSFIELDARRAY_OPTION: {
                List<CorpusField> addressList = new ArrayList<CorpusField>();
                // Each token must name an existing field of this same corpus. The array keeps the
                // order of the tokens, and one unknown or malformed key rejects the whole value.
                for (String token : value.split("[\\s,;]+")) {
                    CorpusField addressField;
                    try {
                        addressField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.parse(token));
                    } catch (ParseException pe) {
                        return null;
                    }
                    if (addressField == null) {
                        return null;
                    }
                    addressList.add(addressField);
                }
                return addressList.toArray(new CorpusField[addressList.size()]);
            }
            default:
                // baseUrl, imageSource and any other listed option not handled above keep their
                // trimmed text as it is.
                return value;
        }
    }

    /**
     * The key of an existing subset, else null.
     */
    private SubsetKey getSubsetKey(short category, String name) {
        try {
            SubsetKey subsetKey = SubsetKey.parse(category, name);
            // The parse checks the form of the name and getSubset checks that the subset exists;
            // either failure gives null.
            return (basedefiches.getSubset(subsetKey) != null) ? subsetKey : null;
        } catch (ParseException pe) {
            return null;
        }
    }

}
