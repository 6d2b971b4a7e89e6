/*
 * LotFilterInfo pairing a tag name with the nested FilterInfoList for that lot;
 * FilterInfoListBuilder.addLotFilter creates it after turning blank tag names into null.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public class DefaultLotFilterInfo implements LotFilterInfo {
    
    private String tagName;
    private FilterInfoList filterInfoList;
    
    public DefaultLotFilterInfo(String tagName, FilterInfoList filterInfoList) {
        this.tagName = tagName;
        this.filterInfoList = filterInfoList;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public FilterInfoList getFilterInfoList() {
        return filterInfoList;
    }
    
}
