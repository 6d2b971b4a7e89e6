/*
 * Identifies a kind of transformation by a key string. There are four fixed keys held as shared
 * constants, plus corpus keys built from a corpus SubsetKey or parsed from a string that starts
 * with "corpus_". Equality and hashing use only that string, so a parsed key equals the constant
 * or corpus key with the same text. TransformationManager relies on this when it uses these keys
 * in its maps.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.io.Serializable;
import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;

public final class TransformationKey implements Serializable {

    public final static TransformationKey COMPILATION_TRANSFORMATIONKEY = new TransformationKey("compilation");
    public final static TransformationKey STATTHESAURUS_TRANSFORMATIONKEY = new TransformationKey("statthesaurus");
    public final static TransformationKey MOTCLE_TRANSFORMATIONKEY = new TransformationKey("motcle");
    public final static TransformationKey INVERSETHESAURUS_TRANSFORMATIONKEY = new TransformationKey("inversethesaurus");
    private String key;
    /**
     * True only for keys made from a corpus SubsetKey or parsed from a "corpus_" string; the four
     * constants leave it false. It takes no part in equals or hashCode.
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
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TransformationKey)) {
            return false;
        }
        return key.equals(((TransformationKey) obj).key);
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Drops the first seven characters, the length of "corpus_", and resolves the rest; for
     * example "corpus_x" yields the corpus key for "x". The fixed keys throw IllegalStateException
     * instead.
     */
    public SubsetKey toCorpusKey() {
        if (!isCorpusTransformationKey) {
            throw new IllegalStateException("transformationKey is not a corpus transformationKey");
        }
        return SubsetKey.getCorpusSubsetKey(key.substring(7));
    }


    /**
     * Returns the shared constant when s matches one of the four fixed keys. Any other string must
     * start with "corpus_", or a ParseException at offset 0 is thrown; the part after the prefix
     * is not checked here.
     */
    public static TransformationKey parse(String s) throws ParseException {
        if (s.equals(COMPILATION_TRANSFORMATIONKEY.key)) {
            return COMPILATION_TRANSFORMATIONKEY;
        }
        if (s.equals(STATTHESAURUS_TRANSFORMATIONKEY.key)) {
            return STATTHESAURUS_TRANSFORMATIONKEY;
        }
        if (s.equals(MOTCLE_TRANSFORMATIONKEY.key)) {
            return MOTCLE_TRANSFORMATIONKEY;
        }
        if (s.equals(INVERSETHESAURUS_TRANSFORMATIONKEY.key)) {
            return INVERSETHESAURUS_TRANSFORMATIONKEY;
        }
        if (!s.startsWith("corpus_")) {
            throw new ParseException("!s.startsWith(\"corpus_\")", 0);
        }
        return new TransformationKey(s, true);

    }

}
