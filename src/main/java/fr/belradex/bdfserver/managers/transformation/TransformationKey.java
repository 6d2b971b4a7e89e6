/*
 * Identifies a transformation either by one of four fixed names or by the string form of a corpus
 * subset. Equality and hashing use only that string, so keys work as map keys. The fixed keys are
 * shared singletons, and parse hands those singletons back. Corpus keys carry a flag that lets
 * toCorpusKey turn them back into a SubsetKey. parse accepts a fixed name or any string starting
 * with "corpus_", and rejects anything else.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.io.Serializable;
import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public final class TransformationKey implements Serializable {

    public final static TransformationKey COMPILATION_TRANSFORMATIONKEY = new TransformationKey("compilation");
    public final static TransformationKey STATTHESAURUS_TRANSFORMATIONKEY = new TransformationKey("statthesaurus");
    public final static TransformationKey MOTCLE_TRANSFORMATIONKEY = new TransformationKey("motcle");
    public final static TransformationKey INVERSETHESAURUS_TRANSFORMATIONKEY = new TransformationKey("inversethesaurus");
    private String key;
    /**
     * True only for keys built from a corpus SubsetKey or parsed from a "corpus_" string; equals
     * and hashCode ignore it.
     */
    private boolean isCorpusTransformationKey;

    private TransformationKey(String key) {
        this.key = key;
        isCorpusTransformationKey = false;
    }

    private TransformationKey(String key, boolean isCorpusTransformationKey) {
        this.key = key;
        this.isCorpusTransformationKey = isCorpusTransformationKey;
    }

    /**
     * Rejects any subset that is not a corpus, so keys built here always hold a corpus subset's
     * string form and are flagged as corpus keys.
     */
    public TransformationKey(SubsetKey corpusKey) {
        if (!corpusKey.isCorpusSubset()) {
            throw new IllegalArgumentException("corpusKey.isCorpusSubset() == false");
        }
        this.key = corpusKey.toString();
        this.isCorpusTransformationKey = true;
    }

    public boolean isCorpusTransformationKey() {
        return isCorpusTransformationKey;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TransformationKey)) {
            return false;
        }
        return (key.equals(((TransformationKey) other).key));
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Only valid on corpus-flagged keys; a ParseException from SubsetKey.parse is rethrown wrapped
     * in ShouldNotOccurException, so callers never handle a checked exception.
     */
    public SubsetKey toCorpusKey() {
        if (!isCorpusTransformationKey) {
            throw new IllegalStateException("transformationKey is not a corpus transformationKey");
        }
        try {
            return SubsetKey.parse(key);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
    }

    /**
     * Fixed names return the existing singletons, so parse("motcle") is MOTCLE_TRANSFORMATIONKEY
     * itself. A string such as "corpus_x" yields a new corpus-flagged key, while "foo" throws
     * ParseException at offset 0.
     */
    public static TransformationKey parse(String s) throws ParseException {
        if (s.equals(COMPILATION_TRANSFORMATIONKEY.key)) {
            return COMPILATION_TRANSFORMATIONKEY;
        } else if (s.equals(STATTHESAURUS_TRANSFORMATIONKEY.key)) {
            return STATTHESAURUS_TRANSFORMATIONKEY;
        } else if (s.equals(MOTCLE_TRANSFORMATIONKEY.key)) {
            return MOTCLE_TRANSFORMATIONKEY;
        } else if (s.equals(INVERSETHESAURUS_TRANSFORMATIONKEY.key)) {
            return INVERSETHESAURUS_TRANSFORMATIONKEY;
        } else {
            if (!s.startsWith("corpus_")) {
                throw new ParseException("!s.startsWith(\"corpus_\")", 0);
            }
            return new TransformationKey(s, true);
        }
    }

}
