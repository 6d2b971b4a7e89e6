/*
 * Static helpers for text conditions. parseConditionGroup splits a semicolon-separated string into
 * pieces and hands each one to parseContentCondition, which turns its marker syntax into a
 * ContentConditionBean added to a ConditionGroup. accept tests a string against one condition
 * through a Collator, and toSQL renders one condition as a LIKE or NULL test. Other methods map
 * types to their negations, to two short notations and back, and to states. merge folds those
 * states one condition at a time under mode 1 ("and") or 2 ("or").
 */
package net.ixsavex.util.conditions;

import java.text.Collator;

import net.ixsavex.util.text.StringUtils;

/**
 * Regroupe les fonctions utiles lorsqu'on manipule des conditions.
 * A l'intérieur de la classe Conditions, "previous" signifie précédent.
 *
 * Types de condition : 11 commence par, 12 finit par, 13 contient, 14 égal,
 * 15 vide, 16 à 19 les négations de 11 à 14, 20 non vide.
 */
public class Conditions implements ConditionsConstants {

    /**
     * Every member is static, so no instance is ever needed.
     */
    private Conditions() {
    }

    /**
     * Matching is exact and case-sensitive, so "AND" or " and" falls back to defaut just like null
     * does.
     */
    public static short modeToShort(String chainemode, short defaut) {
        if (chainemode == null) {
            return defaut;
        }
        if (chainemode.equals("and")) {
            return 1;
        } else if (chainemode.equals("or")) {
            return 2;
        }
        return defaut;
    }

