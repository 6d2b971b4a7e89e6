/*
 * Builds one form per corpus field that accepts options, posting to FieldOptionsCommand with the
 * field key as a parameter. Fields are visited in the order special fields, propriete, annexe,
 * information. For each field, the accepted options are found by testing every name of
 * OPTION_ARRAY against it, and the geolocalisation option is appended last when
 * FieldOptionsCommand says the field can hold it. Each option gets one row whose input holds the
 * current value, turned into text by toString.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.commands2.corpus.FieldOptionsCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;
import net.ixsavex.util.primitives.CurrencyInteger;

/**
 * Page 4: one form of FieldOptionsCommand for each field that takes options, with an input per
 * option that the field accepts, filled with its current value in the form that the command reads
 * back (an empty input removes the option).
 */
public class OptionsFormPage extends CorpusHtmlPage {

    /**
     * Candidate options, in the order their rows appear; an option missing here never gets an
     * input.
     */
    private final static String[] OPTION_ARRAY = {FieldOptions.INFORMATIONDISPLAY_OPTION, FieldOptions.DEFAULTSPHEREKEY_OPTION, FieldOptions.SUBFIELDDISPLAY_OPTION, FieldOptions.CURRENCYARRAY_OPTION, FieldOptions.ADDRESSFIELDARRAY_OPTION, FieldOptions.BASEURL_OPTION, FieldOptions.IMAGESOURCE_OPTION, FieldOptions.ALBUMKEY_OPTION};

    public OptionsFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        List<CorpusField> fieldList = new ArrayList<CorpusField>();
        fieldList.addAll(CorpusMetadataUtils.getSpecialCorpusFieldList(corpusMetadata, false));
        fieldList.addAll(corpusMetadata.getProprieteFieldList());
        fieldList.addAll(corpusMetadata.getAnnexeFieldList());
        fieldList.addAll(corpusMetadata.getInformationFieldList());
        for (CorpusField corpusField : fieldList) {
            printOptionsForm(corpusField);
        }
        end();
    }

    private void printOptionsForm(CorpusField corpusField) {
        List<String> optionList = new ArrayList<String>();
        for (int i = 0; i < OPTION_ARRAY.length; i++) {
            if (FieldOptions.testFieldOption(OPTION_ARRAY[i], corpusField)) {
                optionList.add(OPTION_ARRAY[i]);
            }
        }
        if (FieldOptionsCommand.isGeolocalisationField(corpusField)) {
            optionList.add(FieldOptions.GEOLOCALISATIONFIELD_OPTION);
        }
        // A field that accepts none of the options gets no form at all, not an empty one.
        if (optionList.isEmpty()) {
            return;
        }
        String fieldKeyString = corpusField.getFieldKey().toString();
        startPostForm(corpus, FieldOptionsCommand.COMMANDNAME);
        addParameter(FieldOptionsCommand.FIELD_PARAMNAME, fieldKeyString);
        startH3();
        escape(fieldKeyString);
        endH3();
        startTable();
        for (String optionName : optionList) {
            startRow();
            startCell();
            escape(optionName);
            endCell();
            startCell();
            if (optionName.equals(FieldOptions.GEOLOCALISATIONFIELD_OPTION)) {
                // The geolocalisation value is not read from the field's options: it is "1" only
                // when this field is the corpus's current geolocalisation field, otherwise empty.
                appendLargeInput(optionName, (corpusField.equals(corpusMetadata.getGeolocalisationField())) ? "1" : "");
            } else {
                appendLargeInput(optionName, toString(corpusField.getOption(optionName)));
            }
            endCell();
            endRow();
        }
        endTable();
        endForm("global_submit_ok");
    }

    /**
     * The value as FieldOptionsCommand parses it.
     */
    private static String toString(Object value) {
        // Null gives an empty input, so an option left unset shows blank.
        if (value == null) {
            return "";
        }
        if (value instanceof Short) {
            // A Short is taken as an information-display value and written with
            // informationDisplayToString.
            return FieldOptions.informationDisplayToString(((Short) value).shortValue());
        }
        if (value instanceof SubsetKey) {
            return ((SubsetKey) value).getSubsetName();
        }
        if (value instanceof Boolean) {
            // Booleans follow the same convention as the geolocalisation row: "1" for true, empty
            // for false.
            return (((Boolean) value).booleanValue()) ? "1" : "";
        }
        StringBuilder buf = new StringBuilder();
        // Arrays become space-separated lists with no leading or trailing space. An int array of
        // two currencies gives the two CurrencyInteger strings joined by one space, and an empty
        // array gives an empty string.
        if (value instanceof int[]) {
            int[] array = (int[]) value;
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(CurrencyInteger.toString(array[i]));
            }
            return buf.toString();
        }
        if (value instanceof CorpusField[]) {
            CorpusField[] array = (CorpusField[]) value;
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(array[i].getFieldKey().toString());
            }
            return buf.toString();
        }
        return value.toString();
    }

}
