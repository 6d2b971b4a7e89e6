/*
 * Names the columns of a thesaurus: a fixed set of special keys plus one label key per language,
 * each identified by a string. Every instance registers itself, as it is built, in a shared map
 * keyed by that string. Parse and the language factory therefore return the existing key for a
 * known string and build a new one only otherwise. Equality and hashing rest on the string alone,
 * and getDefaultFieldsArray assembles the column list for a thesaurus from its type and authorized
 * languages.
 */
package net.ixsavex.basedefiches.thesaurus.metadata;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * 
 * Identifiant d'un champ de thésaurus : champ spécial ou libellé dans une langue.
 * 
 */
public final class ThesaurusFieldKey {

    /**
     * Declared before the constants so it exists when their constructors call intern; moving it
     * below them would leave it null during class initialization.
     */
    private static final Map<String, ThesaurusFieldKey> internMap = new HashMap<String, ThesaurusFieldKey>();
    public final static ThesaurusFieldKey IDTHS = new ThesaurusFieldKey("idths");
    public final static ThesaurusFieldKey IDALPHA = new ThesaurusFieldKey("idalpha");
    public final static ThesaurusFieldKey PARENT_IDTHS = new ThesaurusFieldKey("parent_idths");
    public final static ThesaurusFieldKey PARENT_IDALPHA = new ThesaurusFieldKey("parent_idalpha");
    public final static ThesaurusFieldKey BABELIENLIB = new ThesaurusFieldKey("lib");
    public final static ThesaurusFieldKey BABELIENLANG = new ThesaurusFieldKey("lang");
    public final static ThesaurusFieldKey POSITION_LOCAL = new ThesaurusFieldKey("pos_loc");
    public final static ThesaurusFieldKey POSITION_GLOBAL = new ThesaurusFieldKey("pos_glob");
    public final static ThesaurusFieldKey LEVEL = new ThesaurusFieldKey("level");
    public final static short SPECIAL_CATEGORY = 0;
    public final static short LIB_CATEGORY = 1;
    private String fieldKeyString;
    private short category = SPECIAL_CATEGORY;
    /**
     * Stays 0 for the special keys, whose constructor never sets it.
     */
    private int langInteger;

    private ThesaurusFieldKey(String fieldKeyString) {
        this.fieldKeyString = fieldKeyString.intern();
        this.category = SPECIAL_CATEGORY;
        intern(this);
    }

    private ThesaurusFieldKey(short category, int langInteger) {
        this(toKeyString(category, langInteger), category, langInteger);
    }

    private ThesaurusFieldKey(String fieldKeyString, short category, int langInteger) {
        this.fieldKeyString = fieldKeyString.intern();
        this.category = category;
        this.langInteger = langInteger;
        intern(this);
    }

    /**
     * Returns the registered key for this category and language if there is one, otherwise builds
     * one, which registers itself; synchronized so two threads cannot build separate instances for
     * the same string.
     */
    private static synchronized ThesaurusFieldKey initThesaurusFieldKey(short category, int langInteger) {
        String fieldKeyString = toKeyString(category, langInteger);
        ThesaurusFieldKey thesaurusFieldKey = internMap.get(fieldKeyString);
        if (thesaurusFieldKey != null) {
            return thesaurusFieldKey;
        }
        return new ThesaurusFieldKey(fieldKeyString, category, langInteger);
    }

    /**
     * Label keys get the prefix "lib_" before the language text written by LangInteger; any other
     * category gets the language text alone.
     */
    private static String toKeyString(short category, int langInteger) {
        StringBuilder buf = new StringBuilder();
        switch (category) {
            case LIB_CATEGORY:
                buf.append("lib_");
                break;
            default:
        }
        LangInteger.appendString(buf, langInteger);
        return buf.toString();
    }

    private static synchronized void intern(ThesaurusFieldKey thesaurusFieldKey) {
        internMap.put(thesaurusFieldKey.fieldKeyString, thesaurusFieldKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThesaurusFieldKey)) {
            return false;
        }
        // Compares strings rather than identity, so a separate instance with the same text still
        // matches a registered key.
        return ((ThesaurusFieldKey) obj).fieldKeyString.equals(fieldKeyString);
    }

    @Override
    public int hashCode() {
        return fieldKeyString.hashCode();
    }

    @Override
    public String toString() {
        return fieldKeyString;
    }

    public boolean isSpecialThesaurusFieldKey() {
        return category == SPECIAL_CATEGORY;
    }

    public boolean isLibThesaurusFieldKey() {
        return category == LIB_CATEGORY;
    }

    public short getCategory() {
        return category;
    }

    public int getLangInteger() {
        return langInteger;
    }

    /**
     * Special keys such as "idths" come straight from the map; "lib_" followed by a language that
     * LangInteger can parse yields a new label key, which registers itself, and anything else
     * throws.
     */
    public static synchronized ThesaurusFieldKey parse(String fieldKeyString) throws ParseException {
        ThesaurusFieldKey thesaurusFieldKey = internMap.get(fieldKeyString);
        if (thesaurusFieldKey != null) {
            return thesaurusFieldKey;
        }
        if (fieldKeyString.startsWith("lib_")) {
            String langString = fieldKeyString.substring(4);
            try {
                int langInteger = LangInteger.parse(langString);
                return new ThesaurusFieldKey(LIB_CATEGORY, langInteger);
            } catch (LangIntegerException lie) {
                // Error offset 4 points just past the "lib_" prefix, where the language text
                // starts.
                throw new ParseException("wrong lang :" + langString, 4);
            }
        }
        throw new ParseException("unkown thesaurusfieldkey : " + fieldKeyString, 0);
    }


    /**
     * Type 3 gets a fixed four-key list. Otherwise the list starts with IDTHS and PARENT_IDTHS,
     * type 2 adds IDALPHA and PARENT_IDALPHA, and one label key per authorized language follows in
     * array order. For example, type 2 with three languages gives length 7, with labels at indexes
     * 4 to 6.
     */
    public static ThesaurusFieldKey[] getDefaultFieldsArray(ThesaurusMetadata thesaurusMetadata) {
        short thesaurusType = thesaurusMetadata.getThesaurusType();
        if (thesaurusType == 3) {
            return new ThesaurusFieldKey[]{IDTHS, PARENT_IDTHS, BABELIENLANG, BABELIENLIB};
        }
        int[] langIntegerArray = thesaurusMetadata.getAuthorizedLangIntegerArray();
        ThesaurusFieldKey[] result;
        int len = langIntegerArray.length;
        int startBABELIEN = 2;
        if (thesaurusType == 2) {
            result = new ThesaurusFieldKey[2 + 2 + len];
            result[2] = ThesaurusFieldKey.IDALPHA;
            result[3] = ThesaurusFieldKey.PARENT_IDALPHA;
            startBABELIEN = 4;
        } else {
            result = new ThesaurusFieldKey[2 + len];
        }
        result[0] = ThesaurusFieldKey.IDTHS;
        result[1] = ThesaurusFieldKey.PARENT_IDTHS;
        for (int i = 0; i < langIntegerArray.length; i++) {
            result[startBABELIEN + i] = ThesaurusFieldKey.initThesaurusFieldKey(ThesaurusFieldKey.LIB_CATEGORY, langIntegerArray[i]);
        }
        return result;
    }

}
