package net.ixsavex.util.conditions;

/**
 * Conditions sur un texte reliées par un mode (ConditionsConstants.MODE_AND ou MODE_OR) ;
 * ConditionGroup en est la forme construite par Conditions.parseConditionGroup.
 */
public interface Condition {

    public short getMode();

    public short getState();

    public ContentConditionBean[] getContentConditionArray();

}
