package net.ixsavex.util.conditions;

/**
 * Écriture des Condition, sous les noms des appelants récents ; Conditions fait le travail.
 */
public class ConditionUtils {

    private ConditionUtils() {
    }

    public static String conditionToString(Condition condition) {
        return Conditions.conditionGroupToString((ConditionGroup) condition);
    }

}
