/*
 * Attribute that adds a single string value to its key.
 */
package net.ixsavex.util.attr;

public interface SimpleAttribute extends GenericAttribute {

    public String getValue();

}
