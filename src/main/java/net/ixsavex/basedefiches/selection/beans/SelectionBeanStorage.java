/*
 * Converts selection options to and from their serializable beans. The toBean methods read each
 * nullable part of the options and write its text form only when it is present, except for the
 * mode and idalpha flag, which are always written. The fill methods parse those texts into an
 * existing options object and set a part only when it is present and yields at least one valid
 * value. An absent or wholly invalid part therefore leaves the target's current value in place.
 * The fiche-level methods hand each motcle criterion to the motcle-level method of the same name,
 * keeping array order.
 */
package net.ixsavex.basedefiches.selection.beans;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.ConditionGroupBean;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;

public class SelectionBeanStorage {

    /**
     * Only static methods; no instance is ever created.
     */
    private SelectionBeanStorage() {
    }

    public static FicheSelectOptionsBean toBean(FicheSelectOptions ficheSelectOptions) {

        FicheSelectOptionsBean ficheSelectOptionsBean = new FicheSelectOptionsBean();
        SubsetKey[] corpusKeyArray = ficheSelectOptions.getCorpusKeyArray();
        if (corpusKeyArray != null) {
            ficheSelectOptionsBean.setCorpusSubIdArray(toSubsetNameArray(corpusKeyArray));
        }
        ConditionGroup titreConditionGroup = ficheSelectOptions.getTitreConditionGroup();
        if (titreConditionGroup != null) {
            ficheSelectOptionsBean.setTitreConditionGroupBean(titreConditionGroup.toConditionGroupBean());
        }
        MotcleSelectOptions[] motcleSelectOptionsArray = ficheSelectOptions.getMotcleSelectOptionsArray();
        if (motcleSelectOptionsArray != null) {
            int length = motcleSelectOptionsArray.length;
            MotcleSelectOptionsBean[] motcleSelectOptionsBeanArray = new MotcleSelectOptionsBean[length];
            for (int i = 0; i < length; i++) {
                // Each criterion is converted by the MotcleSelectOptions overload, so bean index i
                // matches option index i.
                motcleSelectOptionsBeanArray[i] = toBean(motcleSelectOptionsArray[i]);
            }
            ficheSelectOptionsBean.setMotcleSelectOptionsBeanArray(motcleSelectOptionsBeanArray);
        }
        RedacteurKey[] redacteurKeyArray = ficheSelectOptions.getRedacteurKeyArray();
        if (redacteurKeyArray != null) {
            String[] redacteurStrings = new String[redacteurKeyArray.length];
            for (int i = 0; i < redacteurKeyArray.length; i++) {
                // The same short code 2 is used as for thesaurus subsets; fill reads these strings
                // back with RedacteurKey.parse.
                redacteurStrings[i] = redacteurKeyArray[i].toString((short) 2);
            }
            ficheSelectOptionsBean.setRedacteurArray(redacteurStrings);
        }
        RangeList rangeList = ficheSelectOptions.getRangeList();
        if (rangeList != null) {
            ficheSelectOptionsBean.setRange(RangeUtils.positiveRangetoString(rangeList));
        }
        // Written even when there are no motcle criteria, so the bean always carries a mode
        // string.
        ficheSelectOptionsBean.setMotcleMode(Conditions.modeToString(ficheSelectOptions.getMotcleSelectMode()));
        return ficheSelectOptionsBean;
    }

    public static MotcleSelectOptionsBean toBean(MotcleSelectOptions motcleFicheQueryDef) {
        MotcleSelectOptionsBean motcleSelectOptionsBean = new MotcleSelectOptionsBean();
        RangeList idthsRangeList = motcleFicheQueryDef.getIdthsRangeList();
        if (idthsRangeList != null) {
            motcleSelectOptionsBean.setIdthsRange(RangeUtils.positiveRangetoString(idthsRangeList));
        }
        RangeList levelRangeList = motcleFicheQueryDef.getLevelRangeList();
        if (levelRangeList != null) {
            motcleSelectOptionsBean.setLevelRange(RangeUtils.positiveRangetoString(levelRangeList));
        }
        SubsetKey[] thesaurusKeyArray = motcleFicheQueryDef.getThesaurusKeyArray();
        if (thesaurusKeyArray != null) {
            motcleSelectOptionsBean.setThesaurusSubIdArray(toSubsetNameArray(thesaurusKeyArray));
        }
        ConditionGroup sourceConditionGroup = motcleFicheQueryDef.getSourceConditionGroup();
        if (sourceConditionGroup != null) {
            motcleSelectOptionsBean.setConditionGroupBean(sourceConditionGroup.toConditionGroupBean());
        }
        // A primitive, so it is copied without the null checks used for the other parts.
        motcleSelectOptionsBean.setIdalphaOnly(motcleFicheQueryDef.isIdalphaOnly());
        return motcleSelectOptionsBean;
    }

