/*
 * Identifies a subset by a category number and a name, with string form "<category>_<name>", for
 * example "corpus_books". Instances are interned in a shared map keyed by that string. Both parse
 * methods return the cached key when it exists, and otherwise validate the input and build a new
 * key. build wraps parse and turns ParseException into IllegalArgumentException.
 */
package net.ixsavex.basedefiches;

import java.text.ParseException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import net.ixsavex.util.text.StringUtils;

public final class SubsetKey implements Comparable {


    /**
     * Maps each key string to its SubsetKey; every constructor registers the new key here, and
     * both parse paths read it first.
     */
    private final static Map<String, SubsetKey> internMap = new ConcurrentHashMap<String, SubsetKey>();
    public final static short CATEGORY_CORPUS = 1;
    public final static short CATEGORY_THESAURUS = 2;
    public final static short CATEGORY_SPHERE = 3;
    public final static short CATEGORY_DOCUMENT = 4;
    public final static short CATEGORY_ALBUM = 5;
    private String subsetKeyString;
    private String subsetName;
    private short category = 0;
    /**
     * Created during static initialisation after internMap, which the constructor writes into.
     * parse(CATEGORY_DOCUMENT, "x") returns this instance.
     */
    public final static SubsetKey DOCUMENT_SUBSET = new SubsetKey(SubsetKey.CATEGORY_DOCUMENT, "x");

    private SubsetKey(short category, String subsetName) {
        this(toKeyString(category, subsetName), category, subsetName);
    }

    private SubsetKey(String subsetKeyString, short category, String subsetName) {
        this.category = category;
        // Interning both strings lets equal keys share the same String objects.
        this.subsetKeyString = subsetKeyString.intern();
        this.subsetName = subsetName.intern();
        intern(this);
    }

    /**
     * Returns the mapped key for this category and name when present; otherwise builds a new one,
     * which its constructor registers.
     */
    private static SubsetKey initSubsetKey(short category, String subsetName) {
        String subsetKeyString = toKeyString(category, subsetName);
        SubsetKey subsetKey = internMap.get(subsetKeyString);
        if (subsetKey != null) {
            return subsetKey;
        }
        return new SubsetKey(subsetKeyString, category, subsetName);
    }

    private static synchronized void intern(SubsetKey subsetKey) {
        internMap.put(subsetKey.subsetKeyString, subsetKey);
    }

    private static String toKeyString(short category, String subsetName) {
        StringBuilder buf = new StringBuilder();
        buf.append(categoryToString(category));
        buf.append("_");
        buf.append(subsetName);
        return buf.toString();
    }

    /**
     * Document keys accept only the name "x" and return DOCUMENT_SUBSET. Any category outside 1 to
     * 5 throws IllegalArgumentException, not ParseException. Other names go through
     * StringUtils.checkTechnicalName before being looked up or built.
     */
    public static SubsetKey parse(short category, String subsetName) throws ParseException {
        if (category == CATEGORY_DOCUMENT) {
            if (subsetName.equals("x")) {
                return SubsetKey.DOCUMENT_SUBSET;
            } else {
                throw new ParseException("unknown document subsetName : " + subsetName, 1);
            }
        } else if ((category < CATEGORY_CORPUS) || (category > CATEGORY_ALBUM)) {
            throw new IllegalArgumentException("wrong category value");
        } else {
            StringUtils.checkTechnicalName(subsetName, false);
        }
        return initSubsetKey(category, subsetName);
    }

    /**
     * A key string already in the map is returned without re-validation. Otherwise the string is
     * split at the first underscore: "corpus_my_base" gives category word "corpus" and name
     * "my_base". A missing, leading or trailing underscore, or an unknown category word, gives a
     * ParseException with the shown offset.
     */
    public static SubsetKey parse(String subsetKeyString) throws ParseException {
        if (subsetKeyString == null) {
            throw new ParseException("string null", 0);
        }
        SubsetKey subsetKey = internMap.get(subsetKeyString);
        if (subsetKey != null) {
            return subsetKey;
        }
        int underscore = subsetKeyString.indexOf('_');
        if (underscore == -1) {
            throw new ParseException("missing '_' character", subsetKeyString.length() - 1);
        }
        if (underscore == 0) {
            throw new ParseException("starts with '_' character", 0);
        }
        if (underscore == subsetKeyString.length() - 1) {
            throw new ParseException("ends with '_' character", subsetKeyString.length() - 1);
        }
        short c = 0;
        try {
            c = categoryToShort(subsetKeyString.substring(0, underscore));
        } catch (IllegalArgumentException iae) {
            throw new ParseException("wrong category string: " + subsetKeyString.substring(0, underscore), underscore - 1);
        }
        return parse(c, subsetKeyString.substring(underscore + 1));
    }

