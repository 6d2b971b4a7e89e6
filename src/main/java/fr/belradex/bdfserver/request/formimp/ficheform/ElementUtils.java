/*
 * Shared helpers for the element builders. The two init overloads set label and mandatory flag,
 * one for corpus fields and one for includes. The remaining helpers read a field value or its
 * default for a new fiche, normalise the include key, and turn input options into a row count and
 * a width code. Every builder calls init right after constructing its element and before filling
 * the values.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.AbstractFormElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import java.text.ParseException;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.include.IncludeKey;

/**
 * What every builder does alike: the label, the mandatory flag and the value of a field read
 * through the pointeur of the parameters.
 */
public class ElementUtils {

    private ElementUtils() {
    }

    /**
     * Field label: the corpus metadata label of the field key in the working language, read from
     * the pointeur's corpus.
     */
    static void init(AbstractFormElement element, FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        CorpusField corpusField = fieldUI.getCorpusField();
        Corpus corpus = ficheFormParameters.getFichePointeur().getCorpus();
        element.setIntitule(CorpusMetadataUtils.getLibelleString(corpus, corpusField.getFieldKey(), ficheFormParameters.getWorkingLangInteger()));
        ValueOption valueOption = fieldUI.getValueOption();
        // No value option means not mandatory; a value option counts only if it says mandatory.
        element.setMandatory((valueOption != null) && (valueOption.isMandatory()));
    }

    /**
     * Include label, picked in order: custom label unless the interface asks for the default, then
     * the subset's intitule, then the key's string form.
     */
    static void init(AbstractFormElement element, FicheFormParameters ficheFormParameters, IncludeUI includeUI) {
        int workingLang = ficheFormParameters.getWorkingLangInteger();
        String intitule = null;
        if ((!includeUI.useDefaultLibelle()) && (includeUI.getCustomLibelle() != null)) {
            intitule = includeUI.getCustomLibelle().getLibelleString(workingLang, true);
        }
        IncludeKey includeKey = getIncludeKey(includeUI);
        // An empty custom label falls through just like a missing one, so the label is never left
        // empty by the custom branch.
        if ((intitule == null) || (intitule.length() == 0)) {
            if (includeKey.getSubsetKey() != null) {
                intitule = BasedefichesUtils.getSubsetIntitule(ficheFormParameters.getBdfServer().getBasedefiches(), includeKey.getSubsetKey(), workingLang);
            } else {
                // An include key with no subset key is labelled with its own string form.
                intitule = includeKey.toString();
            }
        }
        element.setIntitule(intitule);
        ValueOption valueOption = includeUI.getValueOption();
        element.setMandatory((valueOption != null) && (valueOption.isMandatory()));
    }

    /**
     * The key of the include as the form elements hold it (the filtered key of the interface names
     * it with the same string).
     */
    public static IncludeKey getIncludeKey(IncludeUI includeUI) {
        // Round-trips the key through its string form; a parse failure becomes an
        // IllegalStateException carrying the same message.
        try {
            return IncludeKey.parse(includeUI.getFiteredIncludeKey().getIncludeKey().toString());
        } catch (ParseException pe) {
            throw new IllegalStateException(pe.getMessage());
        }
    }

    /**
     * The current value of the field, or the default value of the interface for a new fiche.
     */
    static Object getValue(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        // Looks the value up by field key in the fiche pointeur; callers that need a default apply
        // getDefaultValue themselves, as FieldElementBuilder does.
        return ficheFormParameters.getFichePointeur().getValue(fieldUI.getCorpusField().getFieldKey());
    }

    static String getDefaultValue(FicheFormParameters ficheFormParameters, ValueOption valueOption) {
        // Defaults apply only to a new fiche; an existing fiche, a missing option or a missing
        // default all give the empty string.
        if ((!ficheFormParameters.isNewFiche()) || (valueOption == null) || (valueOption.getDefaultValue() == null)) {
            return "";
        }
        return valueOption.getDefaultValue();
    }

    static int getRows(InputOption inputOption, int defaultRows) {
        // A missing option or a row count below 1 falls back; rows 0 with default 10 gives 10,
        // rows 4 gives 4.
        if ((inputOption == null) || (inputOption.getRows() < 1)) {
            return defaultRows;
        }
        return inputOption.getRows();
    }

    /**
     * 1, 2 and 3 for the small, medium and large sizes, 0 otherwise.
     */
    static short getWidthType(InputOption inputOption) {
        if (inputOption == null) {
            return 0;
        }
        // Any size other than the three named constants, including none, gives width code 0.
        switch (inputOption.getSize()) {
            case InputOption.SIZE_SMALL:
                return 1;
            case InputOption.SIZE_MEDIUM:
                return 2;
            case InputOption.SIZE_LARGE:
                return 3;
            default:
                return 0;
        }
    }

}
