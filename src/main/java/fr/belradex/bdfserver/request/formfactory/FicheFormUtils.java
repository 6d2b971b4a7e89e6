/*
 * Turns stored fiche values into the editable text shown in form fields. One getStringValue reads
 * a corpus field through the pointeur held by FicheFormParameters and formats it by its runtime
 * type, choosing block or inline separators for each field. The other writes a thesaurus
 * croisement list as labels or idalphas, joined by the inline separator, each optionally followed
 * by '+' marks for its weight. Both return an empty string when there is no value.
 */
package fr.belradex.bdfserver.request.formfactory;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.tostring.FicheBlockToString;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.croisement.MotcleCroisementList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.SeparatorOptions;

public class FicheFormUtils {

    private FicheFormUtils() {
    }


    /**
     * Dispatches on the value's runtime type. Null gives "", an Integer gives its decimal text,
     * and a String goes through TextParser.escapeString. Items, item lists and block lists go
     * through their ToString classes, and any other type throws SwitchException.
     */
    public static String getStringValue(CorpusField corpusField, FicheFormParameters ficheFormParameters) {
        FicheItemToString.Parameters ficheItemToStringParameters = getParameters(ficheFormParameters, corpusField);
        Object o = ficheFormParameters.getFichePointeur().getValue(corpusField.getFieldKey());
        if (o == null) {
            return "";
        }
        if (o instanceof Integer) {
            return o.toString();
        }
        if (o instanceof String) {
            return TextParser.escapeString((String) o);
        } else if (o instanceof FicheItem) {
            FicheItem ficheItem = (FicheItem) o;
            return FicheItemToString.toString(ficheItem, ficheItemToStringParameters);
        } else if (o instanceof FicheItemList) {
            FicheItemList ficheItemList = (FicheItemList) o;
            SeparatorOptions separatorOptions;
            // Fields flagged for block display use the block separator (a newline by default); all
            // other fields use the inline one (';' by default).
            if (CorpusMetadataUtils.isBlockDisplayInformationField(corpusField)) {
                separatorOptions = ficheFormParameters.getBlockSeparatorOptions();
            } else {
                separatorOptions = ficheFormParameters.getInlineSeparatorOptions();
            }
            return FicheItemToString.toString(ficheItemList, separatorOptions, ficheItemToStringParameters);
        } else if (o instanceof FicheBlockList) {
            FicheBlockList ficheBlockList = (FicheBlockList) o;
            // Block lists use only the special-parse-chars flag from the parameters; the
            // separators and item parameters are not passed on.
            return FicheBlockToString.toString(ficheBlockList, ficheFormParameters.isWithSpecialParseChars());
        } else {
            throw new SwitchException("Unexpected instance of " + o.getClass().getName());
        }
    }

    /**
     * When the field names a default sphere, that key is set on a copy of the shared parameters,
     * so the instance held by FicheFormParameters stays unchanged for other fields. Otherwise the
     * shared instance itself is returned.
     */
    public static FicheItemToString.Parameters getParameters(FicheFormParameters ficheFormParameters, CorpusField corpusField) {
        SubsetKey partKey = corpusField.getFieldOptions().getDefaultSphereKey();
        if (partKey == null) {
            return ficheFormParameters.getFicheItemToStringParameters();
        } else {
            FicheItemToString.Parameters ficheItemToStringParameters = new FicheItemToString.Parameters(ficheFormParameters.getFicheItemToStringParameters());
            ficheItemToStringParameters.setDefautSphereKey(partKey);
            return ficheItemToStringParameters;
        }
    }

    /**
     * A null list gives an empty string. Each motcle is written as its idalpha in an idalpha
     * thesaurus, and otherwise as its label in the working language after
     * checkLangIntegerDisponibility has adjusted that language against the thesaurus.
     */
    public static String getStringValue(Thesaurus thesaurus, MotcleCroisementList croisementList, boolean withoutPoids, FicheFormParameters ficheFormParameters) {
        if (croisementList == null) {
            return "";
        }
        boolean isIdalpha = ThesaurusUtils.isIdalphaType(thesaurus);
        boolean isBabelien = ThesaurusUtils.isBabelienType(thesaurus);
        int workingLang = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, ficheFormParameters.getWorkingLangInteger());
        SeparatorOptions valuesSeparatorOptions = ficheFormParameters.getInlineSeparatorOptions();
        int length = croisementList.getSubsetItemCount();
        StringBuffer buf = new StringBuffer();
        // Take two motcles labelled A (weight 1) and B (weight 3), with a ';' separator, the space
        // option on and weights kept. The loop then builds "A; B++", and isLastInclude adds a
        // final "; ".
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                appendSeparator(buf, valuesSeparatorOptions);
            }
            Motcle motcle = croisementList.getMotcle(i);
            int poids = croisementList.getPoids(i);
            if (isIdalpha) {
                buf.append(motcle.getIdalpha());
            } else {
                String valueWithLang = motcle.getLibelleString(workingLang, false);
                // A missing or empty label falls back to the numeric idths, or, in a babelien
                // thesaurus, to getLibelleString(0, true).
                if ((valueWithLang == null) || (valueWithLang.length() == 0)) {
                    if (!isBabelien) {
                        valueWithLang = String.valueOf(motcle.getIdths());
                    } else {
                        valueWithLang = motcle.getLibelleString(0, true);
                    }
                }
                buf.append(valueWithLang);
            }
            if (!withoutPoids) {
                appendPoids(buf, poids);
            }
        }
        // When enabled, the trailing separator follows even the last entry, so an empty list still
        // returns one separator.
        if (valuesSeparatorOptions.isLastInclude()) {
            appendSeparator(buf, valuesSeparatorOptions);
        }
        return buf.toString();
    }

    /**
     * A weight of 1 or less adds nothing, and 2 to 4 become one to three '+'. Above 4 the number
     * of '+' is written, for example 7 gives "+6", as PoidsToken reads it back.
     */
    private static void appendPoids(StringBuffer buf, int poids) {
        if (poids > 1) {
            if (poids == 2) {
                buf.append('+');
            } else if (poids == 3) {
                buf.append("++");
            } else if (poids == 4) {
                buf.append("+++");
            } else {
                buf.append('+');
                buf.append(poids - 1);
            }
        }
    }

    /**
     * Writes the separator character, then one space if the options ask for it.
     */
    private static void appendSeparator(StringBuffer buf, SeparatorOptions separatorOptions) {
        buf.append(separatorOptions.getSeparator());
        if (separatorOptions.isSpaceInclude()) {
            buf.append(' ');
        }
    }

}
