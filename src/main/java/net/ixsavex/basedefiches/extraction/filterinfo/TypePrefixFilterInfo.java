/*
 * FilterInfo subtype giving a category plus a type prefix string.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public interface TypePrefixFilterInfo extends FilterInfo {

    public short getCategory();
    
    public String getPrefix();
}
