/*
 * Collects the XSL and stream transformers known for one transformation key and keeps valid and
 * unvalid ones in separate arrays. A Builder takes transformers one at a time: XSL ones go into
 * two lists by validity, stream ones are grouped by extension in a sorted map, and extensions with
 * a default transformer are recorded in a set. toTransformationInfo then turns these collections
 * into the arrays of a new TransformationInfo and one ListByExtension per extension. The finished
 * object only reads those arrays, and getAllExtensionArray merges the valid extensions with the
 * default-only ones.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Transformers known for one transformation key, split into valid and unvalid. It is only built by
 * Builder or getEmptyInstance, both of which set every array to a non-null value.
 */
public class TransformationInfo {

    private TransformationKey transformationKey;
    private XslTransformerInfo[] xslTransformerInfoArray;
    private XslTransformerInfo[] unvalidXslTransformerInfoArray;
    /**
     * Holds only lists with at least one valid stream transformer, sorted by extension because
     * they come from the builder's TreeMap.
     */
    private ListByExtension[] extensionListArray;
    private ListByExtension[] unvalidExtensionListArray;
    /**
     * Extensions that have a default transformer but no ListByExtension at all, whether valid or
     * unvalid.
     */
    private String[] onlyDefaultTransformerAvailableArray;

    private TransformationInfo(TransformationKey transformationKey) {
        this.transformationKey = transformationKey;
    }

    public boolean hasXslTransformer() {
        return (xslTransformerInfoArray.length != 0);
    }

    /**
     * Only valid extension lists count, so an object whose extensions all have just a default
     * transformer still returns false.
     */
    public boolean hasStreamTransformer() {
        return (extensionListArray.length != 0);
    }

    public int getXslTransformerCount() {
        return xslTransformerInfoArray.length;
    }


    /**
     * Extensions with a valid stream transformer come first, in the sorted order of the builder's
     * TreeMap. They are followed by extensions that have only a default transformer, in insertion
     * order. Example: valid lists for "html" and "odt" plus a default-only "txt" give [html, odt,
     * txt]. Extensions whose lists hold only unvalid transformers are not included.
     */
    public String[] getAllExtensionArray() {
        int size1 = extensionListArray.length;
        int size2 = onlyDefaultTransformerAvailableArray.length;
        int size = size1 + size2;
        String[] result = new String[size];
        // Valid extensions fill indices 0 to size1 - 1, and default-only extensions fill the rest
        // after that offset.
        for (int i = 0; i < size1; i++) {
            result[i] = extensionListArray[i].getExtension();
        }
        for (int i = 0; i < size2; i++) {
            result[i + size1] = onlyDefaultTransformerAvailableArray[i];
        }
        return result;
    }

    /**
     * Returns the internal array itself, so changes made by a caller show in this object.
     */
    public String[] getOnlyDefaultTransformerAvailableArray() {
        return onlyDefaultTransformerAvailableArray;
    }

    public int getExtensionListCount() {
        return extensionListArray.length;
    }

