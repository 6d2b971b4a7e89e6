/*
 * Carries the single name condition group used to build a RedacteurSelectUnit; the default null
 * group selects every redacteur. The copy constructor shares the same ConditionGroup object rather
 * than copying it.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.util.conditions.ConditionGroup;

public class RedacteurSelectOptions {

    private ConditionGroup nomcompletConditionGroup;

    public RedacteurSelectOptions() {

    }

    public RedacteurSelectOptions(RedacteurSelectOptions original) {
        this.nomcompletConditionGroup = original.nomcompletConditionGroup;
    }

    public ConditionGroup getNomcompletConditionGroup() {
        return nomcompletConditionGroup;
    }

    public void setNomcompletConditionGroup(ConditionGroup nomcompletConditionGroup) {
        this.nomcompletConditionGroup = nomcompletConditionGroup;
    }

}
