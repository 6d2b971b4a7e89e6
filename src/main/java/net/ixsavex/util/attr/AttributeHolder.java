/*
 * Gives access to attributes by string key or by position.
 */
package net.ixsavex.util.attr;

public interface AttributeHolder {

    public GenericAttribute getAttributeByKey(String key);

    public int getAttributeCount();

    public GenericAttribute getAttributeByIndex(int index);

}