    /**
     * Each part is set on the target only when the bean supplies it; for example, a null level
     * range leaves the target's existing level range list as it was.
     */
    public static void fill(MotcleSelectOptions motcleFicheQueryDef, MotcleSelectOptionsBean qdefMotcleBean) {
        RangeList idthsRangeList = getRangeList(qdefMotcleBean.getIdthsRange());
        if (idthsRangeList != null) {
            motcleFicheQueryDef.setIdthsRangeList(idthsRangeList);
        }
        RangeList levelRangeList = getRangeList(qdefMotcleBean.getLevelRange());
        if (levelRangeList != null) {
            motcleFicheQueryDef.setLevelRangeList(levelRangeList);
        }
        ConditionGroupBean condGroupBean = qdefMotcleBean.getConditionGroupBean();
        if (condGroupBean != null) {
            // A fresh ConditionGroup is built from the bean and handed to initConditionGroup, so
            // the target does not share the bean object.
            motcleFicheQueryDef.initConditionGroup(new ConditionGroup((condGroupBean)));
        }
        motcleFicheQueryDef.setIdalphaOnly(qdefMotcleBean.isIdalphaOnly());
        String[] thesaurusSubIdArray = qdefMotcleBean.getThesaurusSubIdArray();
        if (thesaurusSubIdArray != null) {
            int size = thesaurusSubIdArray.length;
            SubsetKey[] thesaurusSubsetArray = new SubsetKey[size];
            int length = 0;
            // Valid keys are packed at the front of the array, and length counts them; for example
            // {"x", "", null, "y"} with both names parsing gives length 2 in a 4-slot array.
            for (int i = 0; i < size; i++) {
                String thesaurusSubId = thesaurusSubIdArray[i];
                if ((thesaurusSubId != null) && (thesaurusSubId.length() > 0)) {
                    try {
                        // Category 2 is supplied here because the bean stores only the subset
                        // name; a ParseException silently drops this entry.
                        SubsetKey subsetKey = SubsetKey.parse((short) 2, thesaurusSubId);
                        thesaurusSubsetArray[length] = subsetKey;
                        length++;
                    } catch (ParseException pe) {
                    }
                }
            }
            // Trims the packed array to the number of valid keys; when none parsed, the result is
            // empty and the target's thesaurus keys are not changed.
            SubsetKey[] finalThesaurusSubsetArray = compare(thesaurusSubsetArray, length);
            if (finalThesaurusSubsetArray.length > 0) {
                motcleFicheQueryDef.setThesaurusKeyArray(finalThesaurusSubsetArray);
            }
        }
    }

