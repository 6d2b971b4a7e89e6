/*
 * Identifies one XSL transformer by its TransformationKey and an optional name; a null name marks
 * the default transformer that lookups fall back to. The hash is computed once in the constructor,
 * since both fields are set only there. equals uses that hash as a quick reject before comparing
 * the fields.
 */
package fr.belradex.bdfserver.managers.transformation;

public final class XslTransformerKey {

    private TransformationKey transformationKey;
    private String transformerName;
    private int hashCode;

    public XslTransformerKey(TransformationKey transformationKey, String templateName) {
        if (transformationKey == null) {
            throw new IllegalArgumentException("transformationKey is null");
        }
        this.transformerName = templateName;
        this.transformationKey = transformationKey;
        initHashCode();
    }

    /**
     * The hash is the sum of the two string-based hashes. For a default key it is just the
     * transformation key's hash, e.g. "compilation".hashCode().
     */
    private void initHashCode() {
        hashCode = transformationKey.hashCode();
        if (transformerName != null) {
            hashCode += transformerName.hashCode();
        }
    }

    public String getTransformerName() {
        return transformerName;
    }

    public TransformationKey getTransformationKey() {
        return transformationKey;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Unequal hashes mean unequal keys, so comparing them first skips the field checks; null
        // also fails here.
        if (obj == null || obj.hashCode() != hashCode) {
            return false;
        }
        if (!(obj instanceof XslTransformerKey)) {
            return false;
        }
        XslTransformerKey other = (XslTransformerKey) obj;
        if (!other.transformationKey.equals(this.transformationKey)) {
            return false;
        }
        if (this.transformerName == null) {
            return (other.transformerName == null);
        } else {
            if (other.transformerName == null) {
                return false;
            } else {
                return other.transformerName.equals(this.transformerName);
            }
        }
    }

    public boolean isDefaultTransformerKey() {
        return (transformerName == null);
    }

    /**
     * Returns this when the key is already default, otherwise a new key with the same
     * transformation and no name.
     */
    public XslTransformerKey toDefaultTransformerKey() {
        if (transformerName == null) {
            return this;
        } else {
            return new XslTransformerKey(transformationKey, null);
        }
    }

    public static XslTransformerKey getDefaultXslTransformerKey(TransformationKey transformationKey) {
        return new XslTransformerKey(transformationKey, null);
    }

}
