/*
 * Holds the criteria for selecting motcles: idths and level ranges, a thesaurus key restriction,
 * an idalpha flag, a field condition and a poids condition. Setters turn empty range lists and key
 * arrays into null, so a null value means "not set". isEmpty and containsOption both rely on that
 * null convention.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;

public class MotcleSelectOptions {

    private RangeList idthsRangeList;
    private RangeList levelRangeList;
    private SubsetKey[] thesaurusKeyArray;
    private boolean idalphaOnly;
    private Condition fieldCondition;
    private PoidsCondition poidsCondition;

    public MotcleSelectOptions() {

    }

    /**
     * Copies references only, so the range lists, key array and conditions are shared with the
     * original.
     */
    public MotcleSelectOptions(MotcleSelectOptions original) {
        this.idthsRangeList = original.idthsRangeList;
        this.levelRangeList = original.levelRangeList;
        this.thesaurusKeyArray = original.thesaurusKeyArray;
        this.fieldCondition = original.fieldCondition;
        this.idalphaOnly = original.idalphaOnly;
        this.poidsCondition = original.poidsCondition;
    }

    public RangeList getIdthsRangeList() {
        return idthsRangeList;
    }

    public void setIdthsRangeList(RangeList idthsRangeList) {
        // Null or empty is stored as null. Emptiness is checked before positivity, so an empty
        // list never throws.
        if ((idthsRangeList == null) || (idthsRangeList.size() == 0)) {
            this.idthsRangeList = null;
            return;
        }
        if (!RangeUtils.isPositiveRangeList(idthsRangeList)) {
            throw new IllegalArgumentException("rangeList is not positive");
        }
        this.idthsRangeList = idthsRangeList;
    }

    public RangeList getLevelRangeList() {
        return levelRangeList;
    }

    public void setLevelRangeList(RangeList levelRangeList) {
        // Unlike the idths setter, no positivity check is made.
        if ((levelRangeList == null) || (levelRangeList.size() == 0)) {
            this.levelRangeList = null;
            return;
        }
        this.levelRangeList = levelRangeList;
    }

    public SubsetKey[] getThesaurusKeyArray() {
        return thesaurusKeyArray;
    }

    public void setThesaurusKeyArray(SubsetKey[] thesaurusKeyArray) {
        // An empty array becomes null, meaning no restriction, while null stays null.
        if ((thesaurusKeyArray != null) && (thesaurusKeyArray.length == 0)) {
            this.thesaurusKeyArray = null;
        } else {
            this.thesaurusKeyArray = thesaurusKeyArray;
        }
    }

    /**
     * Only the field condition, the two ranges and the poids condition make options non-empty;
     * thesaurus keys and idalphaOnly do not.
     */
    public boolean isEmpty() {
        if (fieldCondition != null) {
            return false;
        }
        if (idthsRangeList != null) {
            return false;
        }
        if (levelRangeList != null) {
            return false;
        }
        if (poidsCondition != null) {
            return false;
        }
        return true;
    }

    public void setFieldCondition(Condition fieldCondition) {
        this.fieldCondition = fieldCondition;
    }

    public Condition getFieldCondition() {
        return fieldCondition;
    }

    /**
     * The condition group read from the definitions and the beans is the field condition.
     */
    public void initConditionGroup(ConditionGroup conditionGroup) {
        this.fieldCondition = conditionGroup;
    }

    public ConditionGroup getSourceConditionGroup() {
        // Returns null when the field condition is absent or is not a ConditionGroup.
        return (fieldCondition instanceof ConditionGroup) ? (ConditionGroup) fieldCondition : null;
    }

    public boolean isIdalphaOnly() {
        return idalphaOnly;
    }

    public void setIdalphaOnly(boolean idalphaOnly) {
        this.idalphaOnly = idalphaOnly;
    }

    public PoidsCondition getPoidsCondition() {
        return poidsCondition;
    }

    public void setPoidsCondition(PoidsCondition poidsCondition) {
        this.poidsCondition = poidsCondition;
    }

    /**
     * Differs from isEmpty by also counting thesaurusKeyArray; idalphaOnly is counted by neither.
     */
    public boolean containsOption() {
        if (idthsRangeList != null) {
            return true;
        }
        if (levelRangeList != null) {
            return true;
        }
        if (thesaurusKeyArray != null) {
            return true;
        }
        if (fieldCondition != null) {
            return true;
        }
        if (poidsCondition != null) {
            return true;
        }
        return false;
    }

}
