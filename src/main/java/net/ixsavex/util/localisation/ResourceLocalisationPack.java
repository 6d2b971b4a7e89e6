/*
 * Chains several ResourceLocalisation sources behind one ResourceLocalisation view. A lookup tries
 * each source in turn and uses the first one that contains the key. Each addition is placed at the
 * front of the array, so later sources are tried first. The view is an inner instance that reads
 * the current array, so it also sees sources added after it was obtained.
 */
package net.ixsavex.util.localisation;

public class ResourceLocalisationPack {

    /**
     * Null until the first source is added. Each addition replaces it with a new array one element
     * longer.
     */
    private ResourceLocalisation[] resourceLocalisationArray = null;
    private InternalResourceLocalisation internalResourceLocalisation = new InternalResourceLocalisation();


    public ResourceLocalisationPack() {

    }

    public void addResourceLocalisation(ResourceLocalisation resourceLocalisation) {
        if (resourceLocalisationArray == null) {
            resourceLocalisationArray = new ResourceLocalisation[1];
            resourceLocalisationArray[0] = resourceLocalisation;
        } else {
            int length = resourceLocalisationArray.length;
            ResourceLocalisation[] newList = new ResourceLocalisation[length + 1];
            // Existing sources shift one place right so the new one at index 0 takes priority.
            // After adding A and then B, the order is [B, A].
            System.arraycopy(resourceLocalisationArray, 0, newList, 1, length);
            newList[0] = resourceLocalisation;
            resourceLocalisationArray = newList;
        }
    }

    public ResourceLocalisation getResourceLocalisationInterface() {
        return internalResourceLocalisation;
    }


    public class InternalResourceLocalisation implements ResourceLocalisation {

        @Override
        public String toString(ResourceItem resourceItem) {
            return toString(resourceItem.getResourceKey(), resourceItem.getValue());
        }

        /**
         * Returns null both when no source holds the key and when no source has been added, so
         * check containsKey first to tell a missing key apart from an empty result.
         */
        @Override
        public String toString(String resourceKey, Object value) {
            if (resourceLocalisationArray == null) {
                return null;
            }
            int length = resourceLocalisationArray.length;
            for (int i = 0; i < length; i++) {
                ResourceLocalisation resourceLocalisation = resourceLocalisationArray[i];
                if (resourceLocalisation.containsKey(resourceKey)) {
                    return resourceLocalisation.toString(resourceKey, value);
                }
            }
            return null;
        }

        @Override
        public boolean containsKey(String resourceKey) {
            if (resourceLocalisationArray == null) {
                return false;
            }
            int length = resourceLocalisationArray.length;
            for (int i = 0; i < length; i++) {
                ResourceLocalisation resourceLocalisation = resourceLocalisationArray[i];
                if (resourceLocalisation.containsKey(resourceKey)) {
                    return true;
                }
            }
            return false;
        }

    }

}
