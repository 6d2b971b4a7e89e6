/*
 * Collects an ordered list of link path names under a fixed group name. Entries may repeat, since
 * addLinkPath and append add without checking for duplicates.
 */
package fr.belradex.bdfserver.managers.configuration;

import java.util.ArrayList;
import java.util.List;

public class LinkPathGroup {

    private String name;
    private List<String> arrayList = new ArrayList<String>();

    public LinkPathGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getLinkPathCount() {
        return arrayList.size();
    }

    public String getLinkPath(int i) {
        return arrayList.get(i);
    }

    public void addLinkPath(String linkPathName) {
        arrayList.add(linkPathName);
    }

    /**
     * Adds the other group's entries after this one's in their order, leaving the other group
     * unchanged.
     */
    public void append(LinkPathGroup linkPathGroup) {
        arrayList.addAll(linkPathGroup.arrayList);
    }

    public void clear() {
        arrayList.clear();
    }

}
