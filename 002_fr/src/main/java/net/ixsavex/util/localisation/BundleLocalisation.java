/*
 * Turns resource keys and values into localized text through a wrapped ResourceBundle, with
 * formatting done by StringUtils.getMessage. getBundleLocalisation loads bundles by base name and
 * locale and keeps the instances in a static map keyed by both, so repeat calls return the same
 * instance. containsKey probes the bundle directly.
 */
package net.ixsavex.util.localisation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ixsavex.util.text.StringUtils;

/**
 * Fournit une instance de ResourceLocalisation à partir d'un ResourceBundle.
 * 
 *
 */
public class BundleLocalisation implements ResourceLocalisation {

    /**
     * Shared by every caller. get and put are separate steps, so two threads that miss the same
     * key may each build an instance; the later put replaces the earlier entry, and each caller
     * keeps the instance it built.
     */
    private static ConcurrentMap<CacheKey, BundleLocalisation> localisationMap = new ConcurrentHashMap<CacheKey, BundleLocalisation>();

    private ResourceBundle resourceBundle;

    public BundleLocalisation(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    public String toString(ResourceItem resourceItem) {
        return StringUtils.getMessage(resourceBundle, resourceItem.getResourceKey(), resourceItem.getValue());
    }

    @Override
    public String toString(String keyValue, Object obj) {
        return StringUtils.getMessage(resourceBundle, keyValue, obj);
    }

    /**
     * Retourne true si le ResourceBundle contient une entrée associée à keyValue, et
     * false dans le cas contraire
     */
    @Override
    public boolean containsKey(String keyValue) {
        // A lookup that fails with MissingResourceException means the key is absent; a found value
        // is discarded.
        try {
            resourceBundle.getString(keyValue);
        } catch (MissingResourceException mse) {
            return false;
        }
        return true;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }
    
    

    /**
     * If ResourceBundle.getBundle throws MissingResourceException, the exception propagates and
     * nothing is cached, so the next call tries the load again.
     */
    public static BundleLocalisation getBundleLocalisation(String baseName, Locale locale) {
        CacheKey cacheKey = new CacheKey(baseName, locale);
        BundleLocalisation bundleLocalisation = localisationMap.get(cacheKey);
        if (bundleLocalisation == null) {
            ResourceBundle rb = ResourceBundle.getBundle(baseName, locale);
            bundleLocalisation = new BundleLocalisation(rb);
            localisationMap.put(cacheKey, bundleLocalisation);
        }
        return bundleLocalisation;
    }

    /**
     * Fields are set only in the constructor, so the hash can be computed once there and reused by
     * hashCode and equals.
     */
    private static final class CacheKey {

        private String name;
        private Locale locale;
        private int hashCodeCache;

        private CacheKey(String name, Locale locale) {
            this.name = name;
            this.locale = locale;
            calculateHashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) o;
            // Comparing the cached hashes first rejects most mismatches before the string and
            // Locale equality checks.
            if (hashCodeCache != cacheKey.hashCodeCache) {
                return false;
            }
            if (!name.equals(cacheKey.name)) {
                return false;
            }
            if (!locale.equals(cacheKey.locale)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return hashCodeCache;
        }

        @Override
        public String toString() {
            // The root locale prints as an empty string, so a variant-only locale is shown as "__"
            // plus the variant and a fully empty one as "". For example, name "msg" with the root
            // locale gives CacheKey[msg, lc=""].
            String str = locale.toString();
            if (str.length() == 0) {
                if (locale.getVariant().length() != 0) {
                    str = "__" + locale.getVariant();
                } else {
                    str = "\"\"";
                }
            }
            return "CacheKey[" + name + ", lc=" + str + "]";
        }

        private void calculateHashCode() {
            // The name hash is shifted left by 3 before the XOR, so it does not cancel against a
            // locale hash with the same bits.
            hashCodeCache = name.hashCode() << 3;
            hashCodeCache ^= locale.hashCode();
        }

    }

}
