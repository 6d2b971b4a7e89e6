/*
 * Filters the corpus groups a user is shown down to the corpora that user may read.
 * checkCorpusGroupList returns the list unchanged for a null user or an admin; otherwise it builds
 * a CheckedSubsetGroupList, which copies each original group in its constructor, keeping only
 * readable corpora and dropping groups left empty. The filtering runs once, at construction, so an
 * existing list does not follow later permission changes.
 */
package fr.belradex.bdfserver.roles;

import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.actions.ReadFiche;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.ui.SubsetGroupList;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.RedacteurKey;

public class RoleAndSubsetUtils {

    private RoleAndSubsetUtils() {
    }

    public static SubsetGroupList checkCorpusGroupList(BdfUser bdfUser, SubsetGroupList corpusGroupList) {
        // A null user skips filtering entirely, so in that case the caller gets every group.
        if ((bdfUser == null) || (BdfUserUtils.isAdmin(bdfUser))) {
            return corpusGroupList;
        } else {
            return new CheckedSubsetGroupList(bdfUser, corpusGroupList);
        }
    }

    private static class CheckedSubsetGroupList implements SubsetGroupList {


        private List<SubsetKeyGroup> groupList = new ArrayList<SubsetKeyGroup>();
        private String[] roleNameArray;
        private PermissionManager permissionManager;
        private Basedefiches baseMetadata;
        private BdfUser bdfUser;
        private RedacteurKey redacteurKey;


        /**
         * The user's redacteur key, role names, permission manager and base are read once here and
         * reused by check for every corpus key.
         */
        CheckedSubsetGroupList(BdfUser bdfUser, SubsetGroupList originalGroupList) {
            this.bdfUser = bdfUser;
            this.redacteurKey = bdfUser.getRedacteurKey();
            this.permissionManager = bdfUser.getBdfServer().getPermissionManager();
            this.baseMetadata = bdfUser.getBdfServer().getBasedefiches();
            this.roleNameArray = bdfUser.getRoleNameArray();
            int n = originalGroupList.getSubsetGroupCount();
            for (int i = 0; i < n; i++) {
                SubsetKeyGroup originalSubsetKeyGroup = originalGroupList.getSubsetGroup(i);
                SubsetKeyGroup newSubsetKeyGroup = check(originalSubsetKeyGroup);
                if (newSubsetKeyGroup != null) {
                    groupList.add(newSubsetKeyGroup);
                }
            }
        }

        public int getSubsetGroupCount() {
            return groupList.size();
        }

        public SubsetKeyGroup getSubsetGroup(int i) {
            return groupList.get(i);
        }

        /**
         * For each key, the subset is cast to Corpus and its ReadFiche action is tested against
         * the user's key and roles; kept keys stay in their original order. When no key passes it
         * returns null rather than an empty group, so the constructor can skip it; for example a
         * group of three corpora with one readable becomes a copy holding that one key.
         */
        public SubsetKeyGroup check(SubsetKeyGroup originalGroup) {
            SubsetKeyGroup resultGroup = null;
            List<SubsetKey> list = new ArrayList<SubsetKey>();
            for (SubsetKey subsetKey : originalGroup.getSubsetKeyList()) {
                Corpus corpus = (Corpus) baseMetadata.getSubset(subsetKey);
                ReadFiche readFiche = FicheAction.getReadFiche(corpus);
                if (!permissionManager.cannotDo(redacteurKey, roleNameArray, readFiche)) {
                    list.add(subsetKey);
                }
            }
            if (!list.isEmpty()) {
                resultGroup = originalGroup.copy(list);
            }
            return resultGroup;
        }

    }

}
