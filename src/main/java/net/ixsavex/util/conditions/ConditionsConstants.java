/*
 * Short codes shared by the conditions code; ConditionGroup and Conditions implement this
 * interface to use them unqualified. It holds condition types 11 to 20, modes 1 and 2, families
 * 201 to 204, the states U to PA, and four cover codes.
 */
package net.ixsavex.util.conditions;

public interface ConditionsConstants {

    static final short COMMENCE_PAR = 11;
    static final short FINIT_PAR = 12;
    static final short CONTIENT = 13;
    static final short CORRESPOND_A = 14;
    static final short EST_VIDE = 15;
    static final short NE_COMMENCE_PAS_PAR = 16;
    static final short NE_FINIT_PAS_PAR = 17;
    static final short NE_CONTIENT_PAS = 18;
    static final short NE_CORRESPOND_PAS_A = 19;
    static final short EST_NON_VIDE = 20;
    static final short MODE_AND = 1;
    static final short MODE_OR = 2;
    static final short FAMILLE_ABSENT = 201;
    static final short FAMILLE_PRESENT = 202;
    static final short FAMILLE_INCLUSION = 203;
    static final short FAMILLE_EXCLUSION = 204;
    /**
     * U is the state a new ConditionGroup starts in, and isNeutralState treats U and N alike.
     */
    static final short U = 0;
    static final short N = 1;
    static final short X = 2;
    static final short A = 3;
    static final short T = 4;
    static final short P = 5;
    static final short PA = 6;
    static final short INDEPENDANT_COVER = 0;
    static final short IMPOSSIBLE_COVER = 1;
    static final short CONTAINS_COVER = 2;
    static final short ISCONTAINED_COVER = 3;

}
