/*
 * Key-value pair whose key is fixed and whose value, empty when not given, changes only through
 * innerSetValue.
 */
package net.ixsavex.util.attr;

/**
 * Attribut simple : une clé et une valeur textuelle.
 */
public class DefaultSimpleAttribute implements SimpleAttribute {

    private final String key;
    private String value;

    public DefaultSimpleAttribute(String key) {
        this(key, "");
    }

    public DefaultSimpleAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    protected void innerSetValue(String value) {
        this.value = value;
    }

}
