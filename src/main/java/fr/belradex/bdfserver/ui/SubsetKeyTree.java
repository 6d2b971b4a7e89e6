/*
 * Holds the subset keys of one category split into named groups, kept in the order the groups were
 * created, plus one group without name for keys that have no templated group. Each key sits in a
 * single group: addSubsetKey removes it first, and named groups that become empty are dropped,
 * while the group without name lives as long as the tree. checkBasedefiches brings the tree in
 * line with the base and the templates. Readers, the SubsetGroupList methods included, go through
 * getSubsetKeyGroupList.
 */
package fr.belradex.bdfserver.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;

/**
 * The order of the subsets of one category (1 corpus, 2 thesaurus, 3 sphere) in groups: the named
 * groups in their order, then the group without name.
 */
public class SubsetKeyTree implements SubsetGroupList {

    private final SubsetKeyGroupTemplates subsetKeyGroupTemplates;
    private final short category;
    private final List<SubsetKeyGroup> groupList = new ArrayList<SubsetKeyGroup>();
    /**
     * Created once and never replaced; its list is cleared or filled in place, and
     * getSubsetKeyGroupList leaves it out while it is empty.
     */
    private final SubsetKeyGroup noTemplateGroup;

    public SubsetKeyTree(SubsetKeyGroupTemplates subsetKeyGroupTemplates, short category) {
        this.subsetKeyGroupTemplates = subsetKeyGroupTemplates;
        this.category = category;
        this.noTemplateGroup = new SubsetKeyGroup(subsetKeyGroupTemplates, null, new ArrayList<SubsetKey>());
    }

    public short getCategory() {
        return category;
    }

    /**
     * "corpus" 1, "thesaurus" 2, "sphere" 3; any other value throws IllegalArgumentException.
     */
    public static short toShortType(String type) {
        // A switch on a null String throws NullPointerException before any case is tested.
        switch (type) {
            case "corpus":
                return SubsetKey.CATEGORY_CORPUS;
            case "thesaurus":
                return SubsetKey.CATEGORY_THESAURUS;
            case "sphere":
                return SubsetKey.CATEGORY_SPHERE;
            default:
                throw new IllegalArgumentException("wrong type: " + type);
        }
    }

    public void clear() {
        groupList.clear();
        // The group without name is emptied in place rather than replaced.
        noTemplateGroup.getSubsetKeyList().clear();
    }

    /**
     * Puts the subset at the end of the group (the group without name for null or an unknown
     * template); a subset stands in one group only.
     */
    public void addSubsetKey(SubsetKey subsetKey, String groupName) {
        removeSubsetKey(subsetKey);
        // A group name without a template sends the key to the group without name instead of
        // creating a named group.
        if ((groupName == null) || (!subsetKeyGroupTemplates.containsGroupTemplate(groupName))) {
            noTemplateGroup.getSubsetKeyList().add(subsetKey);
            return;
        }
        // The key goes at the end of an existing group of that name; otherwise a new group is
        // appended after all others. For example, adding k to "b" when the groups are [a] gives
        // [a, b(k)].
        for (SubsetKeyGroup group : groupList) {
            if (groupName.equals(group.getGroupName())) {
                group.getSubsetKeyList().add(subsetKey);
                return;
            }
        }
        List<SubsetKey> list = new ArrayList<SubsetKey>();
        list.add(subsetKey);
        groupList.add(new SubsetKeyGroup(subsetKeyGroupTemplates, groupName, list));
    }

    public void removeSubsetKey(SubsetKey subsetKey) {
        noTemplateGroup.getSubsetKeyList().remove(subsetKey);
        // Walked from the end so that removing an emptied group does not shift the indexes still
        // to be visited.
        for (int i = groupList.size() - 1; i >= 0; i--) {
            SubsetKeyGroup group = groupList.get(i);
            group.getSubsetKeyList().remove(subsetKey);
            if (group.getSubsetKeyList().isEmpty()) {
                groupList.remove(i);
            }
        }
    }

