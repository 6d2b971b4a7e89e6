package fr.belradex.bdfserver.ui;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * The text form of a tree, one token a line: "@name" opens the named group, "@" goes back to the
 * subsets without group, any other token is the name of a subset of the tree's category.
 */
public class SubsetKeyTreeUtils {

    private SubsetKeyTreeUtils() {
    }

    /**
     * Unknown names are skipped.
     */
    public static void parseTokens(SubsetKeyTree subsetKeyTree, String[] tokens) {
        if (tokens == null) {
            return;
        }
        String currentGroup = null;
        for (String token : tokens) {
            token = token.trim();
            if (token.length() == 0) {
                continue;
            }
            if (token.startsWith("@")) {
                currentGroup = (token.length() > 1) ? token.substring(1).trim() : null;
            } else {
                try {
                    subsetKeyTree.addSubsetKey(SubsetKey.parse(subsetKeyTree.getCategory(), token), currentGroup);
                } catch (ParseException pe) {
                }
            }
        }
    }

    /**
     * The inverse of parseTokens.
     */
    public static String[] toTokens(SubsetKeyTree subsetKeyTree) {
        List<String> list = new ArrayList<String>();
        for (SubsetKeyGroup group : subsetKeyTree.getSubsetKeyGroupList()) {
            list.add((group.isNoTemplateGroup()) ? "@" : "@" + group.getGroupName());
            for (SubsetKey subsetKey : group.getSubsetKeyList()) {
                list.add(subsetKey.getSubsetName());
            }
        }
        return list.toArray(new String[list.size()]);
    }

}
