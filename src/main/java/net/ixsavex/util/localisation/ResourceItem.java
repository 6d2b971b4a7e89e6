/*
 * Pairs a resource key with an optional message argument. The newInstance factories pack two to
 * four parameters into an Object array. toString(ResourceBundle) formats the item through
 * StringUtils.getMessage, the same call BundleLocalisation makes.
 */
package net.ixsavex.util.localisation;

import java.util.ResourceBundle;

import net.ixsavex.util.text.StringUtils;

public class ResourceItem {

    private String resourceKey;
    /**
     * Null when built with the key-only constructor. Otherwise it holds a single object or, from
     * newInstance, an array of the parameters in order.
     */
    private Object value;

    public ResourceItem(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public ResourceItem(String resourceKey, Object value) {
        this.resourceKey = resourceKey;
        this.value = value;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value is handed over unchanged: a single object, an array, or null.
     */
    public String toString(ResourceBundle resourceBundle) {
        return StringUtils.getMessage(resourceBundle, resourceKey, value);
    }

    public static ResourceItem newInstance(String resourceKey, Object param1, Object param2) {
        return new ResourceItem(resourceKey, new Object[]{param1, param2});
    }

    public static ResourceItem newInstance(String resourceKey, Object param1, Object param2, Object param3) {
        return new ResourceItem(resourceKey, new Object[]{param1, param2, param3});
    }

    public static ResourceItem newInstance(String resourceKey, Object param1, Object param2, Object param3, Object param4) {
        return new ResourceItem(resourceKey, new Object[]{param1, param2, param3, param4});
    }


}