    /**
     * Drops the subsets that no more exist and the groups whose template was removed (their
     * subsets go to the group without name), then adds the subsets of the category that the tree
     * misses.
     */
    public void checkBasedefiches(Basedefiches basedefiches) {
        List<SubsetKey> allKeys = new ArrayList<SubsetKey>();
        // The keys are copied first because removeSubsetKey changes the group lists while they
        // would be iterated.
        for (SubsetKeyGroup group : getSubsetKeyGroupList()) {
            allKeys.addAll(group.getSubsetKeyList());
        }
        for (SubsetKey subsetKey : allKeys) {
            if (basedefiches.getSubset(subsetKey) == null) {
                removeSubsetKey(subsetKey);
            }
        }
        for (int i = groupList.size() - 1; i >= 0; i--) {
            SubsetKeyGroup group = groupList.get(i);
            // A group whose template was removed is dissolved: its keys are appended to the group
            // without name, after the keys already there.
            if (!subsetKeyGroupTemplates.containsGroupTemplate(group.getGroupName())) {
                groupList.remove(i);
                noTemplateGroup.getSubsetKeyList().addAll(group.getSubsetKeyList());
            }
        }
        // Presence is tested with List.contains, so SubsetKey equality decides what is missing.
        // Missing keys go to the end of the group without name, in the order the base gives them.
        for (SubsetKey subsetKey : getCategoryKeys(basedefiches)) {
            if (!contains(subsetKey)) {
                noTemplateGroup.getSubsetKeyList().add(subsetKey);
            }
        }
    }

    private List<SubsetKey> getCategoryKeys(Basedefiches basedefiches) {
        List<SubsetKey> list = new ArrayList<SubsetKey>();
        // Any other category value gives an empty list, so checkBasedefiches then only removes
        // keys and never adds any.
        switch (category) {
            case SubsetKey.CATEGORY_CORPUS:
                for (int i = 0; i < basedefiches.getCorpusCount(); i++) {
                    list.add(basedefiches.getCorpus(i).getSubsetKey());
                }
                break;
            case SubsetKey.CATEGORY_THESAURUS:
                for (int i = 0; i < basedefiches.getThesaurusCount(); i++) {
                    list.add(basedefiches.getThesaurus(i).getSubsetKey());
                }
                break;
            case SubsetKey.CATEGORY_SPHERE:
                for (int i = 0; i < basedefiches.getSphereCount(); i++) {
                    list.add(basedefiches.getSphere(i).getSubsetKey());
                }
                break;
        }
        return list;
    }

    private boolean contains(SubsetKey subsetKey) {
        for (SubsetKeyGroup group : getSubsetKeyGroupList()) {
            if (group.getSubsetKeyList().contains(subsetKey)) {
                return true;
            }
        }
        return false;
    }

    public int getSubsetKeyCount() {
        // The group without name is counted even when empty, where it adds 0, so the total matches
        // the sum over getSubsetKeyGroupList.
        int count = noTemplateGroup.getSubsetKeyList().size();
        for (SubsetKeyGroup group : groupList) {
            count += group.getSubsetKeyList().size();
        }
        return count;
    }

    /**
     * The named groups, then the group without name when it holds subsets.
     */
    public List<SubsetKeyGroup> getSubsetKeyGroupList() {
        // A new list is built on each call, so getSubsetGroup rebuilds it every time. The returned
        // list is unmodifiable, but the key lists of the groups inside it are the live ones.
        List<SubsetKeyGroup> list = new ArrayList<SubsetKeyGroup>(groupList);
        if (!noTemplateGroup.getSubsetKeyList().isEmpty()) {
            list.add(noTemplateGroup);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public int getSubsetGroupCount() {
        return getSubsetKeyGroupList().size();
    }

    @Override
    public SubsetKeyGroup getSubsetGroup(int index) {
        return getSubsetKeyGroupList().get(index);
    }

}
