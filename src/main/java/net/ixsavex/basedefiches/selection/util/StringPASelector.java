/*
 * Tests strings against the content conditions of a ConditionGroup, comparing text with a Collator
 * for the given language. newInstance builds a selector only for a non-null group whose state
 * passes Conditions.isPartState and returns null otherwise, so callers must check for null.
 * isSelected settles empty input itself, then runs an AND or OR pass over the including conditions
 * followed by the excluding ones.
 */
package net.ixsavex.basedefiches.selection.util;

import java.text.Collator;

import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.conditions.ContentConditionBean;
import net.ixsavex.util.langinteger.LangInteger;

public class StringPASelector {

    private ContentConditionBean[] excludingArray;
    private ContentConditionBean[] includingArray;
    private Collator collator;
    private short mode;

    private StringPASelector(ConditionGroup conditionGroup, int langInteger) {
        collator = Collator.getInstance(LangInteger.getLocale(langInteger));
        // PRIMARY strength makes comparisons ignore case and accents, so "Été" and "ete" compare
        // as equal.
        collator.setStrength(Collator.PRIMARY);
        excludingArray = conditionGroup.getExcludingContentConditionBeanArray();
        includingArray = conditionGroup.getIncludingContentConditionBeanArray();
        mode = conditionGroup.getMode();
    }

    public boolean isSelected(String s, boolean acceptEmpty) {
        // Null and empty strings never reach the conditions; acceptEmpty alone decides their
        // result.
        if ((s == null) || (s.length() == 0)) {
            if (acceptEmpty) {
                return true;
            } else {
                return false;
            }
        }
        // mode 1: every condition must accept the string
        if (mode == 1) {
            return isAndAccepted(s);
        } else {
            return isOrAccepted(s);
        }
    }

    /**
     * Stops at the first condition that rejects s; with both arrays empty it returns true.
     */
    private boolean isAndAccepted(String s) {
        for (int i = 0; i < includingArray.length; i++) {
            if (!Conditions.accept(includingArray[i], s, collator)) {
                return false;
            }
        }
        for (int i = 0; i < excludingArray.length; i++) {
            if (!Conditions.accept(excludingArray[i], s, collator)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns at the first condition that accepts s; with both arrays empty it returns false.
     */
    private boolean isOrAccepted(String s) {
        for (int i = 0; i < includingArray.length; i++) {
            if (Conditions.accept(includingArray[i], s, collator)) {
                return true;
            }
        }
        for (int i = 0; i < excludingArray.length; i++) {
            if (Conditions.accept(excludingArray[i], s, collator)) {
                return true;
            }
        }
        return false;
    }

    public static StringPASelector newInstance(ConditionGroup conditionGroup, int langInteger) {
        if (conditionGroup == null) {
            return null;
        }
        if (!Conditions.isPartState(conditionGroup.getState())) {
            return null;
        }
        return new StringPASelector(conditionGroup, langInteger);
    }

}
