package net.ixsavex.basedefiches.corpus.metadata;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Représente les clés d'inclusion valides.
 * <p>
 * Les clés valides sont:
 * <ul>
 * <li><code>association</code>, <code>liage</code>,
 * <code>rattachement</code>: clés spéciales</li>
 * <li><code>date_creation</code>, <code>date_modification</code>: clés
 * chronologiques</li>
 * <li><code>thesaurus_xxx</code>: thesaurus indexants (clé d'un subset de type
 * thésaurus)</li>
 * <li><code>corpus_xxx</code>: corpus liés (clé d'un subset de type
 * corpus)</li>
 * <li><code>album_xxx</code>: illustrations d'un album</li>
 * </ul>
 */
public final class IncludeKey {

    /**
     * Category codes stored in each instance. The is...IncludeKey predicates and acceptPoidsFilter
     * read them.
     */
    public final static short SPECIAL_CATEGORY = 10;
    public final static short INDEXATION_CATEGORY = 11;
    public final static short CHRONO_CATEGORY = 12;
    public final static short LIAGE_CATEGORY = 13;
    public final static short ALBUM_CATEGORY = 14;

    /**
     * parse returns these shared instances for the fixed names. Equality still compares the
     * string, so identity is not required.
     */
    public final static IncludeKey ASSOCIATION = new IncludeKey("association", SPECIAL_CATEGORY);
    public final static IncludeKey LIAGE = new IncludeKey("liage", SPECIAL_CATEGORY);
    public final static IncludeKey RATTACHEMENT = new IncludeKey("rattachement", SPECIAL_CATEGORY);
    public final static IncludeKey DATE_CREATION = new IncludeKey("date_creation", CHRONO_CATEGORY);
    public final static IncludeKey DATE_MODIFICATION = new IncludeKey("date_modification", CHRONO_CATEGORY);

    private String includeKey;
    private SubsetKey subsetKey;
    private short category;

    private IncludeKey(String includeKey, short category) {
        this.includeKey = includeKey;
        this.subsetKey = null;
        this.category = category;
    }

    /**
     * Category follows the subset: a corpus subset gives LIAGE_CATEGORY, an album subset
     * ALBUM_CATEGORY, any other subset INDEXATION_CATEGORY. The factory methods and parse restrict
     * which subsets reach this constructor.
     */
    private IncludeKey(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
        this.includeKey = subsetKey.toString();
        if (subsetKey.isCorpusSubset()) {
            this.category = LIAGE_CATEGORY;
        } else if (subsetKey.isAlbumSubset()) {
            this.category = ALBUM_CATEGORY;
        } else {
            this.category = INDEXATION_CATEGORY;
        }

    }

    public static IncludeKey createIndexationInstance(SubsetKey thesaurusKey) {
        if (!thesaurusKey.isThesaurusSubset()) {
            throw new IllegalArgumentException("thesaurusKey.isThesaurusSubset() == false");
        }
        return new IncludeKey(thesaurusKey);
    }

    public static IncludeKey createLiageInstance(SubsetKey corpusKey) {
        if (!corpusKey.isCorpusSubset()) {
            throw new IllegalArgumentException("thesaurusKey.isThesaurusSubset() == false");
        }
        return new IncludeKey(corpusKey);
    }

    /**
     * Fixed names are tested first, then the subset prefixes. If SubsetKey.parse returns a key of the
     * wrong kind, the factory throws IllegalArgumentException rather than ParseException.
     */
    public static IncludeKey parse(String includeKey) throws ParseException {
        if (includeKey.equals("association")) {
            return ASSOCIATION;
        } else if (includeKey.equals("liage")) {
            return LIAGE;
        } else if (includeKey.equals("rattachement")) {
            return RATTACHEMENT;
        } else if (includeKey.equals("date_creation")) {
            return DATE_CREATION;
        } else if (includeKey.equals("date_modification")) {
            return DATE_MODIFICATION;
        }
        if (includeKey.startsWith("thesaurus_")) {
            return createIndexationInstance(SubsetKey.parse(includeKey));
        }
        if (includeKey.startsWith("corpus_")) {
            return createLiageInstance(SubsetKey.parse(includeKey));
        }
        if (includeKey.startsWith("album_")) {
            return new IncludeKey(SubsetKey.parse(includeKey));
        }
        throw new ParseException("unkown fieldkey", 0);
    }

    /**
     * Unchecked variant of parse for keys expected to be valid. A ParseException becomes an
     * IllegalArgumentException with the same message.
     */
    public static IncludeKey build(String includeKey) {
        try {
            return parse(includeKey);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }


    public boolean isSpecialIncludeKey() {
        return (category == SPECIAL_CATEGORY);
    }

    public boolean isChronoIncludeKey() {
        return (category == CHRONO_CATEGORY);
    }

    public boolean isIndexationIncludeKey() {
        return (category == INDEXATION_CATEGORY);
    }

    public boolean isLiageIncludeKey() {
        return (category == LIAGE_CATEGORY);
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    /**
     * Only subset-based keys (indexation, liage and album) accept a poids filter.
     */
    public boolean acceptPoidsFilter() {
        return ((category == INDEXATION_CATEGORY) || (category == LIAGE_CATEGORY) || (category == ALBUM_CATEGORY));
    }

    @Override
    public String toString() {
        return includeKey;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof IncludeKey == false) {
            return false;
        }
        // Equality and hashCode both use only the string form, so they stay consistent.
        return ((IncludeKey) other).includeKey.equals(includeKey);
    }

    @Override
    public int hashCode() {
        return includeKey.hashCode();
    }
}