    public static void fill(FicheSelectOptions ficheSelectOptions, FicheSelectOptionsBean ficheSelectOptionsBean) {
        // The target's current mode is passed to Conditions.modeToShort as the second argument
        // along with the bean's mode string.
        ficheSelectOptions.setMotcleSelectMode(Conditions.modeToShort(ficheSelectOptionsBean.getMotcleMode(), ficheSelectOptions.getMotcleSelectMode()));
        MotcleSelectOptionsBean[] motcleSelectOptionsBeanArray = ficheSelectOptionsBean.getMotcleSelectOptionsBeanArray();
        if (motcleSelectOptionsBeanArray != null) {
            int length = motcleSelectOptionsBeanArray.length;
            // A new options object is made for every bean, and the target's whole criteria array
            // is then replaced, not merged.
            MotcleSelectOptions[] motcleSelectOptionsArray = new MotcleSelectOptions[length];
            for (int i = 0; i < length; i++) {
                motcleSelectOptionsArray[i] = new MotcleSelectOptions();
                fill(motcleSelectOptionsArray[i], motcleSelectOptionsBeanArray[i]);
            }
            ficheSelectOptions.setMotcleSelectOptionsArray(motcleSelectOptionsArray);
        }
        ConditionGroupBean titreConditionGroupBean = ficheSelectOptionsBean.getTitreConditionGroupBean();
        if (titreConditionGroupBean != null) {
            ficheSelectOptions.setTitreConditionGroup(new ConditionGroup(titreConditionGroupBean));
        }
        String[] corpusSubIdArray = ficheSelectOptionsBean.getCorpusSubIdArray();
        if (corpusSubIdArray != null) {
            SubsetKey[] catkeyArray = new SubsetKey[corpusSubIdArray.length];
            int length = 0;
            for (int i = 0; i < catkeyArray.length; i++) {
                String corpusSubId = corpusSubIdArray[i];
                if ((corpusSubId != null) && (corpusSubId.length() > 0)) {
                    try {
                        // Corpus keys use category 1, while thesaurus keys in the motcle fill use
                        // 2; toSubsetNameArray drops the category, so it must be supplied again
                        // here.
                        short category = 1;
                        SubsetKey subsetKey = SubsetKey.parse(category, corpusSubId);
                        catkeyArray[length] = subsetKey;
                        length++;
                    } catch (ParseException pe) {
                    }
                }
            }
            SubsetKey[] finalCatKeyArray = compare(catkeyArray, length);
            if (finalCatKeyArray.length > 0) {
                ficheSelectOptions.setCorpusKeyArray(finalCatKeyArray);
            }
        }
        String[] redacteurArray = ficheSelectOptionsBean.getRedacteurArray();
        if (redacteurArray != null) {
            RedacteurKey[] redacteurKeyArray = new RedacteurKey[redacteurArray.length];
            int length = 0;
            // Each entry goes straight to RedacteurKey.parse, without the null or empty check used
            // for subset names; an entry that throws ParseException is dropped.
            for (int i = 0; i < redacteurKeyArray.length; i++) {
                try {
                    RedacteurKey redacteurKey = RedacteurKey.parse(redacteurArray[i]);
                    redacteurKeyArray[length] = redacteurKey;
                    length++;
                } catch (ParseException pe) {
                }
            }
            // Same trimming as compare: with 3 strings of which 1 fails, the 2 parsed keys are
            // copied into a 2-slot array.
            if (length < redacteurKeyArray.length) {
                RedacteurKey[] finalKeyArray = new RedacteurKey[length];
                System.arraycopy(redacteurKeyArray, 0, finalKeyArray, 0, length);
                redacteurKeyArray = finalKeyArray;
            }
            if (redacteurKeyArray.length > 0) {
                ficheSelectOptions.setRedacteurKeyArray(redacteurKeyArray);
            }
        }
        // A null range string leaves the target's range list unchanged.
        RangeList rangeList = getRangeList(ficheSelectOptionsBean.getRange());
        if (rangeList != null) {
            ficheSelectOptions.setRangeList(rangeList);
        }
    }

    /**
     * Returns null for a null string without parsing; otherwise it returns whatever
     * RangeUtils.positiveRangeParse produces, and callers set the range only when that result is
     * non-null.
     */
    private static RangeList getRangeList(String rangeString) {
        if (rangeString == null) {
            return null;
        }
        return RangeUtils.positiveRangeParse(rangeString);
    }

    /**
     * Keeps only each key's subset name, in the same order and at the same length, so the fill
     * methods must supply the category again when parsing.
     */
    private static String[] toSubsetNameArray(SubsetKey[] keyArray) {
        int length = keyArray.length;
        String[] nameArray = new String[length];
        for (int i = 0; i < length; i++) {
            nameArray[i] = keyArray[i].getSubsetName();
        }
        return nameArray;
    }

    /**
     * Returns the given array itself when every slot is used, and otherwise copies the first
     * length entries into a new array; length 0 yields an empty array, which callers treat as
     * nothing to set.
     */
    private static SubsetKey[] compare(SubsetKey[] array, int length) {
        if (length == array.length) {
            return array;
        }
        SubsetKey[] newArray = new SubsetKey[length];
        System.arraycopy(array, 0, newArray, 0, length);
        return newArray;
    }

}
