package fr.belradex.bdfserver.ui;

/**
 * Subsets arranged in groups, in their order.
 */
public interface SubsetGroupList {

    public int getSubsetGroupCount();

    public SubsetKeyGroup getSubsetGroup(int index);

}