    /**
     * Searches only the valid extension lists. Returns -1 when the extension is absent.
     */
    public int indexOfExtension(String extension) {
        // Stored extensions come from StreamTransformerKey, which rejects null, so a null argument
        // matches nothing and gives -1.
        for (int i = 0; i < extensionListArray.length; i++) {
            ListByExtension listByExtension = extensionListArray[i];
            if (listByExtension.getExtension().equals(extension)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * pos indexes the valid XSL array only; a value outside 0 to getXslTransformerCount() - 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public XslTransformerKey getXslTransformerKey(int pos) {
        return xslTransformerInfoArray[pos].getXslTransformerKey();
    }

    public XslTransformerInfo getXslTransformerInfo(int pos) {
        return xslTransformerInfoArray[pos];
    }

    /**
     * Same index space as indexOfExtension and getExtensionList, covering the valid lists only.
     */
    public String getExtension(int pos) {
        return extensionListArray[pos].getExtension();
    }

    public ListByExtension getExtensionList(int pos) {
        return extensionListArray[pos];
    }

    public ListByExtension[] getUnvalidExtensionListArray() {
        return unvalidExtensionListArray;
    }

    public TransformationKey getTransformationKey() {
        return transformationKey;
    }

    /**
     * Unvalid XSL transformers are not searched. equals is called on the argument, so a null name
     * throws NullPointerException.
     */
    public boolean containsXslTransformer(String xslTransformerName) {
        for (int i = 0; i < xslTransformerInfoArray.length; i++) {
            if (xslTransformerName.equals(xslTransformerInfoArray[i].getXslTransformerKey().getTransformerName())) {
                return true;
            }
        }
        return false;
    }

    public XslTransformerInfo[] getUnvalidXslTransformerInfoArray() {
        return unvalidXslTransformerInfoArray;
    }

    public static Builder getBuilder(TransformationKey transformationKey) {
        return new Builder(transformationKey);
    }

    /**
     * A null array is replaced by an empty one. A non-null array is stored as given.
     */
    public static TransformationInfo getEmptyInstance(TransformationKey transformationKey, String[] defaultTransformerAvailableArray) {
        // The builder is skipped entirely, so there are no transformers and every extension given
        // is reported as having only a default transformer.
        TransformationInfo result = new TransformationInfo(transformationKey);
        result.xslTransformerInfoArray = new XslTransformerInfo[0];
        result.unvalidXslTransformerInfoArray = new XslTransformerInfo[0];
        result.extensionListArray = new ListByExtension[0];
        result.unvalidExtensionListArray = new ListByExtension[0];
        if (defaultTransformerAvailableArray == null) {
            defaultTransformerAvailableArray = new String[0];
        }
        result.onlyDefaultTransformerAvailableArray = defaultTransformerAvailableArray;
        return result;
    }

    public static class Builder {

        private TransformationKey transformationKey;
        /**
         * Validity is read from isValid once, when addXslTransformerInfo runs, and the list order
         * is the order of the add calls.
         */
        private List validXslTransformerList = new ArrayList<XslTransformerInfo>();
        private List unvalidXslTransformerList = new ArrayList<XslTransformerInfo>();
        /**
         * The TreeMap keeps extension lists sorted by extension. The LinkedHashSet drops duplicate
         * extensions and keeps insertion order.
         */
        private TreeMap extensionMap = new TreeMap<String, ListByExtensionBuilder>();
        private Set defaultTransformerAvailableSet = new LinkedHashSet<String>();

        Builder(TransformationKey transformationKey) {
            this.transformationKey = transformationKey;
        }

        public TransformationKey getTransformationKey() {
            return transformationKey;
        }

        /**
         * Adding the same extension twice has no extra effect because the set ignores duplicates.
         */
        public void addDefaultTransformerAvailable(String extension) {
            defaultTransformerAvailableSet.add(extension);
        }

        /**
         * When an extension has a list, its default flag is moved onto that list and removed from
         * the set. Whatever remains in the set therefore has only a default transformer. This
         * removal changes the builder's own set.
         */
        public TransformationInfo toTransformationInfo() {
            TransformationInfo result = new TransformationInfo(transformationKey);
            result.xslTransformerInfoArray = getArray(validXslTransformerList);
            result.unvalidXslTransformerInfoArray = getArray(unvalidXslTransformerList);
            List validExtensionList = new ArrayList<ListByExtension>();
            List unvalidExtensionList = new ArrayList<ListByExtension>();
            // The raw TreeMap is cast to a typed collection so each value can be read as a
            // ListByExtensionBuilder, visited in ascending extension order.
            for (ListByExtensionBuilder builder : (Collection<ListByExtensionBuilder>) extensionMap.values()) {
                String extension = builder.extension;
                boolean defaultTransformerAvailable = defaultTransformerAvailableSet.contains(extension);
                if (defaultTransformerAvailable) {
                    // The flag is stored on the list builder, so the resulting ListByExtension
                    // reports isDefaultTransformerAvailable as true.
                    builder.setdefaultTransformerAvailable(defaultTransformerAvailable);
                    defaultTransformerAvailableSet.remove(extension);
                }
                ListByExtension listByExtension = builder.toListByExtension();
                // A list with no valid transformer goes to the unvalid array even if its default
                // flag is set.
                if (listByExtension.hasValidTransformer()) {
                    validExtensionList.add(listByExtension);
                } else {
                    unvalidExtensionList.add(listByExtension);
                }
            }
            // By now the set holds only extensions that never received a stream transformer, still
            // in insertion order. Example: defaults added for "txt" then "html", with an "html"
            // list present, leave ["txt"].
            String[] defaultAvailableArray = getArray(defaultTransformerAvailableSet);
            result.onlyDefaultTransformerAvailableArray = defaultAvailableArray;
            result.extensionListArray = getListByExtensionArray(validExtensionList);
            result.unvalidExtensionListArray = getListByExtensionArray(unvalidExtensionList);
            return result;
        }

        /**
         * Overloads the List version below by parameter type; this one copies the
         * default-extension set in its iteration order.
         */
        private String[] getArray(Set extensionSet) {
            String[] result = new String[extensionSet.size()];
            int p = 0;
            Iterator iterator = extensionSet.iterator();
            while (iterator.hasNext()) {
                result[p] = (String) iterator.next();
                p++;
            }
            return result;
        }

        public void addXslTransformerInfo(XslTransformerInfo xslTransformerInfo) {
            if (xslTransformerInfo.isValid()) {
                validXslTransformerList.add(xslTransformerInfo);
            } else {
                unvalidXslTransformerList.add(xslTransformerInfo);
            }
        }

        /**
         * Groups transformers by the extension of their key. The list builder is created on the
         * first transformer for each extension.
         */
        public void addStreamTransformerInfo(StreamTransformerInfo streamTransformerInfo) {
            // The extension is non-empty and contains no '/', as enforced by StreamTransformerKey,
            // and it is the grouping key in extensionMap.
            String extension = streamTransformerInfo.getStreamTransformerKey().getExtension();
            ListByExtensionBuilder builder = (ListByExtensionBuilder) extensionMap.get(extension);
            if (builder == null) {
                builder = new ListByExtensionBuilder(extension);
                // Storing the new builder before adding to it makes later transformers with the
                // same extension join this list instead of starting another.
                extensionMap.put(extension, builder);
            }
            builder.add(streamTransformerInfo);
        }

        private XslTransformerInfo[] getArray(List list) {
            int size = list.size();
            XslTransformerInfo[] array = new XslTransformerInfo[size];
            for (int i = 0; i < size; i++) {
                array[i] = (XslTransformerInfo) list.get(i);
            }
            return array;
        }

        private ListByExtension[] getListByExtensionArray(List list) {
            int size = list.size();
            ListByExtension[] result = new ListByExtension[size];
            for (int i = 0; i < size; i++) {
                result[i] = (ListByExtension) list.get(i);
            }
            return result;
        }

        /**
         * A non-static inner class, so toListByExtension can read the enclosing Builder's
         * transformationKey.
         */
        private class ListByExtensionBuilder {

            List validStreamTransformerList = new ArrayList<StreamTransformerInfo>();
            List unvalidStreamTransformerList = new ArrayList<StreamTransformerInfo>();
            String extension;
            boolean defaultTransformerAvailable = false;

            ListByExtensionBuilder(String extension) {
                this.extension = extension;
            }

            void setdefaultTransformerAvailable(boolean defaultTransformerAvailable) {
                this.defaultTransformerAvailable = defaultTransformerAvailable;
            }

            void add(StreamTransformerInfo streamTransformerInfo) {
                // Each transformer lands in exactly one of the two lists, in call order, according
                // to isValid at the time it is added.
                if (streamTransformerInfo.isValid()) {
                    validStreamTransformerList.add(streamTransformerInfo);
                } else {
                    unvalidStreamTransformerList.add(streamTransformerInfo);
                }
            }

            private ListByExtension toListByExtension() {
                // The ListByExtension fields are written directly, which the language allows
                // because both classes are nested in TransformationInfo.
                ListByExtension result = new ListByExtension(transformationKey, extension);
                result.streamTransformerInfoArray = getStreamArray(validStreamTransformerList);
                result.unvalidStreamTransformerInfoArray = getStreamArray(unvalidStreamTransformerList);
                // Stays false unless toTransformationInfo found this extension in the default set.
                result.defaultTransformerAvailable = defaultTransformerAvailable;
                return result;
            }

            private StreamTransformerInfo[] getStreamArray(List list) {
                int size = list.size();
                StreamTransformerInfo[] array = new StreamTransformerInfo[size];
                for (int i = 0; i < size; i++) {
                    array[i] = (StreamTransformerInfo) list.get(i);
                }
                return array;
            }

        }

    }


    /**
     * Transformers for one extension. The pos arguments index only the valid array.
     */
    public static class ListByExtension {

        private TransformationKey transformationKey;
        private String extension;
        private StreamTransformerInfo[] streamTransformerInfoArray;
        private StreamTransformerInfo[] unvalidStreamTransformerInfoArray;
        /**
         * True when a default transformer was also registered for this extension. It does not
         * affect which array in TransformationInfo this list lands in.
         */
        private boolean defaultTransformerAvailable = false;

        ListByExtension(TransformationKey transformationKey, String extension) {
            this.extension = extension;
            this.transformationKey = transformationKey;
        }

        public String getExtension() {
            return extension;
        }

        public int getStreamTransformerCount() {
            return streamTransformerInfoArray.length;
        }

        public boolean isDefaultTransformerAvailable() {
            return defaultTransformerAvailable;
        }

        /**
         * pos must be below getStreamTransformerCount(); the unvalid transformers are reachable
         * only through getUnvalidStreamTransformerInfoArray.
         */
        public StreamTransformerKey getStreamTransformerKey(int pos) {
            return streamTransformerInfoArray[pos].getStreamTransformerKey();
        }

        public StreamTransformerInfo getStreamTransformerInfo(int pos) {
            return streamTransformerInfoArray[pos];
        }

        /**
         * Returns the internal array itself, as the other array getters here do, so changes made
         * by a caller show in this object.
         */
        public StreamTransformerInfo[] getUnvalidStreamTransformerInfoArray() {
            return unvalidStreamTransformerInfoArray;
        }

        /**
         * Counts valid transformers only. The default flag is not considered.
         */
        public boolean hasValidTransformer() {
            return (streamTransformerInfoArray.length > 0);
        }

        public TransformationKey getTransformationKey() {
            return transformationKey;
        }

    }

}
