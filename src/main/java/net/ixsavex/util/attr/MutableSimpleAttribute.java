/*
 * Simple attribute whose value can be changed after construction; setValue passes the new value to
 * the parent's inner setter.
 */
package net.ixsavex.util.attr;

public class MutableSimpleAttribute extends DefaultSimpleAttribute {

    public MutableSimpleAttribute(String key) {
        super(key);
    }

    public MutableSimpleAttribute(String key, String value) {
        super(key, value);
    }

    public void setValue(String value) {
        innerSetValue(value);
    }

}
