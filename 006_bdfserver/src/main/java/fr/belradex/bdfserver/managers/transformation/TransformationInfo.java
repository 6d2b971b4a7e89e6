/*
 * Describes the transformers available for one transformation key: XSL transformers, and stream
 * transformers grouped by output extension, each split into valid and unvalid. Instances come from
 * getEmptyInstance or from a Builder. The Builder collects XslTransformerInfo,
 * StreamTransformerInfo and default-available extensions in any order, then toTransformationInfo
 * turns them into the arrays the getters read. When built by the Builder, an extension ends in
 * exactly one place: the valid list, the unvalid list, or onlyDefaultTransformerAvailableArray
 * when it has a default transformer and no stream transformer.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class TransformationInfo {

    private TransformationKey transformationKey;
    private XslTransformerInfo[] xslTransformerInfoArray;
    private XslTransformerInfo[] unvalidXslTransformerInfoArray;
    /**
     * Extensions with at least one valid stream transformer, in the sorted order of the builder's
     * extension map.
     */
    private ListByExtension[] extensionListArray;
    /**
     * Extensions whose stream transformers are all unvalid.
     */
    private ListByExtension[] unvalidExtensionListArray;
    /**
     * Extensions declared as having a default transformer but no stream transformer at all.
     * Extensions that also have stream transformers carry this flag in their ListByExtension
     * instead.
     */
    private String[] onlyDefaultTransformerAvailableArray;

    private TransformationInfo(TransformationKey transformationKey) {
        this.transformationKey = transformationKey;
    }

    public boolean hasXslTransformer() {
        return xslTransformerInfoArray.length != 0;
    }

    public boolean hasStreamTransformer() {
        return extensionListArray.length != 0;
    }

    public int getXslTransformerCount() {
        return xslTransformerInfoArray.length;
    }


    /**
     * Valid extensions first, then the default-only ones; unvalid extensions are left out.
     * Example: valid ["html", "odt"] and default-only ["txt"] give ["html", "odt", "txt"].
     */
    public String[] getAllExtensionArray() {
        int count1 = extensionListArray.length;
        int count2 = onlyDefaultTransformerAvailableArray.length;
        String[] result = new String[count1 + count2];
        for (int j = 0; j < count1; j++) {
            result[j] = extensionListArray[j].getExtension();
        }
        for (int j = 0; j < count2; j++) {
            result[j + count1] = onlyDefaultTransformerAvailableArray[j];
        }
        return result;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getOnlyDefaultTransformerAvailableArray() {
        return onlyDefaultTransformerAvailableArray;
    }

    public int getExtensionListCount() {
        return extensionListArray.length;
    }

    /**
     * Searches only the valid extensions and returns -1 when absent; the index fits getExtension
     * and getExtensionList.
     */
    public int indexOfExtension(String extension) {
        for (int i = 0; i < extensionListArray.length; i++) {
            if (extensionListArray[i].getExtension().equals(extension)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indexes the valid XSL transformers only, from 0 to getXslTransformerCount() - 1.
     */
    public XslTransformerKey getXslTransformerKey(int i) {
        return xslTransformerInfoArray[i].getXslTransformerKey();
    }

    public XslTransformerInfo getXslTransformerInfo(int i) {
        return xslTransformerInfoArray[i];
    }

    public String getExtension(int i) {
        return extensionListArray[i].getExtension();
    }

    public ListByExtension getExtensionList(int i) {
        return extensionListArray[i];
    }

    public ListByExtension[] getUnvalidExtensionListArray() {
        return unvalidExtensionListArray;
    }

    public TransformationKey getTransformationKey() {
        return transformationKey;
    }

    /**
     * Searches only the valid XSL transformers, by exact name.
     */
    public boolean containsXslTransformer(String transformerName) {
        for (int i = 0; i < xslTransformerInfoArray.length; i++) {
            if (xslTransformerInfoArray[i].getXslTransformerKey().getTransformerName().equals(transformerName)) {
                return true;
            }
        }
        return false;
    }

    public XslTransformerInfo[] getUnvalidXslTransformerInfoArray() {
        return unvalidXslTransformerInfoArray;
    }


    /**
     * Stream transformers for one extension, split by isValid, plus whether a default transformer
     * is declared for that extension; ListByExtensionBuilder fills it.
     */
    public static class ListByExtension {

        private TransformationKey transformationKey;
        private String extension;
        private StreamTransformerInfo[] streamTransformerInfoArray;
        private StreamTransformerInfo[] unvalidStreamTransformerInfoArray;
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

        public StreamTransformerKey getStreamTransformerKey(int i) {
            return streamTransformerInfoArray[i].getStreamTransformerKey();
        }

        public StreamTransformerInfo getStreamTransformerInfo(int i) {
            return streamTransformerInfoArray[i];
        }

        public StreamTransformerInfo[] getUnvalidStreamTransformerInfoArray() {
            return unvalidStreamTransformerInfoArray;
        }

        /**
         * Decides whether toTransformationInfo files this list under valid or unvalid extensions.
         */
        public boolean hasValidTransformer() {
            return (streamTransformerInfoArray.length > 0);
        }

        public TransformationKey getTransformationKey() {
            return transformationKey;
        }

    }

    public static Builder getBuilder(TransformationKey transformationKey) {
        return new Builder(transformationKey);
    }


    /**
     * Transformation sans transformateur XSL ni transformateur de flux ; les tableaux vides remplacent null.
     */
    public static TransformationInfo getEmptyInstance(TransformationKey transformationKey, String[] defaultTransformerAvailableArray) {
        TransformationInfo transformationInfo = new TransformationInfo(transformationKey);
        transformationInfo.xslTransformerInfoArray = new XslTransformerInfo[0];
        transformationInfo.unvalidXslTransformerInfoArray = new XslTransformerInfo[0];
        transformationInfo.extensionListArray = new ListByExtension[0];
        transformationInfo.unvalidExtensionListArray = new ListByExtension[0];
        // A null array becomes empty, so getAllExtensionArray and the getter never meet null; a
        // given array is stored as passed.
        if (defaultTransformerAvailableArray == null) {
            defaultTransformerAvailableArray = new String[0];
        }
        transformationInfo.onlyDefaultTransformerAvailableArray = defaultTransformerAvailableArray;
        return transformationInfo;
    }


    /**
     * Collects transformer infos for one transformation key; the add methods may be called in any
     * order before toTransformationInfo.
     */
    public static class Builder {

        private TransformationKey transformationKey;
        /**
         * XSL infos keep their insertion order within the valid and unvalid lists.
         */
        private List validXslTransformerList = new ArrayList();
        private List unvalidXslTransformerList = new ArrayList();
        /**
         * Maps each extension to its ListByExtensionBuilder. Keys stay in natural String order, so
         * the built arrays list extensions sorted whatever the add order.
         */
        private TreeMap extensionMap = new TreeMap();
        /**
         * Keeps first insertion order and ignores repeated extensions.
         */
        private Set defaultTransformerAvailableSet = new LinkedHashSet();

        Builder(TransformationKey transformationKey) {
            this.transformationKey = transformationKey;
        }

        public TransformationKey getTransformationKey() {
            return transformationKey;
        }

        public void addDefaultTransformerAvailable(String extension) {
            defaultTransformerAvailableSet.add(extension);
        }

        /**
         * Walks the extensions in sorted order, moves each default-available flag onto its
         * extension's list, and sorts the lists into valid and unvalid. Whatever is left in the
         * default set becomes onlyDefaultTransformerAvailableArray.
         */
        public TransformationInfo toTransformationInfo() {
            TransformationInfo transformationInfo = new TransformationInfo(transformationKey);
            transformationInfo.xslTransformerInfoArray = getArray(validXslTransformerList);
            transformationInfo.unvalidXslTransformerInfoArray = getArray(unvalidXslTransformerList);
            List validExtension = new ArrayList();
            List unvalidExtension = new ArrayList();
            Iterator it = extensionMap.values().iterator();
            while (it.hasNext()) {
                ListByExtensionBuilder byExtensionBuilder = (ListByExtensionBuilder) it.next();
                String extension = byExtensionBuilder.extension;
                // Removing a matched extension from the builder's own set is what keeps it out of
                // the default-only array. Example: set {"odt", "txt"} with stream transformers
                // only for "odt" gives odt the flag and leaves ["txt"]. The set stays changed
                // after this call.
                boolean defaultAvailable = defaultTransformerAvailableSet.contains(extension);
                if (defaultAvailable) {
                    byExtensionBuilder.setdefaultTransformerAvailable(defaultAvailable);
                    defaultTransformerAvailableSet.remove(extension);
                }
                ListByExtension byExtension = byExtensionBuilder.toListByExtension();
                // An extension whose transformers are all unvalid goes to the unvalid list but
                // still carries its default flag.
                if (byExtension.hasValidTransformer()) {
                    validExtension.add(byExtension);
                } else {
                    unvalidExtension.add(byExtension);
                }
            }
            // Must follow the loop, which has removed the extensions that have stream
            // transformers.
            transformationInfo.onlyDefaultTransformerAvailableArray = getArray(defaultTransformerAvailableSet);
            transformationInfo.extensionListArray = getListByExtensionArray(validExtension);
            transformationInfo.unvalidExtensionListArray = getListByExtensionArray(unvalidExtension);
            return transformationInfo;
        }

        /**
         * Copies in the set's iteration order, which for the LinkedHashSet is insertion order.
         */
        private String[] getArray(Set set) {
            int size = set.size();
            String[] result = new String[size];
            int index = 0;
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String extension = (String) it.next();
                result[index] = extension;
                index++;
            }
            return result;
        }

        /**
         * Validity is read when the info is added; a later change to the info does not move it
         * between lists.
         */
        public void addXslTransformerInfo(XslTransformerInfo xslTransformerInfo) {
            if (xslTransformerInfo.isValid()) {
                validXslTransformerList.add(xslTransformerInfo);
            } else {
                unvalidXslTransformerList.add(xslTransformerInfo);
            }
        }

        /**
         * Groups by the extension of the info's key, creating that extension's builder on first
         * use.
         */
        public void addStreamTransformerInfo(StreamTransformerInfo streamTransformerInfo) {
            String extension = streamTransformerInfo.getStreamTransformerKey().getExtension();
            ListByExtensionBuilder byExtensionBuilder = (ListByExtensionBuilder) extensionMap.get(extension);
            if (byExtensionBuilder == null) {
                byExtensionBuilder = new ListByExtensionBuilder(extension);
                extensionMap.put(extension, byExtensionBuilder);
            }
            byExtensionBuilder.add(streamTransformerInfo);
        }

        private XslTransformerInfo[] getArray(List list) {
            int size = list.size();
            XslTransformerInfo[] xslTransformerInfoArray = new XslTransformerInfo[size];
            for (int i = 0; i < size; i++) {
                xslTransformerInfoArray[i] = (XslTransformerInfo) list.get(i);
            }
            return xslTransformerInfoArray;
        }

        private ListByExtension[] getListByExtensionArray(List list) {
            int size = list.size();
            ListByExtension[] byExtensionArray = new ListByExtension[size];
            for (int i = 0; i < size; i++) {
                byExtensionArray[i] = (ListByExtension) list.get(i);
            }
            return byExtensionArray;
        }


        /**
         * Inner, non-static class, so toListByExtension can use the enclosing Builder's
         * transformationKey.
         */
        private class ListByExtensionBuilder {

            List validStreamTransformerList = new ArrayList();
            List unvalidStreamTransformerList = new ArrayList();
            String extension;
            boolean defaultTransformerAvailable = false;

            ListByExtensionBuilder(String extension) {
                this.extension = extension;
            }

            void setdefaultTransformerAvailable(boolean defaultTransformerAvailable) {
                this.defaultTransformerAvailable = defaultTransformerAvailable;
            }

            /**
             * Same valid/unvalid split as for XSL infos, decided by isValid at the time of adding.
             */
            void add(StreamTransformerInfo streamTransformerInfo) {
                if (streamTransformerInfo.isValid()) {
                    validStreamTransformerList.add(streamTransformerInfo);
                } else {
                    unvalidStreamTransformerList.add(streamTransformerInfo);
                }
            }

            private ListByExtension toListByExtension() {
                ListByExtension byExtension = new ListByExtension(transformationKey, extension);
                byExtension.streamTransformerInfoArray = getStreamArray(validStreamTransformerList);
                byExtension.unvalidStreamTransformerInfoArray = getStreamArray(unvalidStreamTransformerList);
                byExtension.defaultTransformerAvailable = defaultTransformerAvailable;
                return byExtension;
            }

            private StreamTransformerInfo[] getStreamArray(List list) {
                int size = list.size();
                StreamTransformerInfo[] streamTransformerInfoArray = new StreamTransformerInfo[size];
                for (int i = 0; i < size; i++) {
                    streamTransformerInfoArray[i] = (StreamTransformerInfo) list.get(i);
                }
                return streamTransformerInfoArray;
            }

        }

    }

}
