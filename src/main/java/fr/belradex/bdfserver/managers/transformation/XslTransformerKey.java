/*
 * Names one XSLT transformer within a transformation, where a null transformer name marks the
 * transformation's default stylesheet. Keys cannot change after construction, compare by
 * transformation key and name, and compute their hash once. This lets them serve as transformerMap
 * keys in TransformationManager.
 */
package fr.belradex.bdfserver.managers.transformation;

public final class XslTransformerKey {

    private TransformationKey transformationKey;
    private String transformerName;
    /**
     * Transformation key hash plus name hash, or just the former for a default key; fixed at
     * construction.
     */
    private int hashCode;

    public XslTransformerKey(TransformationKey transformationKey, String transformerName) {
        if (transformationKey == null) {
            throw new IllegalArgumentException("transformationKey is null");
        }
        this.transformerName = transformerName;
        this.transformationKey = transformationKey;
        initHashCode();
    }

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
    public boolean equals(
            Object other) {
        if (this == other) {
            return true;
        }
        // Comparing cached hashes first lets most unequal keys fail fast; equal keys always share
        // a hash since both parts are equal.
        if (other == null || other.hashCode() != hashCode) {
            return false;
        }
        if ((other instanceof XslTransformerKey) == false) {
            return false;
        }
        XslTransformerKey xslTransformerKey = (XslTransformerKey) other;
        if (!xslTransformerKey.transformationKey.equals(transformationKey)) {
            return false;
        }
        // A default key equals only the default key of the same transformation.
        if (transformerName == null) {
            return (xslTransformerKey.transformerName == null);
        }
        if (xslTransformerKey.transformerName == null) {
            return false;
        }
        return (xslTransformerKey.transformerName.equals(transformerName));
    }

    public boolean isDefaultTransformerKey() {
        return (transformerName == null);
    }

    /**
     * Returns this when already default, otherwise a new key with a null name for the same
     * transformation.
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
