/*
 * Models a named role that holds one permission per corpus, keyed by SubsetKey, and a set of
 * labels kept in a private DefaultLibelleHolder subclass. Callers change permissions and labels
 * only through Role's own methods, since the map is handed out read-only and the holder only as a
 * LibelleHolder.
 */
package fr.belradex.bdfserver.roles;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.text.DefaultLibelleHolder;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class Role {

    private String name;
    private Map<SubsetKey, CorpusPermission> corpusPermissionMap = new HashMap<SubsetKey, CorpusPermission>();
    private RoleLibelleHolder roleLibelleHolder;

    public Role(String name) {
        this.name = name;
        this.roleLibelleHolder = new RoleLibelleHolder(name);
    }

    /**
     * Returns null when no permission is stored for that corpus.
     */
    public CorpusPermission getCorpusPermission(SubsetKey corpusKey) {
        return corpusPermissionMap.get(corpusKey);
    }

    /**
     * Replaces any permission already stored under the same key.
     */
    public void setCorpusPermission(SubsetKey corpusKey, CorpusPermission corpusPermission) {
        corpusPermissionMap.put(corpusKey, corpusPermission);
    }

    public void removeCorpusPermission(SubsetKey corpusKey) {
        corpusPermissionMap.remove(corpusKey);
    }

    /**
     * The view reflects later changes made through this role but rejects writes from the caller.
     */
    public Map<SubsetKey, CorpusPermission> getCorpusPermissionMap() {
        return Collections.unmodifiableMap(corpusPermissionMap);
    }

    public String getName() {
        return name;
    }

    public LibelleHolder getRoleLibelleHolder() {
        return roleLibelleHolder;
    }

    public void putLibelle(Libelle libelle) {
        roleLibelleHolder.putLibelle(libelle);
    }

    public void removeLibelle(int index) {
        roleLibelleHolder.removeLibelle(index);
    }

    /**
     * Wraps innerPutLibelle and innerRemoveLibelle in methods that only Role can reach, because
     * the class and its methods are private.
     */
    private class RoleLibelleHolder extends DefaultLibelleHolder {

        private RoleLibelleHolder(String name) {
            super(name);
        }

        private void putLibelle(Libelle libelle) {
            innerPutLibelle(libelle);
        }

        private void removeLibelle(int index) {
            innerRemoveLibelle(index);
        }

    }

}
