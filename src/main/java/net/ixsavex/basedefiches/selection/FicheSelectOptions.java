/*
 * Holds the criteria of one fiche selection: corpus keys, ranges of corpus ids, title conditions,
 * motcle options with their combine mode, redacteurs and spheres. The setters for arrays and range
 * lists turn empty input into null, so a null test elsewhere also covers empty input.
 * containsOption reports whether any criterion is set. A new instance sets no criterion and has a
 * combine mode of 1.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.primitives.RangeList;

/**
 * Options of a selection of fiches. A null value means "no restriction"; empty arrays and lists
 * become null.
 */
public class FicheSelectOptions {

    private SubsetKey[] corpusKeyArray;
    /**
     * Ranges of idcorpus values; FicheSelector keeps a fiche only if its idcorpus falls in one of
     * them.
     */
    private RangeList rangeList;
    private ConditionGroup titreConditionGroup;
    private MotcleSelectOptions[] motcleSelectOptionsArray;
    /**
     * Starts at 1, the and mode; it is read only when motcle options are set.
     */
    private short motcleSelectMode = 1;
    private RedacteurKey[] redacteurKeyArray;
    private SubsetKey[] sphereKeyArray;
    private PoidsCondition poidsCondition;

    public FicheSelectOptions() {
    }

    public SubsetKey[] getCorpusKeyArray() {
        return corpusKeyArray;
    }

    public void setCorpusKeyArray(SubsetKey[] corpusKeyArray) {
        // An empty array is stored as null, so getCorpusKeyArray never returns an empty array; the
        // other array setters follow the same rule.
        if ((corpusKeyArray != null) && (corpusKeyArray.length == 0)) {
            corpusKeyArray = null;
        }
        this.corpusKeyArray = corpusKeyArray;
    }

    public RangeList getRangeList() {
        return rangeList;
    }

    public void setRangeList(RangeList rangeList) {
        // The same rule applies to a RangeList, tested through size(): zero ranges is stored as
        // null.
        if ((rangeList != null) && (rangeList.size() == 0)) {
            rangeList = null;
        }
        this.rangeList = rangeList;
    }

    public ConditionGroup getTitreConditionGroup() {
        return titreConditionGroup;
    }

    public void setTitreConditionGroup(ConditionGroup titreConditionGroup) {
        // Not normalized: a group with no conditions stays set, and FicheSelector then accepts
        // every titre.
        this.titreConditionGroup = titreConditionGroup;
    }

    public MotcleSelectOptions[] getMotcleSelectOptionsArray() {
        return motcleSelectOptionsArray;
    }

    public void setMotcleSelectOptionsArray(MotcleSelectOptions[] motcleSelectOptionsArray) {
        if ((motcleSelectOptionsArray != null) && (motcleSelectOptionsArray.length == 0)) {
            motcleSelectOptionsArray = null;
        }
        this.motcleSelectOptionsArray = motcleSelectOptionsArray;
    }

    /**
     * 1 (and) or 2 (or): how the motcle options combine.
     */
    public short getMotcleSelectMode() {
        return motcleSelectMode;
    }

    public void setMotcleSelectMode(short motcleSelectMode) {
        // Stored as given, with no range check.
        this.motcleSelectMode = motcleSelectMode;
    }

    public RedacteurKey[] getRedacteurKeyArray() {
        return redacteurKeyArray;
    }

    public void setRedacteurKeyArray(RedacteurKey[] redacteurKeyArray) {
        if ((redacteurKeyArray != null) && (redacteurKeyArray.length == 0)) {
            redacteurKeyArray = null;
        }
        this.redacteurKeyArray = redacteurKeyArray;
    }

    public SubsetKey[] getSphereKeyArray() {
        return sphereKeyArray;
    }

    public void setSphereKeyArray(SubsetKey[] sphereKeyArray) {
        if ((sphereKeyArray != null) && (sphereKeyArray.length == 0)) {
            sphereKeyArray = null;
        }
        this.sphereKeyArray = sphereKeyArray;
    }

    public boolean containsOption() {
        // True as soon as one field is non-null; because the setters map empty input to null, an
        // empty array does not count as an option.
        return (corpusKeyArray != null) || (rangeList != null) || (titreConditionGroup != null) || (motcleSelectOptionsArray != null) || (redacteurKeyArray != null) || (sphereKeyArray != null) || (poidsCondition != null);
    }

}
