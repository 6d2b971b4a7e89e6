/*
 * Wraps a ResourceBundle as a ResourceLocalisation: messages are formatted through
 * StringUtils.getMessage, and key lookups probe the bundle. A static map caches one wrapper per
 * base name and locale, so once an entry is cached, later calls to getBundleLocalisation with
 * equal arguments return that same instance. CacheKey supplies the equality and precomputed hash
 * that the map relies on.
 */
package net.ixsavex.util.localisation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ixsavex.util.text.StringUtils;

public class BundleLocalisation implements ResourceLocalisation {

    /**
     * Shared by every caller of getBundleLocalisation. Entries are only ever added here, never
     * removed.
     */
    private static ConcurrentMap<CacheKey, BundleLocalisation> localisationMap = new ConcurrentHashMap<CacheKey, BundleLocalisation>();
    private ResourceBundle resourceBundle;

    public BundleLocalisation(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    public String toString(ResourceItem resourceItem) {
        // The item's value is passed as the message argument. It is null for items built from a
        // key alone.
        return StringUtils.getMessage(resourceBundle, resourceItem.getResourceKey(), resourceItem.getValue());

    }

    @Override
    public String toString(String resourceKey, Object values) {
        return StringUtils.getMessage(resourceBundle, resourceKey, values);
    }

    /**
     * A key counts as present only if getString finds it. ResourceBundle throws
     * MissingResourceException when neither this bundle nor its parents hold the key, and that is
     * turned into false.
     */
    @Override
    public boolean containsKey(String resourceKey) {
        try {
            resourceBundle.getString(resourceKey);
            return true;
        } catch (MissingResourceException mre) {
            return false;
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * On a cache miss, ResourceBundle.getBundle loads the bundle with its usual fallback to parent
     * locales. If no bundle exists it throws MissingResourceException, and nothing is cached.
     */
    public static BundleLocalisation getBundleLocalisation(String baseName, Locale locale) {
        CacheKey cacheKey = new CacheKey(baseName, locale);
        BundleLocalisation result = localisationMap.get(cacheKey);
        if (result == null) {
            ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, locale);
            result = new BundleLocalisation(resourceBundle);
            localisationMap.put(cacheKey, result);
        }
        return result;
    }

    /**
     * The hash is computed once in the constructor from name and locale. Both must be non-null, or
     * construction fails with a NullPointerException.
     */
    private static final class CacheKey {

        private String name;
        private Locale locale;
        private int hashCodeCache;

        CacheKey(String name, Locale locale) {
            this.name = name;
            this.locale = locale;
            calculateHashCode();
        }

        String getName() {
            return name;
        }

        Locale getLocale() {
            return locale;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            try {
                CacheKey otherEntry = (CacheKey) obj;
                // Comparing the cached hashes first rejects most unequal keys without comparing
                // the strings.
                if (hashCodeCache != otherEntry.hashCodeCache) {
                    return false;
                }
                if (!name.equals(otherEntry.name)) {
                    return false;
                }
                if (!locale.equals(otherEntry.locale)) {
                    return false;
                }
                return true;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return hashCodeCache;
        }

        private void calculateHashCode() {
            // The name hash is shifted left by 3 and XORed with the locale hash. For example, a
            // name hash of 5 becomes 40, and with a locale hash of 2 the key hash is 42.
            hashCodeCache = name.hashCode() << 3;
            hashCodeCache ^= locale.hashCode();
        }

        @Override
        public String toString() {
            // Locale.toString returns an empty string when language and country are both missing.
            // The root locale therefore prints as lc="", and a variant-only locale prints as two
            // underscores followed by the variant.
            String lc = locale.toString();
            if (lc.length() == 0) {
                if (locale.getVariant().length() != 0) {
                    lc = "__" + locale.getVariant();
                } else {
                    lc = "\"\"";
                }
            }
            return "CacheKey[" + name + ", lc=" + lc + "]";
        }
    }
}
