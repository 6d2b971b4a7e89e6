/*
 * TypePrefixFilterInfo holding a category and a type prefix; FilterInfoListBuilder creates it for
 * a type filter ending in "*", keeping the text before the star. Subclasses can replace either
 * value.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public class DefaultTypePrefixFilterInfo implements TypePrefixFilterInfo {

    private short category;
    private String prefix;
    
    public DefaultTypePrefixFilterInfo(short category, String prefix) {
        this.category = category;
        this.prefix = prefix;
    }

    @Override
    public short getCategory() {
        return category;
    }

    protected void innerSetCategory(short category) {
        this.category = category;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    protected void innerSetPrefix(String prefix) {
        this.prefix = prefix;
    }

}
