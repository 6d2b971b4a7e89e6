/*
 * Holds the settings of a field that opens a picker, with each category stored as a short
 * constant. The two static methods convert a category between its short value and its lowercase
 * name, each the inverse of the other. Either method throws IllegalArgumentException for a value
 * it does not know.
 */
package fr.belradex.bdfserver.servlets.util;

/**
 * Parameters of a field that calls a picker (pioche): the id of the calling element, the picker
 * category, the javascript function to call, the id of the link and the path back to the root.
 * The categories 1, 2 and 3 keep the names of the subset categories (corpus, thesaurus, sphere).
 */
public class AppelantParameters {

    /**
     * The values skip 4 and 5, so the two conversions accept only these six.
     */
    public final static short CORPUS_CATEGORY = 1;
    public final static short THESAURUS_CATEGORY = 2;
    public final static short SPHERE_CATEGORY = 3;
    public final static short LANGUE_CATEGORY = 6;
    public final static short PAYS_CATEGORY = 7;
    public final static short GEOCODAGE_CATEGORY = 8;
    /**
     * These fields have package access, so classes of this package can read or set them without
     * the accessors.
     */
    String appelantId;
    short category;
    String javascriptFunction;
    String linkId;
    String path;

    public String getAppelantId() {
        return appelantId;
    }

    public void setAppelantId(String appelantId) {
        this.appelantId = appelantId;
    }

    public void setCategory(short category) {
        this.category = category;
    }

    public String getJavascriptFunction() {
        return javascriptFunction;
    }

    public void setJavascriptFunction(String javascriptFunction) {
        this.javascriptFunction = javascriptFunction;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * For example, 2 gives "thesaurus", while 4 falls to the default case and throws.
     */
    public static String categoryToString(short category) {
        switch (category) {
            case CORPUS_CATEGORY:
                return "corpus";
            case THESAURUS_CATEGORY:
                return "thesaurus";
            case SPHERE_CATEGORY:
                return "sphere";
            case LANGUE_CATEGORY:
                return "langue";
            case PAYS_CATEGORY:
                return "pays";
            case GEOCODAGE_CATEGORY:
                return "geocodage";
            default:
                throw new IllegalArgumentException("wrong category value: " + category);
        }
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive: "Corpus" throws
     * IllegalArgumentException. A null category throws NullPointerException at the first
     * comparison.
     */
    public static short categoryToShort(String category) {
        if (category.equals("corpus")) {
            return CORPUS_CATEGORY;
        } else if (category.equals("thesaurus")) {
            return THESAURUS_CATEGORY;
        } else if (category.equals("sphere")) {
            return SPHERE_CATEGORY;
        } else if (category.equals("langue")) {
            return LANGUE_CATEGORY;
        } else if (category.equals("pays")) {
            return PAYS_CATEGORY;
        } else if (category.equals("geocodage")) {
            return GEOCODAGE_CATEGORY;
        } else {
            throw new IllegalArgumentException("wrong category string: " + category);
        }
    }

}
