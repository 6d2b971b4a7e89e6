package fr.belradex.bdfserver.ui;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * A group of subsets of a tree: a named group has its label in the templates, the group without
 * name holds the subsets put in no group.
 */
public class SubsetKeyGroup {

    private final SubsetKeyGroupTemplates subsetKeyGroupTemplates;
    private final String groupName;
    private final List<SubsetKey> subsetKeyList;

    SubsetKeyGroup(SubsetKeyGroupTemplates subsetKeyGroupTemplates, String groupName, List<SubsetKey> subsetKeyList) {
        this.subsetKeyGroupTemplates = subsetKeyGroupTemplates;
        this.groupName = groupName;
        this.subsetKeyList = subsetKeyList;
    }

    /**
     * Null for the group without name.
     */
    public String getGroupName() {
        return groupName;
    }

    public boolean isNoTemplateGroup() {
        return (groupName == null);
    }

    public List<SubsetKey> getSubsetKeyList() {
        return subsetKeyList;
    }

    public String getLibelleString(int langInteger) {
        if (groupName == null) {
            return "";
        }
        return subsetKeyGroupTemplates.getLibelleString(groupName, langInteger);
    }

    /**
     * The same group with other subsets.
     */
    public SubsetKeyGroup copy(List<SubsetKey> otherSubsetKeyList) {
        return new SubsetKeyGroup(subsetKeyGroupTemplates, groupName, new ArrayList<SubsetKey>(otherSubsetKeyList));
    }

}