    /**
     * This is the reverse of modeToShort. Any code other than 1 or 2 throws, and
     * appendConditionGroup relies on this when it writes the mode attribute.
     */
    public static String modeToString(short choix) {
        switch (choix) {
            case 1:
                return "and";
            case 2:
                return "or";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Only 1 maps to 2; every other value, including 2 itself and invalid codes, maps to 1.
     */
    public static short getModeInverse(short mode) {
        if (mode == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Comparisons go through collator, so what counts as equal follows its strength. Types 15 and
     * 20 only look at chaine and accept null. Every other type reads the length of both chaine and
     * the condition text, so both must be non-null there.
     */
    public static boolean accept(ContentConditionBean contentConditionBean, String chaine, Collator collator) {
        short typeCondition = contentConditionBean.getConditionType();
        String contenu = contentConditionBean.getText();
        // A null chaine counts as empty, the same as "".
        if (typeCondition == 15) {
            return ((chaine == null) || (chaine.length() == 0));
        }
        if (typeCondition == 20) {
            return ((chaine != null) && (chaine.length() > 0));
        }

        // Every later comparison uses a slice of chaine exactly taille1 characters long, so the
        // collator always compares slices of equal length.
        int taille1 = contenu.length();
        int taille2 = chaine.length();
        if (Conditions.isExcludingPartConditionType(typeCondition)) {
            // Text longer than the string cannot be its prefix, suffix, part or whole, so every
            // negation holds. For example, text "abcd" against "ab" gives true.
            if (taille1 > taille2) {
                return true;
            }
            if (typeCondition == 19) {
                return (collator.compare(chaine, contenu) != 0);
            }
            if (typeCondition == 16) {
                // For type 16 with text "ab", the string "abc" yields the prefix "ab", which
                // compares equal, so the result is false.
                return (collator.compare(chaine.substring(0, taille1), contenu) != 0);
            }
            if (typeCondition == 17) {
                // For type 17 the suffix starts at taille2 - taille1. For "xyz" with text "yz",
                // that is substring(1), which is "yz".
                return (collator.compare(chaine.substring(taille2 - taille1), contenu) != 0);
            }
            //NOT_CONTAIN
            for (int i = 0; i < ((taille2 - taille1) + 1); i++) {
                // For type 18 a window of taille1 characters slides over all taille2 - taille1 + 1
                // start positions, and any single match rejects the string. With "abcd" and "bc"
                // the windows are "ab", "bc" and "cd". An empty text matches at position 0.
                if (collator.compare(chaine.substring(i, i + taille1), contenu) == 0) {
                    return false;
                }
            }
            // No window matched, so the string does not contain the text.
            return true;
        } else {
            // For types 11 to 14 a text longer than the string can never match.
            if (taille1 > taille2) {
                return false;
            }
            if (typeCondition == 14) {
                return (collator.compare(chaine, contenu) == 0);
            }
            if (typeCondition == 11) {
                // Type 11 compares the first taille1 characters, the same slice type 16 uses.
                return (collator.compare(chaine.substring(0, taille1), contenu) == 0);
            }
            if (typeCondition == 12) {
                // Type 12 compares the last taille1 characters.
                return (collator.compare(chaine.substring(taille2 - taille1), contenu) == 0);
            }
            //CONTAIN
            for (int i = 0; i < ((taille2 - taille1) + 1); i++) {
                // This is the same scan as for type 18, but the first match accepts. Any type not
                // handled above, such as 0, also ends up here and is treated as contains.
                if (collator.compare(chaine.substring(i, i + taille1), contenu) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The result comes from a ContentCover built for this call alone. With the shown ContentCover
     * it is 3 when both beans are type 14 with equal text, and 0 otherwise.
     */
    public static short cover(ContentConditionBean bean1, ContentConditionBean bean2) {
        ContentCover contentCover = new ContentCover(bean1, bean2);
        return contentCover.getCover();
    }

    /**
     * S'il s'agit d'un groupe composé d'une seule condition et cette condition est <code>!*</code>, alors le groupe contiendra une condition vide.
     * Dans les autres cas non significatifs (condition vide, condition =""), le groupe de condition sera vide
     */
    public static ConditionGroup parseConditionGroup(String conditions, short mode) {
        // The group takes the mode as given; it is not checked here.
        ConditionGroup conditionGroup = new ConditionGroup(mode);
        int length = conditions.length();
        // This is true while a backslash has been read but the character after it has not yet been
        // handled.
        boolean previousEscaped = false;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char carac = conditions.charAt(i);
            if (previousEscaped) {
                // Only "\;" drops its backslash and yields a literal ';' inside the condition. Any
                // other escaped character keeps the backslash, so "\*" stays "\*" for
                // parseContentCondition.
                if (carac != ';') {
                    buf.append('\\');
                }
                buf.append(carac);
                previousEscaped = false;
            } else {
                // An unescaped ';' closes the current piece. An empty piece, as in ";;", is
                // skipped. A blank piece such as " " parses to null and adds nothing.
                if (carac == ';') {
                    if (buf.length() > 0) {
                        String condition = buf.toString();
                        ContentConditionBean bean = parseContentCondition(condition);
                        if (bean != null) {
                            conditionGroup.addContentCondition(parseContentCondition(condition));
                        }
                        // A new buffer starts the next piece; the old one has already been
                        // converted to text.
                        buf = new StringBuffer();
                    }
                } else if (carac == '\\') {
                    previousEscaped = true;
                } else {
                    buf.append(carac);
                }
            }
        }
        if (previousEscaped) {
            /* Le '\' à la fin d'une chaine rule signifique qu'il s'agit d'un '\' */
            buf.append('\\');
        }
        // The text after the last ';', or the whole string if there is none, is parsed here. For
        // example, "a*;\;b" splits into the pieces "a*" and ";b". A trailing ';' leaves an empty
        // buffer, which yields null.
        String condition = buf.toString();
        ContentConditionBean bean = parseContentCondition(condition);
        if (bean != null) {
            conditionGroup.addContentCondition(bean);
        }
        return conditionGroup;
    }

    /**
     * A leading '!' negates. A leading '*', '%' or ".." lets other text come before the condition
     * text, and a trailing one lets other text come after it. Markers at both ends give contains,
     * a marker only at the start gives ends-with, a marker only at the end gives starts-with, and
     * no marker gives equals. Null or blank input returns null.
     */
    public static ContentConditionBean parseContentCondition(String condition) {
        ContentConditionBean contentConditionBean = new ContentConditionBean();
        if (condition == null) {
            return null;
        }
        // Trimming happens before the first character is checked, so " !x" is still read as
        // negated.
        condition = condition.trim();
        if (condition.length() == 0) {
            return null;
        }
        boolean non = (condition.charAt(0) == '!');
        // A lone "!" means empty, type 15, and the text keeps the bean's default.
        if ((non) && (condition.length() == 1)) {
            contentConditionBean.setConditionType((short) 15);
            return contentConditionBean;
        }
        if (non) {
            condition = condition.substring(1);
        }
        String text = "";
        short conditionType = 0;
        boolean commence = false;
        // The condition cannot be empty here, because a lone "!" has already returned and other
        // input was non-blank after trimming.
        if ((condition.charAt(0) == '*') || (condition.charAt(0) == '%')) {
            commence = true;
            text = condition.substring(1);
        } else if (condition.startsWith("..")) {
            commence = true;
            text = condition.substring(2);
        } else {
            text = condition;
        }
        // StringUtils.cleanString runs before the trailing marker is looked for, so the end marker
        // is detected on the cleaned text.
        text = StringUtils.cleanString(text);
        int taille = text.length();
        // If nothing is left after the markers, only the negation matters: a negated condition is
        // empty (15), otherwise it is not empty (20).
        if (text.length() == 0) {
            if (non) {
                conditionType = 15;
            } else {
                conditionType = 20;
            }
        } else {
            boolean finit = false;
            // Only one trailing marker is removed: a single '*' or '%', or "..".
            if ((text.charAt(taille - 1) == '*') || (text.charAt(taille - 1) == '%')) {
                text = text.substring(0, taille - 1);
                finit = true;
            } else if (text.endsWith("..")) {
                text = text.substring(0, taille - 2);
                finit = true;
            }
            // Decision table. For example, "!*abc*" is negated with markers at both ends, so it
            // becomes type 18. "abc*" has only an end marker and becomes type 11.
            if (commence) {
                if (finit) {
                    if (non) {
                        conditionType = 18;
                    } else {
                        conditionType = 13;
                    }
                } else if (non) {
                    conditionType = 17;
                } else {
                    conditionType = 12;
                }
            } else if (finit) {
                if (non) {
                    conditionType = 16;
                } else {
                    conditionType = 11;
                }
            } else if (non) {
                conditionType = 19;
            } else {
                conditionType = 14;
            }
        }
        contentConditionBean.setConditionType(conditionType);
        contentConditionBean.setText(text);
        return contentConditionBean;
    }

    /**
     * This builds a new bean and leaves the argument unchanged. An unknown type becomes -1 in the
     * copy.
     */
    public static ContentConditionBean toOpposite(ContentConditionBean contentConditionBean) {
        ContentConditionBean nv = new ContentConditionBean();
        nv.setConditionType(getOppositeConditionType(contentConditionBean.getConditionType()));
        nv.setText(contentConditionBean.getText());
        return nv;
    }

    /**
     * Each type is paired with its negation: 11-14 with 16-19, and 15 with 20. Applying it twice
     * gives back any type from 11 to 20. Any other value yields -1.
     */
    public static short getOppositeConditionType(short conditionType) {
        switch (conditionType) {
            case 11:
                return 16;
            case 12:
                return 17;
            case 13:
                return 18;
            case 14:
                return 19;
            case 15:
                return 20;
            case 16:
                return 11;
            case 17:
                return 12;
            case 18:
                return 13;
            case 19:
                return 14;
            case 20:
                return 15;
            default:
                return -1;
        }
    }


    /**
     * The result starts with a space so it can follow a column name. Equality uses LIKE without
     * wildcards: the '%' and '_' of the text are escaped with '!', as accept() reads them as plain
     * characters. An unknown type yields an empty string.
     */
    public static String toSQL(ContentConditionBean contentConditionBean) {
        StringBuffer buf = new StringBuffer();
        // The switch appends only the operator and literal; the caller must write the column name
        // in front.
        switch (contentConditionBean.getConditionType()) {
            case 11: {
                buf.append(" LIKE '");
                preparation(buf, contentConditionBean);
                buf.append("%'");
                break;
            }
            case 12: {
                buf.append(" LIKE '%");
                preparation(buf, contentConditionBean);
                buf.append("'");
                break;
            }
            case 13: {
                buf.append(" LIKE '%");
                preparation(buf, contentConditionBean);
                buf.append("%'");
                break;
            }
            // Types 15 and 20 become NULL tests, and the condition text is not used.
            case 15: {
                buf.append(" IS NULL");
                break;
            }
            case 14: {
                buf.append(" LIKE '");
                preparation(buf, contentConditionBean);
                buf.append("'");
                break;
            }
            case 16: {
                buf.append(" NOT LIKE '");
                preparation(buf, contentConditionBean);
                buf.append("%'");
                break;
            }
            case 17: {
                buf.append(" NOT LIKE '%");
                preparation(buf, contentConditionBean);
                buf.append("'");
                break;
            }
            case 18: {
                buf.append(" NOT LIKE '%");
                preparation(buf, contentConditionBean);
                buf.append("%'");
                break;
            }
            case 20: {
                buf.append(" IS NOT NULL");
                break;
            }
            case 19: {
                buf.append(" NOT LIKE '");
                preparation(buf, contentConditionBean);
                buf.append("'");
                break;
            }
        }
        short type = contentConditionBean.getConditionType();
        // The ESCAPE clause is added only for types 11-14 and 16-19, whose text went through
        // preparation. For example, type 11 with text "50%" gives " LIKE '50!%%' ESCAPE '!'".
        if ((isIncludingPartConditionType(type)) || (isExcludingPartConditionType(type))) {
            buf.append(" ESCAPE '!'");
        }
        return buf.toString();
    }

    /**
     * Doubles single quotes so the text stays inside the SQL literal, and puts '!' before '%', '_'
     * and '!'. For example, O'Neil_2 becomes O''Neil!_2.
     */
    private static void preparation(StringBuffer buf, ContentConditionBean contentConditionBean) {
        String text = contentConditionBean.getText();
        for (int i = 0; i < text.length(); i++) {
            char carac = text.charAt(i);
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
     * These are the negated part types. Types 15 and 20 belong to neither this set nor
     * isIncludingPartConditionType.
     */
    public static boolean isExcludingPartConditionType(short conditionType) {
        return ((conditionType == 16)
                || (conditionType == 17)
                || (conditionType == 18)
                || (conditionType == 19));
    }

    /**
     * These are the positive part types, the only ones accepted by toTextConstants.
     */
    public static boolean isIncludingPartConditionType(short conditionType) {
        return ((conditionType == 11)
                || (conditionType == 12)
                || (conditionType == 13)
                || (conditionType == 14));
    }

    /**
     * Each condition is written in the marker syntax and joined with ';'. Every ';' inside a
     * condition becomes "\;", so parseConditionGroup splits at the same points. The mode is not
     * written. A null or empty array gives "".
     */
    public static String conditionGroupToString(ConditionGroup conditionGroup) {
        ConditionGroupBean conditionGroupBean = conditionGroup.toConditionGroupBean();
        StringBuffer buf = new StringBuffer();
        ContentConditionBean[] array = conditionGroupBean.getContentConditionBeanArray();
        if ((array == null) || (array.length == 0)) {
            return "";
        }
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            buf.append(contentConditionToString(array[i]).replace(";", "\\;"));
        }
        return buf.toString();
    }


    /**
     * This writes the '*' marker form that parseContentCondition reads. For example, type 18 with
     * "abc" gives "!*abc*", and type 20 gives "*". Unknown types give "".
     */
    public static String contentConditionToString(ContentConditionBean contentConditionBean) {
        String text = contentConditionBean.getText();
        switch (contentConditionBean.getConditionType()) {
            case 11:
                return text + "*";
            case 12:
                return "*" + text;
            case 13:
                return "*" + text + "*";
            case 15:
                return "!*";
            case 14:
                return text;
            case 16:
                return "!" + text + "*";
            case 17:
                return "!*" + text;
            case 18:
                return "!*" + text + "*";
            case 20:
                return "*";
            case 19:
                return "!" + text;
            default:
                return "";
        }
    }


    /**
     * This is a symbol notation whose reverse is conditionToShort. The same symbols stand for
     * other types in typeToString: ".*" is 11 here and 12 there. Unknown types give "".
     */
    public static String conditionTypeToString(short conditionType) {
        switch (conditionType) {
            case 11:
                return ".*";
            case 13:
                return "*.*";
            case 15:
                return "!*";
            case 14:
                return "=";
            case 12:
                return "*.";
            case 16:
                return "!.*";
            case 18:
                return "!*.*";
            case 20:
                return "*";
            case 19:
                return "!=";
            case 17:
                return "!*.";
            default:
                return "";
        }
    }

    /**
     * Unrecognised strings fall back to 14, whereas typeToShort throws. The argument must not be
     * null.
     */
    public static short conditionToShort(String chainecondition) {
        if (chainecondition.equals(".*")) {
            return 11;
        } else if (chainecondition.equals("*.")) {
            return 12;
        } else if (chainecondition.equals("*.*")) {
            return 13;
        } else if (chainecondition.equals("=")) {
            return 14;
        } else if (chainecondition.equals("!*")) {
            return 15;
        } else if (chainecondition.equals("!.*")) {
            return 16;
        } else if (chainecondition.equals("!*.")) {
            return 17;
        } else if (chainecondition.equals("!*.*")) {
            return 18;
        } else if (chainecondition.equals("!=")) {
            return 19;
        } else if (chainecondition.equals("*")) {
            return 20;
        } else {
            return 14;
        }
    }

    /**
     * Type 15 gives 201, 20 gives 202, and 16-19 give 204. Everything else, including 11-14 and
     * unknown values, gives 203.
     */
    public static short getFamilleTypeCondition(short typecondition) {
        switch (typecondition) {
            case 15:
                return 201;
            case 20:
                return 202;
            case 16:
            case 18:
            case 17:
            case 19:
                return 204;
            default:
                return 203;
        }
    }

    /**
     * This is a condition's starting state for merge. Type 15 gives 3, 20 gives 4, 11-14 give 5
     * and 16-19 give 6. These are the values the is…State predicates test. Other types throw.
     */
    public static short getState(short conditionType) {
        switch (conditionType) {
            case 15:
                return 3;
            case 20:
                return 4;
            case 16:
            case 18:
            case 17:
            case 19:
                return 6;
            case 11:
            case 13:
            case 12:
            case 14:
                return 5;
            default:
                throw new IllegalArgumentException("unknown conditionType");
        }
    }

    /**
     * State 0 is the start value, so the first added state is taken as it is, and merging equal
     * states changes nothing. For example, in mode 1, state 3 (from type 15) with state 4 (from
     * type 20) gives 2, the impossible state. In mode 2 the same pair gives 1.
     */
    public static short merge(short mode, short currentState, short addingState) {
        if (currentState == 0) {
            return addingState;
        }
        if (currentState == addingState) {
            return currentState;
        }
        if (mode == 1) {
            return mergeAndMode(currentState, addingState);
        } else {
            return mergeOrMode(currentState, addingState);
        }
    }

    /**
     * State 2 absorbs everything and state 1 passes addingState through. For example, 3 with 6
     * stays 3, while 4 with 5 or 6 gives 5. An addingState not listed, such as 1, leaves
     * currentState. A currentState outside 1 to 6 throws.
     */
    public static short mergeAndMode(short currentState, short addingState) {
        if (currentState == 2) {
            return 2;
        }
        if (currentState == 1) {
            return addingState;
        }
        if (currentState == 3) {
            switch (addingState) {
                case 4:
                case 5:
                    return 2;
                case 6:
                    return 3;
                default:
                    return currentState;
            }
        }
        if (currentState == 4) {
            switch (addingState) {
                case 3:
                    return 2;
                case 5:
                case 6:
                    return 5;
                default:
                    return currentState;
            }
        }
        if (currentState == 5) {
            switch (addingState) {
                case 3:
                    return 2;
                case 4:
                case 6:
                    return 5;
                default:
                    return currentState;
            }
        }
        if (currentState == 6) {
            switch (addingState) {
                case 3:
                    return 3;
                case 4:
                case 5:
                    return 5;
                default:
                    return currentState;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * The roles of 1 and 2 are swapped here: 2 passes addingState through and 1 absorbs. For
     * example, 4 with 3 or 6 gives 1, 5 with 3 gives 6, and 4 with 5 stays 4. A currentState
     * outside 1 to 6 throws.
     */
    public static short mergeOrMode(short currentState, short addingState) {
        if (currentState == 2) {
            return addingState;
        }
        if (currentState == 1) {
            return 1;
        }
        if (currentState == 3) {
            switch (addingState) {
                case 4:
                    return 1;
                case 5:
                case 6:
                    return 6;
                default:
                    return currentState;
            }
        }
        if (currentState == 4) {
            switch (addingState) {
                case 3:
                    return 1;
                case 5:
                    return 4;
                case 6:
                    return 1;
                default:
                    return currentState;
            }
        }
        if (currentState == 5) {
            switch (addingState) {
                case 3:
                    return 6;
                case 4:
                    return 4;
                case 6:
                    return 6;
                default:
                    return currentState;
            }
        }
        if (currentState == 6) {
            switch (addingState) {
                case 3:
                    return 6;
                case 4:
                    return 1;
                case 5:
                    return 6;
                default:
                    return currentState;
            }
        }
        throw new IllegalArgumentException();
    }

    public static boolean isImpossibleState(short state) {
        return (state == 2);
    }

    /**
     * Both the start value 0 and state 1 count as neutral.
     */
    public static boolean isNeutralState(short state) {
        return ((state == 0) || (state == 1));
    }

    public static boolean isNotEmptyState(short state) {
        return (state == 4);
    }

    /**
     * State 6 counts as empty here and also as a part state in isPartState.
     */
    public static boolean isEmptyState(short state) {
        return ((state == 3) || (state == 6));
    }

    public static boolean isPartState(short state) {
        return ((state == 5) || (state == 6));
    }

    /**
     * Only types 11-14 are accepted: 14 gives 0, 11 gives 1, 12 gives 2 and 13 gives 3.
     */
    public static int toTextConstants(short condition) {
        switch (condition) {
            case 14:
                return 0;
            case 11:
                return 1;
            case 12:
                return 2;
            case 13:
                return 3;
            default:
                throw new IllegalArgumentException("wrong condition value");
        }
    }

    /**
     * This notation is used for the XML type attribute. typeToShort reverses it exactly for all
     * ten types, and both throw on any other value.
     */
    public static String typeToString(short type) {
        switch (type) {
            case 14:
                return ".";
            case 11:
                return "*.";
            case 12:
                return ".*";
            case 13:
                return "*.*";
            case 19:
                return "!.";
            case 16:
                return "!*.";
            case 17:
                return "!.*";
            case 18:
                return "!*.*";
            case 20:
                return "*";
            case 15:
                return "!*";
            default:
                throw new IllegalArgumentException("wrong type value = " + type);
        }
    }

    /**
     * The argument must not be null. The exception for an unknown string is caught by
     * ConditionsXMLStorage, which then drops that condition.
     */
    public static short typeToShort(String type) {
        if (type.equals("*.")) {
            return 11;
        } else if (type.equals(".*")) {
            return 12;
        } else if (type.equals("*.*")) {
            return 13;
        } else if (type.equals(".")) {
            return 14;
        } else if (type.equals("!*")) {
            return 15;
        } else if (type.equals("!*.")) {
            return 16;
        } else if (type.equals("!.*")) {
            return 17;
        } else if (type.equals("!*.*")) {
            return 18;
        } else if (type.equals("!.")) {
            return 19;
        } else if (type.equals("*")) {
            return 20;
        } else {
            throw new IllegalArgumentException("wrong type value = " + type);
        }
    }


}
