/*
 * Resources listed by index, each with a type code and a path.
 */
package fr.belradex.bdfserver.storage;

public interface BdfResourceList {

    public int getResourceCount();

    public short getResourceType(int i);

    public String getResourcePath(int i);

}
