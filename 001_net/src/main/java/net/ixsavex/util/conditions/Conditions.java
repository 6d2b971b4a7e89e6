/*
 * Static helpers that parse, test, convert and combine the short-coded text conditions.
 * parseConditionGroup and parseContentCondition read a semicolon-separated wildcard syntax into
 * ContentConditionBean objects that feed ConditionGroup, and conditionGroupToString and
 * contentConditionToString write that syntax back. accept tests one condition against a string,
 * optionally through a Collator, and toSQL renders a condition as a LIKE or IS NULL fragment.
 * getState, merge and the two mode tables form the state algebra ConditionGroup relies on. The
 * remaining methods translate between type codes and two distinct string notations.
 */
package net.ixsavex.util.conditions;

import java.text.Collator;

import net.ixsavex.util.text.StringUtils;

public class Conditions implements ConditionsConstants {

    private Conditions() {

    }

    /**
     * Matching is exact and case-sensitive, so "AND" or null gives defaultValue.
     */
    public static short modeToShort(String s, short defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        if (s.equals("and")) {
            return MODE_AND;
        } else if (s.equals("or")) {
            return MODE_OR;
        }
        return defaultValue;
    }

    /**
     * Only MODE_AND and MODE_OR are accepted; any other value throws IllegalArgumentException, and
     * ConditionsXMLStorage.appendConditionGroup calls this for every group it writes.
     */
    public static String modeToString(short mode) {
        switch (mode) {
            case Conditions.MODE_AND:
                return "and";
            case Conditions.MODE_OR:
                return "or";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Any value other than MODE_AND, including one that is not a mode at all, gives MODE_AND.
     */
    public static short getModeInverse(short mode) {
        if (mode == MODE_AND) {
            return MODE_OR;
        } else {
            return MODE_AND;
        }
    }

    /**
     * EST_VIDE and EST_NON_VIDE accept a null target. Every other type reads the length of both
     * the target and the condition text, so both must be non-null. All equality checks go through
     * compare, so with a Collator two strings it deems equal match even when their chars differ.
     */
    public static boolean accept(ContentCondition condition, String targetString, Collator collator) {
        boolean result = false;
        short type = condition.getConditionType();
        String test = condition.getText();
        if (type == Conditions.EST_VIDE) {
            result = ((targetString == null) || (targetString.length() == 0));
        } else if (type == Conditions.EST_NON_VIDE) {
            result = ((targetString != null) && (targetString.length() > 0));
        } else {
            int testLen = test.length();
            int s_len = targetString.length();
            // A text longer than the target can be neither the target nor its prefix, suffix or
            // substring, so any negated type is met at once. This early return also keeps the
            // substring calls below in range.
            if (Conditions.isExcludingPartConditionType(type)) {
                if (testLen > s_len) {
                    return true;
                } else if (type == Conditions.NE_CORRESPOND_PAS_A) {
                    result = compare(targetString, test, collator) != 0;
                } else if (type == Conditions.NE_COMMENCE_PAS_PAR) {
                    result = compare(targetString.substring(0, testLen), test, collator) != 0;
                } else if (type == Conditions.NE_FINIT_PAS_PAR) {
                    result = compare(targetString.substring(s_len - testLen), test, collator) != 0;
                } else {
                    // Slides a window of testLen chars across the target. For "abcd" and "bc",
                    // nblooping is 3 and the windows are "ab", "bc" and "cd", so the match at
                    // index 1 makes the result false. Each window is compared whole rather than
                    // searched with indexOf, so Collator equivalence applies.
                    int nblooping = s_len - testLen + 1;
                    result = true;
                    for (int i = 0; i < nblooping; i++) {
                        String compared = targetString.substring(i, i + testLen);
                        if (compare(compared, test, collator) == 0) {
                            result = false;
                            break;
                        }
                    }
                }
            } else {
                // A target shorter than the text fails every positive type at once. With an empty
                // text, COMMENCE_PAR, FINIT_PAR and the substring scan pass for any non-null
                // target, because the piece compared is "".
                if (s_len < testLen) {
                    return false;
                } else if (type == Conditions.CORRESPOND_A) {
                    result = compare(targetString, test, collator) == 0;
                } else if (type == Conditions.COMMENCE_PAR) {
                    result = compare(targetString.substring(0, testLen), test, collator) == 0;
                } else if (type == Conditions.FINIT_PAR) {
                    result = compare(targetString.substring(s_len - testLen), test, collator) == 0;
                } else {
                    int nblooping = s_len - testLen + 1;
                    result = false;
                    for (int i = 0; i < nblooping; i++) {
                        String compared = targetString.substring(i, i + testLen);
                        if (compare(compared, test, collator) == 0) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Without a Collator, String.compareTo gives exact, case-sensitive equality.
     */
    private static int compare(String s1, String s2, Collator c) {
        if (c != null) {
            return c.compare(s1, s2);
        } else {
            return s1.compareTo(s2);
        }
    }

    /**
     * Only a ';', '!' or '*' anywhere in the input switches to the full syntax in AND mode; a '%'
     * or '..' alone does not. Otherwise, each space-separated token becomes a CONTIENT condition.
     * For example, "red car" gives CONTIENT "red" and CONTIENT "car", which AND-merge to state P
     * with both in the including list.
     */
    public static ConditionGroup parseSimpleConditionGroup(String input) {
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char carac = input.charAt(i);
            switch (carac) {
                case ';':
                case '!':
                case '*':
                    return parseConditionGroup(input, MODE_AND);
            }
        }
        ConditionGroup conditionGroup = new ConditionGroup(MODE_AND);
        String[] tokens = StringUtils.getCleanedTokens(input, ' ');
        for (String token : tokens) {
            ContentConditionBean conditionBean = new ContentConditionBean();
            conditionBean.setConditionType(CONTIENT);
            conditionBean.setText(token);
            conditionGroup.addContentCondition(conditionBean);
        }
        return conditionGroup;
    }

    /**
     * Splits on each ';' not preceded by a backslash. A backslash before ';' is dropped, and a
     * backslash before any other char is kept together with that char. Example: "abc*;!x\;y" gives
     * the segments "abc*" and "!x;y". Empty segments, and blank ones for which
     * parseContentCondition returns null, add nothing.
     */
    public static ConditionGroup parseConditionGroup(String input, short mode) {
        ConditionGroup conditionGroup = new ConditionGroup(mode);
        int len = input.length();
        boolean besc = false;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char carac = input.charAt(i);
            if (besc) {
                if (carac != ';') {
                    buf.append('\\');
                }
                buf.append(carac);
                besc = false;
            } else {
                switch (carac) {
                    case ';':
                        if (buf.length() > 0) {
                            String contentconditioninput = buf.toString();
                            if (parseContentCondition(contentconditioninput) != null) {
                                conditionGroup.addContentCondition(parseContentCondition(contentconditioninput));
                            }
                            buf = new StringBuilder();
                        }
                        break;
                    case '\\':
                        besc = true;
                        break;
                    default:
                        buf.append(carac);
                }
            }
        }
        // A backslash at the very end has no char after it, so it is restored here rather than
        // lost.
        if (besc) {
            buf.append('\\');
        }
        // The last segment has no closing ';', so it is parsed after the loop.
        ContentConditionBean conditionBean = parseContentCondition(buf.toString());
        if (conditionBean != null) {
            conditionGroup.addContentCondition(conditionBean);
        }
        return conditionGroup;
    }

    /**
     * An optional leading '!' negates the condition, and a leading and/or trailing '*', '%' or
     * '..' picks the type. Example: "!*abc*" gives NE_CONTIENT_PAS with text "abc", "..abc" gives
     * FINIT_PAR "abc", and a plain "abc" gives CORRESPOND_A. Null or blank input gives null.
     */
    public static ContentConditionBean parseContentCondition(String input) {
        ContentConditionBean conditionBean = new ContentConditionBean();
        if (input == null) {
            return null;
        }
        String s = input.trim();
        if (s.length() == 0) {
            return null;
        }
        boolean exclusion = (s.charAt(0) == '!');
        // A lone "!" returns EST_VIDE without any text being set.
        if (exclusion && (s.length() == 1)) {
            conditionBean.setConditionType(EST_VIDE);
            return conditionBean;
        }
        if (exclusion) {
            s = s.substring(1);
        }
        boolean inclusionavant = false;
        boolean inclusionapres = false;
        // s has at least one char here, because the input was non-blank and a lone '!' has already
        // returned.
        if ((s.charAt(0) == '*') || (s.charAt(0) == '%')) {
            inclusionavant = true;
            s = s.substring(1);
        } else if (s.startsWith("..")) {
            inclusionavant = true;
            s = s.substring(2);
        }
        s = StringUtils.cleanString(s);
        int len = s.length();
        int conditionType;
        // When no text remains after cleaning, the condition only tests for presence: EST_VIDE
        // with '!', EST_NON_VIDE without.
        if (s.length() == 0) {
            if (exclusion) {
                conditionType = EST_VIDE;
            } else {
                conditionType = EST_NON_VIDE;
            }
        } else {
            // The trailing wildcard is looked for in the cleaned text, after any leading wildcard
            // was removed.
            if ((s.charAt(len - 1) == '*') || (s.charAt(len - 1) == '%')) {
                inclusionapres = true;
                s = s.substring(0, len - 1);
            } else if (s.endsWith("..")) {
                inclusionapres = true;
                s = s.substring(0, len - 2);
            }
            if (inclusionavant) {
                if (inclusionapres) {
                    if (exclusion) {
                        conditionType = NE_CONTIENT_PAS;
                    } else {
                        conditionType = CONTIENT;
                    }
                } else {
                    if (exclusion) {
                        conditionType = NE_FINIT_PAS_PAR;
                    } else {
                        conditionType = FINIT_PAR;
                    }
                }
            } else if (inclusionapres) {
                if (exclusion) {
                    conditionType = NE_COMMENCE_PAS_PAR;
                } else {
                    conditionType = COMMENCE_PAR;
                }
            } else if (exclusion) {
                conditionType = NE_CORRESPOND_PAS_A;
            } else {
                conditionType = CORRESPOND_A;
            }
        }
        conditionBean.setConditionType((short) conditionType);
        conditionBean.setText(s);
        return conditionBean;
    }

    /**
     * Builds a new bean carrying the same text. An unknown type becomes -1.
     */
    public static ContentConditionBean toOpposite(ContentConditionBean contentConditionBean) {
        ContentConditionBean result = new ContentConditionBean();
        result.setConditionType(getOppositeConditionType(contentConditionBean.getConditionType()));
        result.setText(contentConditionBean.getText());
        return result;
    }

    /**
     * Each of the ten types is paired with its negation, so applying this twice to a type gives it
     * back. Any other value gives -1.
     */
    public static short getOppositeConditionType(short conditionType) {
        switch (conditionType) {
            case EST_VIDE:
                return EST_NON_VIDE;
            case EST_NON_VIDE:
                return EST_VIDE;
            case COMMENCE_PAR:
                return NE_COMMENCE_PAS_PAR;
            case FINIT_PAR:
                return NE_FINIT_PAS_PAR;
            case CONTIENT:
                return NE_CONTIENT_PAS;
            case CORRESPOND_A:
                return NE_CORRESPOND_PAS_A;
            case NE_COMMENCE_PAS_PAR:
                return COMMENCE_PAR;
            case NE_FINIT_PAS_PAR:
                return FINIT_PAR;
            case NE_CONTIENT_PAS:
                return CONTIENT;
            case NE_CORRESPOND_PAS_A:
                return CORRESPOND_A;
            default:
                return -1;
        }
    }

    /**
     * Returns a fragment beginning with a space, meant to follow a column expression. The '%' and
     * '_' of the text are escaped with '!', as accept() reads them as plain characters. An unknown
     * type gives an empty string.
     */
    public static String toSQL(ContentConditionBean conditionBean) {
        StringBuilder buf = new StringBuilder();
        switch (conditionBean.getConditionType()) {
            case Conditions.COMMENCE_PAR:
                buf.append(" LIKE '");
                preparation(buf, conditionBean);
                buf.append("%'");
                break;
            case Conditions.FINIT_PAR:
                buf.append(" LIKE '%");
                preparation(buf, conditionBean);
                buf.append("'");
                break;
            case Conditions.CONTIENT:
                buf.append(" LIKE '%");
                preparation(buf, conditionBean);
                buf.append("%'");
                break;
            case Conditions.CORRESPOND_A:
                buf.append(" LIKE '");
                preparation(buf, conditionBean);
                buf.append("'");
                break;
            case Conditions.EST_VIDE:
                buf.append(" IS NULL");
                break;
            case Conditions.NE_COMMENCE_PAS_PAR:
                buf.append(" NOT LIKE '");
                preparation(buf, conditionBean);
                buf.append("%'");
                break;
            case Conditions.NE_FINIT_PAS_PAR:
                buf.append(" NOT LIKE '%");
                preparation(buf, conditionBean);
                buf.append("'");
                break;
            case Conditions.NE_CONTIENT_PAS:
                buf.append(" NOT LIKE '%");
                preparation(buf, conditionBean);
                buf.append("%'");
                break;
            case Conditions.NE_CORRESPOND_PAS_A:
                buf.append(" NOT LIKE '");
                preparation(buf, conditionBean);
                buf.append("'");
                break;
            case Conditions.EST_NON_VIDE:
                buf.append(" IS NOT NULL");
                break;
        }
        // The ESCAPE clause is added only for the eight LIKE-based types, matching the '!'
        // prefixes that preparation writes. IS NULL and IS NOT NULL have no pattern to escape.
        short type = conditionBean.getConditionType();
        if ((isIncludingPartConditionType(type)) || (isExcludingPartConditionType(type))) {
            buf.append(" ESCAPE '!'");
        }
        return buf.toString();
    }

    /**
     * Doubles each single quote so the text stays inside the SQL string literal, and puts '!'
     * before '%', '_' and '!'. Example: "l'eau_2" becomes "l''eau!_2".
     */
    private static void preparation(StringBuilder buf, ContentConditionBean conditionBean) {
        String condition = conditionBean.getText();
        int len = condition.length();
        for (int i = 0; i < len; i++) {
            char carac = condition.charAt(i);
            if (carac == '\'') {
                buf.append("''");
            } else if ((carac == '%') || (carac == '_') || (carac == '!')) {
                buf.append('!');
                buf.append(carac);
            } else {
                buf.append(carac);
            }
        }
    }

    /**
     * The four negated pattern types. getState maps them to PA, and ConditionGroup keeps them in
     * its excluding list.
     */
    public static boolean isExcludingPartConditionType(short conditionType) {
        return ((conditionType == NE_COMMENCE_PAS_PAR) || (conditionType == NE_FINIT_PAS_PAR) || (conditionType == NE_CONTIENT_PAS) || (conditionType == NE_CORRESPOND_PAS_A));
    }

    /**
     * The four positive pattern types. getState maps them to P, and ConditionGroup keeps them in
     * its including list.
     */
    public static boolean isIncludingPartConditionType(short conditionType) {
        return ((conditionType == COMMENCE_PAR) || (conditionType == FINIT_PAR) || (conditionType == CONTIENT) || (conditionType == CORRESPOND_A));
    }

    /**
     * Writes the group's rebuilt conditions, not the ones originally added, joined by ';'. Each
     * ';' inside a condition is escaped as "\;" so that parseConditionGroup splits the string back
     * correctly. Example: an AND group given "!*" and "*" is in state X and writes "!*;*". State U
     * or N gives "", and the mode is not part of the string.
     */
    public static String conditionGroupToString(ConditionGroup conditionGroup) {
        ConditionGroupBean bean = conditionGroup.toConditionGroupBean();
        StringBuilder buf = new StringBuilder();
        ContentConditionBean[] contentConditionBeanArray = bean.getContentConditionBeanArray();
        if ((contentConditionBeanArray == null) || (contentConditionBeanArray.length == 0)) {
            return "";
        }
        for (int i = 0; i < contentConditionBeanArray.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            buf.append(contentConditionToString(contentConditionBeanArray[i]).replace(";", "\\;"));
        }
        return buf.toString();
    }

    /**
     * Writes the '*' form of the syntax that parseContentCondition reads. An unknown type gives
     * "".
     */
    public static String contentConditionToString(ContentCondition contentCondition) {
        String condition = contentCondition.getText();
        switch (contentCondition.getConditionType()) {
            case Conditions.COMMENCE_PAR:
                return condition + '*';
            case Conditions.FINIT_PAR:
                return '*' + condition;
            case Conditions.CONTIENT:
                return '*' + condition + '*';
            case Conditions.CORRESPOND_A:
                return condition;
            case Conditions.EST_VIDE:
                return "!*";
            case Conditions.NE_COMMENCE_PAS_PAR:
                return '!' + condition + '*';
            case Conditions.NE_FINIT_PAS_PAR:
                return "!*" + condition;
            case Conditions.NE_CONTIENT_PAS:
                return "!*" + condition + '*';
            case Conditions.NE_CORRESPOND_PAS_A:
                return '!' + condition;
            case Conditions.EST_NON_VIDE:
                return "*";
        }
        return "";
    }

    /**
     * A notation in which '.' marks where the text stands relative to '*', read back by
     * conditionToShort. It differs from typeToString: here COMMENCE_PAR is ".*" and CORRESPOND_A
     * is "=", while there they are "*." and ".", so the two must not be mixed.
     */
    public static String conditionTypeToString(short conditionType) {
        switch (conditionType) {
            case Conditions.COMMENCE_PAR:
                return ".*";
            case Conditions.FINIT_PAR:
                return "*.";
            case Conditions.CONTIENT:
                return "*.*";
            case Conditions.CORRESPOND_A:
                return "=";
            case Conditions.EST_VIDE:
                return "!*";
            case Conditions.NE_COMMENCE_PAS_PAR:
                return "!.*";
            case Conditions.NE_FINIT_PAS_PAR:
                return "!*.";
            case Conditions.NE_CONTIENT_PAS:
                return "!*.*";
            case Conditions.NE_CORRESPOND_PAS_A:
                return "!=";
            case Conditions.EST_NON_VIDE:
                return "*";
        }
        return "";
    }

    /**
     * An unrecognised string gives CORRESPOND_A rather than an error, and a null string throws
     * NullPointerException.
     */
    public static short conditionToShort(String conditionString) {
        if (conditionString.equals(".*")) {
            return Conditions.COMMENCE_PAR;
        } else if (conditionString.equals("*.")) {
            return Conditions.FINIT_PAR;
        } else if (conditionString.equals("*.*")) {
            return Conditions.CONTIENT;
        } else if (conditionString.equals("=")) {
            return Conditions.CORRESPOND_A;
        } else if (conditionString.equals("!*")) {
            return Conditions.EST_VIDE;
        } else if (conditionString.equals("!.*")) {
            return Conditions.NE_COMMENCE_PAS_PAR;
        } else if (conditionString.equals("!*.")) {
            return Conditions.NE_FINIT_PAS_PAR;
        } else if (conditionString.equals("!*.*")) {
            return Conditions.NE_CONTIENT_PAS;
        } else if (conditionString.equals("!=")) {
            return Conditions.NE_CORRESPOND_PAS_A;
        } else if (conditionString.equals("*")) {
            return Conditions.EST_NON_VIDE;
        }
        return Conditions.CORRESPOND_A;
    }

    /**
     * Any value outside the ten types also falls into FAMILLE_INCLUSION.
     */
    public static short getFamilleTypeCondition(short conditionType) {
        switch (conditionType) {
            case EST_VIDE:
                return Conditions.FAMILLE_ABSENT;
            case EST_NON_VIDE:
                return Conditions.FAMILLE_PRESENT;
            case COMMENCE_PAR:
                return Conditions.FAMILLE_INCLUSION;
            case FINIT_PAR:
                return Conditions.FAMILLE_INCLUSION;
            case CONTIENT:
                return Conditions.FAMILLE_INCLUSION;
            case CORRESPOND_A:
                return Conditions.FAMILLE_INCLUSION;
            case NE_COMMENCE_PAS_PAR:
                return Conditions.FAMILLE_EXCLUSION;
            case NE_FINIT_PAS_PAR:
                return Conditions.FAMILLE_EXCLUSION;
            case NE_CONTIENT_PAS:
                return Conditions.FAMILLE_EXCLUSION;
            case NE_CORRESPOND_PAS_A:
                return Conditions.FAMILLE_EXCLUSION;
            default:
                return Conditions.FAMILLE_INCLUSION;
        }
    }

    /**
     * Only the ten types are accepted. Anything else throws, and
     * ConditionGroup.addContentCondition lets that exception propagate.
     */
    public static short getState(short conditionType) {
        switch (conditionType) {
            case EST_VIDE:
                return A;
            case EST_NON_VIDE:
                return T;
            case COMMENCE_PAR:
                return P;
            case FINIT_PAR:
                return P;
            case CONTIENT:
                return P;
            case CORRESPOND_A:
                return P;
            case NE_COMMENCE_PAS_PAR:
                return PA;
            case NE_FINIT_PAS_PAR:
                return PA;
            case NE_CONTIENT_PAS:
                return PA;
            case NE_CORRESPOND_PAS_A:
                return PA;
            default:
                throw new IllegalArgumentException("unknown conditionType");
        }
    }


    /**
     * U counts as no state yet, so the first state passes straight through, and equal states stay
     * as they are. Any other pair goes to the table for the mode, and any mode other than MODE_AND
     * uses the OR table. Example: in AND mode, A followed by P gives X.
     */
    public static short merge(short mode, short state1, short state2) {
        if (state1 == U) {
            return state2;
        } else if (state1 == state2) {
            return state1;
        } else if (mode == MODE_AND) {
            return mergeAndMode(state1, state2);
        } else {
            return mergeOrMode(state1, state2);
        }
    }

    /**
     * Under AND, X absorbs every later state and N yields to it. Examples: A with T or P gives X,
     * A with PA stays A, and T with PA gives P. A state2 of U, N or X leaves state1 unchanged. A
     * state1 of U, which only a direct call can pass, throws.
     */
    public static short mergeAndMode(short state1, short state2) {
        if (state1 == X) {
            return X;
        } else if (state1 == N) {
            return state2;
        } else if (state1 == A) {
            switch (state2) {
                case A:
                    return A;
                case T:
                    return X;
                case P:
                    return X;
                case PA:
                    return A;
                default:
                    return state1;
            }
        } else if (state1 == T) {
            switch (state2) {
                case A:
                    return X;
                case T:
                    return T;
                case P:
                    return P;
                case PA:
                    return P;
                default:
                    return state1;
            }
        } else if (state1 == P) {
            switch (state2) {
                case A:
                    return X;
                case T:
                    return P;
                case P:
                    return P;
                case PA:
                    return P;
                default:
                    return state1;
            }
        } else if (state1 == PA) {
            switch (state2) {
                case A:
                    return A;
                case T:
                    return P;
                case P:
                    return P;
                case PA:
                    return PA;
                default:
                    return state1;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Under OR the roles swap: X yields to the next state and N absorbs it. Examples: T with A or
     * PA gives N, A with P gives PA, and T with P stays T. An unexpected state2 and a state1 of U
     * are handled as in mergeAndMode.
     */
    public static short mergeOrMode(short state1, short state2) {
        if (state1 == X) {
            return state2;
        } else if (state1 == N) {
            return N;
        } else if (state1 == A) {
            switch (state2) {
                case A:
                    return A;
                case T:
                    return N;
                case P:
                    return PA;
                case PA:
                    return PA;
                default:
                    return state1;
            }
        } else if (state1 == T) {
            switch (state2) {
                case A:
                    return N;
                case T:
                    return T;
                case P:
                    return T;
                case PA:
                    return N;
                default:
                    return state1;
            }
        } else if (state1 == P) {
            switch (state2) {
                case A:
                    return PA;
                case T:
                    return T;
                case P:
                    return P;
                case PA:
                    return PA;
                default:
                    return state1;
            }
        } else if (state1 == PA) {
            switch (state2) {
                case A:
                    return PA;
                case T:
                    return N;
                case P:
                    return PA;
                case PA:
                    return PA;
                default:
                    return state1;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static boolean isImpossibleState(short state) {
        return (state == X);
    }

    public static boolean isNeutralState(short state) {
        return ((state == U) || (state == N));
    }

    public static boolean isNotEmptyState(short state) {
        return (state == T);
    }

    /**
     * PA counts as empty and also as part, so a PA state answers true to both isEmptyState and
     * isPartState.
     */
    public static boolean isEmptyState(short state) {
        return ((state == A) || (state == PA));
    }

    public static boolean isPartState(short state) {
        return ((state == P) || (state == PA));
    }

    /**
     * Only the four positive pattern types are accepted, each mapped to its own int; anything else
     * throws.
     */
    public static int toTextConstants(short s) {
        switch (s) {
            case COMMENCE_PAR:
                return 1;
            case FINIT_PAR:
                return 2;
            case CONTIENT:
                return 3;
            case CORRESPOND_A:
                return 0;
            default:
                throw new IllegalArgumentException("wrong condition value");
        }
    }

    /**
     * The notation that ConditionsXMLStorage stores in the type attribute; typeToShort is its
     * inverse. An unknown value throws rather than giving "".
     */
    public static String typeToString(short s) {
        switch (s) {
            case COMMENCE_PAR:
                return "*.";
            case FINIT_PAR:
                return ".*";
            case CONTIENT:
                return "*.*";
            case CORRESPOND_A:
                return ".";
            case EST_VIDE:
                return "!*";
            case NE_COMMENCE_PAS_PAR:
                return "!*.";
            case NE_FINIT_PAS_PAR:
                return "!.*";
            case NE_CONTIENT_PAS:
                return "!*.*";
            case NE_CORRESPOND_PAS_A:
                return "!.";
            case EST_NON_VIDE:
                return "*";
            default:
                throw new IllegalArgumentException("wrong type value = " + s);
        }
    }

    /**
     * Unlike conditionToShort, an unrecognised string throws IllegalArgumentException, which
     * ConditionsXMLStorage catches in order to skip that condition.
     */
    public static short typeToShort(String s) {
        if (s.equals("*.")) {
            return COMMENCE_PAR;
        } else if (s.equals(".*")) {
            return FINIT_PAR;
        } else if (s.equals("*.*")) {
            return CONTIENT;
        } else if (s.equals(".")) {
            return CORRESPOND_A;
        } else if (s.equals("!*")) {
            return EST_VIDE;
        } else if (s.equals("!*.")) {
            return NE_COMMENCE_PAS_PAR;
        } else if (s.equals("!.*")) {
            return NE_FINIT_PAS_PAR;
        } else if (s.equals("!*.*")) {
            return NE_CONTIENT_PAS;
        } else if (s.equals("!.")) {
            return NE_CORRESPOND_PAS_A;
        } else if (s.equals("*")) {
            return EST_NON_VIDE;
        } else {
            throw new IllegalArgumentException("wrong type value = " + s);
        }
    }

}
