/*
 * Identifies a stream transformer by a transformation key, an output extension and an optional
 * transformer name; a null name marks the default transformer. The constructor checks its
 * arguments and caches the hash. toString writes key/extension/name, which parse reads back.
 * toStringKey writes the shorter key/extension form, shared by the named and default transformers
 * of one extension.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.io.Serializable;
import java.text.ParseException;

public final class StreamTransformerKey
        implements Serializable {

    private TransformationKey transformationKey;
    /**
     * Null means the default transformer; parse stores an empty name as null.
     */
    private String transformerName;
    private String extension;
    /**
     * Computed once in the constructor; the fields have no setters, so the cached value stays
     * consistent with equals.
     */
    private int hashCode;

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
        // '/' separates the parts in toString and parse. Example: extension "a/b" with no name
        // would print "K/a/b/", which parse would read as extension "a" and name "b/".
        if (extension.indexOf('/') != -1) {
            throw new IllegalArgumentException("extension contains a '/'");
        }
        this.transformationKey = transformationKey;
        this.transformerName = transformerName;
        this.extension = extension;
        initHashCode();
    }

    private void initHashCode() {
        // Sum of the part hashes. A null name adds nothing, so a default key hashes as extension
        // plus transformation key.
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

    public int hashCode() {
        return hashCode;
    }

    public static StreamTransformerKey getDefaultStreamTransformerKey(TransformationKey transformationKey, String extension) {
        return new StreamTransformerKey(transformationKey, extension, null);
    }

    /**
     * Comparing the cached hashes lets objects with different hashes fail before any field check.
     * Names match when both are null or both are equal strings.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.hashCode() != hashCode) {
            return false;
        }
        if (!(obj instanceof StreamTransformerKey)) {
            return false;
        }
        StreamTransformerKey other = (StreamTransformerKey) obj;
        if (!other.extension.equals(extension)) {
            return false;
        }
        if (!other.transformationKey.equals(transformationKey)) {
            return false;
        }
        if (transformerName == null) {
            return other.transformerName == null;
        } else {
            if (other.transformerName == null) {
                return false;
            }
            return other.transformerName.equals(transformerName);
        }
    }

    /**
     * The default key keeps the trailing slash, e.g. "K/xml/", so that parse finds the second
     * slash and gives back a null name.
     */
    public String toString() {
        if (transformerName == null) {
            return transformationKey.toString() + '/' + extension + '/';
        } else {
            return transformationKey.toString() + '/' + extension + '/' + transformerName;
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

    /**
     * Splits at the first two slashes: the part before the first goes to TransformationKey.parse,
     * the middle is the extension, and the rest is the name. Example: "K/xml/a/b" gives extension
     * "xml" and name "a/b", since later slashes stay in the name. A toStringKey string such as
     * "K/xml" fails here because it has no second slash.
     */
    public static StreamTransformerKey parse(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("s is null", 0);
        }
        int firstSlash = s.indexOf('/');
        if (firstSlash == -1) {
            throw new ParseException("no '/' character", s.length() - 1);
        }
        int secondSlash = s.indexOf('/', firstSlash + 1);
        if (secondSlash == -1) {
            throw new ParseException("no second '/' character", s.length() - 1);
        }
        TransformationKey transformationKey = TransformationKey.parse(s.substring(0, firstSlash));
        String extension = s.substring(firstSlash + 1, secondSlash);
        if (extension.length() == 0) {
            throw new ParseException("extension is empty", firstSlash);
        }
        String transformerName = s.substring(secondSlash + 1);
        if (transformerName.length() == 0) {
            transformerName = null;
        }
        return new StreamTransformerKey(transformationKey, extension, transformerName);
    }

    /**
     * Omits the name and the trailing slash, so every transformer of one transformation and
     * extension shares this string.
     */
    public static String toStringKey(TransformationKey transformationKey, String extension) {
        return transformationKey.toString() + '/' + extension;
    }

    public static String toStringKey(StreamTransformerKey streamTransformerKey) {
        return toStringKey(streamTransformerKey.getTransformationKey(), streamTransformerKey.getExtension());
    }


}