    /**
     * Turns ParseException into an unchecked IllegalArgumentException that keeps its message.
     */
    public static SubsetKey build(short category, String subsetName) {
        try {
            return parse(category, subsetName);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public static SubsetKey build(String value) {
        try {
            return parse(value);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public String getSubsetName() {
        return subsetName;
    }

    public short getCategory() {
        return category;
    }

    /**
     * Category plus ten times the name hash, which agrees for equal keys. Example: category 1 and
     * name hash 5 give 51; int overflow wraps.
     */
    public int hashCode() {
        return category + subsetName.hashCode() * 10;
    }

    /**
     * Compares category and name only; subsetKeyString is derived from both.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SubsetKey)) {
            return false;
        }
        SubsetKey otherSubsetKey = (SubsetKey) obj;
        return ((otherSubsetKey.category == category) && (otherSubsetKey.subsetName.equals(subsetName)));
    }

    /**
     * Names of one character are excluded here, as in each is...Subset test.
     */
    public boolean isCorpusSubset() {
        if (category != CATEGORY_CORPUS) {
            return false;
        } else {
            return (subsetName.length() != 1);
        }
    }

    public boolean isThesaurusSubset() {
        if (category != CATEGORY_THESAURUS) {
            return false;
        } else {
            return (subsetName.length() != 1);
        }
    }

    public boolean isSphereSubset() {
        if (category != CATEGORY_SPHERE) {
            return false;
        } else {
            return (subsetName.length() != 1);
        }
    }

    public boolean isAlbumSubset(){
        if (category != CATEGORY_ALBUM){
            return false;
        } else {
            return (subsetName.length() != 1);
        }
    }

    /**
     * Ordre par catégorie puis par subsetName ;
     * dans une même catégorie, les noms d'un seul caractère passent en premier.
     */
    public int compareTo(Object obj) {
        // A non-SubsetKey argument throws ClassCastException at the cast. Example: corpus "a"
        // against corpus "books" have the same category; "a" has length 1, so the result is -1.
        if (obj == this) {
            return 0;
        }
        SubsetKey subsetkey = (SubsetKey) obj;
        if (category < subsetkey.category) {
            return -1;
        } else if (category > subsetkey.category) {
            return 1;
        }
        if (subsetName.length() == 1) {
            if (subsetkey.subsetName.length() == 1) {
                return subsetName.compareTo(subsetkey.subsetName);
            } else {
                return -1;
            }
        } else {
            if (subsetkey.subsetName.length() == 1) {
                return 1;
            } else {
                return subsetName.compareTo(subsetkey.subsetName);
            }
        }
    }

    /**
     * The interned "<category>_<name>" string, which parse(String) accepts back.
     */
    public String toString() {
        return subsetKeyString;
    }

    /**
     * Turns category numbers into the prefix words of key strings; categoryToShort is the inverse,
     * and both throw IllegalArgumentException on any other input.
     */
    public static String categoryToString(short category) {
        switch (category) {
            case CATEGORY_CORPUS:
                return "corpus";
            case CATEGORY_THESAURUS:
                return "thesaurus";
            case CATEGORY_SPHERE:
                return "sphere";
            case CATEGORY_DOCUMENT:
                return "document";
            case CATEGORY_ALBUM:
                return"album";
            default:
                throw new IllegalArgumentException("wrong croisementCategory value");
        }
    }

    public static short categoryToShort(String croisementCategory) {
        if (croisementCategory.equals("corpus")) {
            return CATEGORY_CORPUS;
        } else if (croisementCategory.equals("thesaurus")) {
            return SubsetKey.CATEGORY_THESAURUS;
        } else if (croisementCategory.equals("sphere")) {
            return SubsetKey.CATEGORY_SPHERE;
        } else if (croisementCategory.equals("document")) {
            return SubsetKey.CATEGORY_DOCUMENT;
        } else if(croisementCategory.equals("album")){
            return SubsetKey.CATEGORY_ALBUM;
        } else {
            throw new IllegalArgumentException("Wrong category string");
        }
    }
}
