package net.ixsavex.util.conditions;

/**
 * Read-only view of a condition: one of the type constants and its text.
 */
public interface ContentCondition extends ConditionsConstants {

    /**
     * EST_VIDE, EST_NON_VIDE, COMMENCE_PAR, FINIT_PAR, CONTIENT, CORRESPOND_A, NE_COMMENCE_PAS_PAR, NE_FINIT_PAS_PAR, NE_CONTIENT_PAS ou NE_CORRESPOND_PAS_A.
     */
    public short getConditionType();

    public String getText();


}
