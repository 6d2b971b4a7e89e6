/*
 * Represents the key of an included component: one of five shared constants, or a subset key with
 * an optional weight filter. parse turns a string into such a key. The five fixed names give back
 * the constants. Any other string is split on its last '_' when a positive integer follows it, and
 * the rest must parse to a thesaurus, corpus or album subset. Equality and hashing use only the
 * string form, so two parses of the same text give equal keys even though parse builds a new
 * object each time.
 */
package net.ixsavex.basedefiches.include;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;


/**
 * Clé d'un composant inclus dans une fiche : clé spéciale (association, liage, rattachement),
 * date, ou subset (thesaurus_xxx, corpus_xxx, album_xxx) suivi éventuellement d'un filtre sur
 * les poids (thesaurus_xxx_2).
 */
public final class IncludeKey {

    /**
     * The category codes are private and only compared with ==, so their values matter only in
     * being distinct.
     */
    private final static short SPECIAL_CATEGORY = 10;
    private final static short CHRONO_CATEGORY = 12;
    private final static short SUBSET_CATEGORY = 13;
    public final static IncludeKey ASSOCIATION = new IncludeKey("association", SPECIAL_CATEGORY);
    public final static IncludeKey LIAGE = new IncludeKey("liage", SPECIAL_CATEGORY);
    public final static IncludeKey RATTACHEMENT = new IncludeKey("rattachement", SPECIAL_CATEGORY);
    public final static IncludeKey DATE_CREATION = new IncludeKey("date_creation", CHRONO_CATEGORY);
    public final static IncludeKey DATE_MODIFICATION = new IncludeKey("date_modification", CHRONO_CATEGORY);
    private String keyString;
    private short category;
    private SubsetKey subsetKey;
    /**
     * -1 stands for no filter, and the string constructor leaves it at -1.
     */
    private int poidsFilter = -1;

    private IncludeKey(String keyString, short category) {
        this.keyString = keyString;
        this.category = category;
    }

    private IncludeKey(SubsetKey subsetKey, int poidsFilter) {
        this.subsetKey = subsetKey;
        this.category = SUBSET_CATEGORY;
        this.poidsFilter = poidsFilter;
        // For subset key "x" and filter 2 the string is "x_2", the form that parse splits back on
        // its last '_'.
        this.keyString = (poidsFilter == -1) ? subsetKey.toString() : subsetKey.toString() + "_" + poidsFilter;
    }

    /**
     * Null pour les clés spéciales et les dates.
     */
    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    /**
     * -1 sans filtre.
     */
    public int getPoidsFilter() {
        return poidsFilter;
    }

    public boolean isSpecialInclude() {
        return (category == SPECIAL_CATEGORY);
    }

    public boolean isChronoInclude() {
        return (category == CHRONO_CATEGORY);
    }

    public boolean isThesaurusInclude() {
        return (subsetKey != null) && (subsetKey.isThesaurusSubset());
    }

    public boolean isCorpusInclude() {
        return (subsetKey != null) && (subsetKey.isCorpusSubset());
    }

    public boolean isAlbumInclude() {
        return (subsetKey != null) && (subsetKey.isAlbumSubset());
    }

    @Override
    public String toString() {
        return keyString;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Because only keyString is compared, two keys with the same subset but different filters
        // are unequal.
        return (other instanceof IncludeKey) && (((IncludeKey) other).keyString.equals(keyString));
    }

    @Override
    public int hashCode() {
        return keyString.hashCode();
    }

    /**
     * Un entier positif après un second '_' est le filtre sur les poids.
     */
    public static IncludeKey parse(String s) throws ParseException {
        // A null string makes this switch throw NullPointerException.
        switch (s) {
            case "association":
                return ASSOCIATION;
            case "liage":
                return LIAGE;
            case "rattachement":
                return RATTACHEMENT;
            case "date_creation":
                return DATE_CREATION;
            case "date_modification":
                return DATE_MODIFICATION;
        }
        int poidsFilter = -1;
        String subsetKeyString = s;
        int first = s.indexOf('_');
        int last = s.lastIndexOf('_');
        // A single '_', as in "thesaurus_x", leaves first equal to last, so no filter is tried and
        // the whole string goes to SubsetKey.parse.
        if ((first != -1) && (last > first)) {
            try {
                poidsFilter = Integer.parseInt(s.substring(last + 1));
                // A suffix of 0 or a negative number such as "_-3" parses as an integer but is
                // refused, with the error offset just after the last '_'.
                if (poidsFilter < 1) {
                    throw new ParseException("poids filter must be positive", last + 1);
                }
                subsetKeyString = s.substring(0, last);
            } catch (NumberFormatException nfe) {
                // A non-numeric suffix, as in "corpus_a_b", stays part of the subset name.
                poidsFilter = -1;
            }
        }
        SubsetKey subsetKey = SubsetKey.parse(subsetKeyString);
        if ((!subsetKey.isThesaurusSubset()) && (!subsetKey.isCorpusSubset()) && (!subsetKey.isAlbumSubset())) {
            throw new ParseException("not an include subset : " + s, 0);
        }
        return new IncludeKey(subsetKey, poidsFilter);
    }

}
