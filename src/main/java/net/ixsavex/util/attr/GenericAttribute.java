/*
 * Base attribute type, identified only by its string key.
 */
package net.ixsavex.util.attr;

public interface GenericAttribute {

    public String getKey();

}
