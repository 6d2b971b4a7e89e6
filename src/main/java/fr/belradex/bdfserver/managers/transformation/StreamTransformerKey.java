/*
 * Identifies a stream transformer by a transformation key, a file extension and an optional
 * transformer name, with a text form of transformation/extension/name that parse reads back. A
 * null name marks the default transformer for that key and extension;
 * getDefaultStreamTransformerKey and toDefaultTransformerKey produce that form. The hash code is
 * computed once in the constructor, and equals checks it first as a quick rejection before
 * comparing the fields.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.io.Serializable;
import java.text.ParseException;

public final class StreamTransformerKey implements Serializable {

    private TransformationKey transformationKey;
    private String transformerName;
    private String extension;
    private int hashCode;

    /**
     * Rejects a null transformation key and a null, empty or slash-containing extension, because
     * '/' separates the parts in toString and parse; transformerName may be null.
     */
    public StreamTransformerKey(TransformationKey transformationKey, String extension, String transformerName) {
        if (transformationKey == null) {
            throw new IllegalArgumentException("transformationKey is null");
        }
        if (extension == null) {
            throw new IllegalArgumentException("extension is null");
        }
        if (extension.length() == 0) {
            throw new IllegalArgumentException("extension is empty");
        }
        int idx = extension.indexOf('/');
        if (idx != -1) {
            throw new IllegalArgumentException("extension contains a '/'");
        }
        this.transformationKey = transformationKey;
        this.transformerName = transformerName;
        this.extension = extension;
        initHashCode();
    }

    /**
     * Sum of the parts' hash codes; a null name adds nothing, so default keys hash on extension
     * and transformation key alone.
     */
    private void initHashCode() {
        hashCode = extension.hashCode() + transformationKey.hashCode();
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


    public String getExtension() {
        return extension;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    public static StreamTransformerKey getDefaultStreamTransformerKey(TransformationKey transformationKey, String extension) {
        return new StreamTransformerKey(transformationKey, extension, null);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Hash codes are derived from the same three fields compared below, so unequal hashes
        // already mean unequal keys.
        if (obj.hashCode() != hashCode) {
            return false;
        }
        if (!(obj instanceof StreamTransformerKey)) {
            return false;
        }
        StreamTransformerKey otherKey = (StreamTransformerKey) obj;
        if (!otherKey.extension.equals(extension)) {
            return false;
        }
        if (!otherKey.transformationKey.equals(transformationKey)) {
            return false;
        }
        // Two null names match, and a null name never equals a non-null one.
        if (transformerName == null) {
            if (otherKey.transformerName == null) {
                return true;
            } else {
                return false;
            }
        } else {
            if (otherKey.transformerName == null) {
                return false;
            } else {
                return otherKey.transformerName.equals(transformerName);
            }
        }
    }

    @Override
    public String toString() {
        // Default keys keep a trailing slash so that parse finds the second '/' and reads an empty
        // name back as null, e.g. a key printing as T with extension xml gives "T/xml/".
        if (transformerName == null) {
            return transformationKey.toString() + "/" + extension + "/";
        } else {
            return transformationKey.toString() + "/" + extension + "/" + transformerName;
        }
    }

    public boolean isDefaultTransformerKey() {
        return (transformerName == null);
    }

    public StreamTransformerKey toDefaultTransformerKey() {
        if (transformerName == null) {
            return this;
        } else {
            return new StreamTransformerKey(transformationKey, extension, null);
        }
    }

    public static StreamTransformerKey parse(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("s is null", 0);
        }
        // Example: "T/html/x" gives extension html and name x, "T/html/" gives a null name, and
        // "T/html" fails because there is no second '/'.
        int pos1 = s.indexOf('/');
        if (pos1 == -1) {
            throw new ParseException("no '/' character", s.length() - 1);
        }
        int pos2 = s.indexOf('/', pos1 + 1);
        if (pos2 == -1) {
            throw new ParseException("no second '/' character", s.length() - 1);
        }
        TransformationKey transformationKey = TransformationKey.parse(s.substring(0, pos1));
        String extension = s.substring(pos1 + 1, pos2);
        if (extension.length() == 0) {
            throw new ParseException("extension is empty", pos1);
        }
        String transformerName = s.substring(pos2 + 1);
        if (transformerName.length() == 0) {
            transformerName = null;
        }
        return new StreamTransformerKey(transformationKey, extension, transformerName);
    }

    /**
     * Two-part form without the transformer name; parse rejects it because it has no second '/'.
     */
    public static String toStringKey(TransformationKey transformationKey, String extension) {
        return transformationKey.toString() + "/" + extension;
    }

    public static String toStringKey(StreamTransformerKey streamTransformerKey) {
        return toStringKey(streamTransformerKey.getTransformationKey(), streamTransformerKey.getExtension());
    }

}
