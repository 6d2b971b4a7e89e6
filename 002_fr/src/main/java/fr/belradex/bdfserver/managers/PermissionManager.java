/*
 * Decides whether a user or redacteur key may perform a BdfAction by combining an in-memory set of
 * admin keys with role permissions read from a RoleMap. The public canDo and cannotDo methods go
 * through can, which lets admins through after a few CreateFiche id checks, then tries each named
 * role and finally the "_default" role through testRole. testRole looks up the role's
 * CorpusPermission for the target corpus and resolves fiche actions by permission type: 1 allows,
 * 2 denies, 3 requires the key among the fiche's redacteurs, and 4 requires a redacteur from the
 * same sphere. BdfUserFicheEligibility applies the same read test to filter fiches for one user.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.actions.BdfAction;
import fr.belradex.bdfserver.actions.CreateFiche;
import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.actions.ReadFiche;
import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.roles.RoleMap;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.util.exceptions.SwitchException;

public class PermissionManager {

    private BdfServer bdfServer;
    private RoleMap roleMap;
    /**
     * Keys of admin redacteurs; the set starts empty and lives only in memory here, and its size
     * is the admin count used to protect the last admin.
     */
    private Set<RedacteurKey> adminSet = new HashSet<RedacteurKey>();

    public PermissionManager(BdfServer bdfServer, RoleMap roleMap) {
        this.bdfServer = bdfServer;
        this.roleMap = roleMap;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public Redacteur getRedacteur(RedacteurKey redacteurKey) {
        return SphereUtils.getRedacteur(bdfServer.getBasedefiches(), redacteurKey);
    }

    /**
     * A redacteur is removable only if the base allows it and it is not the sole remaining admin,
     * so removal never drops the admin count from one to zero.
     */
    public boolean isRemoveable(Redacteur point) {
        if (!bdfServer.getBasedefiches().isRemoveable(point)) {
            return false;
        }
        if (isAdmin(point.getRedacteurKey())) {
            if (getAdminCount() == 1) {
                return false;
            }
        }
        return true;
    }

    public boolean isAdmin(RedacteurKey pk) {
        return adminSet.contains(pk);
    }

    /**
     * Returns true only when the admin set actually changed: adding an existing admin, removing a
     * non-admin or removing the last admin all return false and leave the set untouched.
     */
    public boolean setAdmin(Redacteur point, boolean adminValue) {
        RedacteurKey pk = point.getRedacteurKey();
        if (adminValue) {
            if (adminSet.contains(pk)) {
                return false;
            } else {
                adminSet.add(pk);
                // A newly added admin who is inactive is switched to active through the sphere
                // editor of its own sphere.
                if (!point.isActif()) {
                    bdfServer.getBasedefichesEditor().getSphereEditor(pk.getSphereKey()).setActif(point, true);
                }
                return true;
            }
        } else {
            if (adminSet.contains(pk)) {
                if (getAdminCount() == 1) {
                    return false;
                } else {
                    adminSet.remove(pk);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public int getAdminCount() {
        return adminSet.size();
    }

    /**
     * Returns a copy, so callers cannot alter the admin set through it; the order follows the
     * HashSet and is not meaningful.
     */
    public List<RedacteurKey> getAdminList() {
        return new ArrayList<RedacteurKey>(adminSet);
    }

    public Role getDefaultRole() {
        return getRole("_default");
    }

    public Role getRole(String roleName) {
        return roleMap.getRole(roleName);
    }

    public Role[] getRoleArray(boolean withDefault) {
        return roleMap.getRoleArray(withDefault);
    }

    public boolean isDefaultRole(Role role) {
        return (role.getName().equals("_default"));
    }

    public Role createRole(String roleName) {
        return roleMap.newRole(roleName);
    }

    /**
     * Only the role's name is passed on, so the RoleMap has to find the changed role under that
     * name.
     */
    public void saveRole(Role role) {
        roleMap.checkRoleChange(role.getName());
    }

    public void removeRole(Role role) {
        roleMap.removeRole(role.getName());
    }

    public boolean canDo(BdfUser bdfUser, BdfAction bdfAction) {
        return can(bdfUser.getRedacteurKey(), bdfUser.getRoleNameArray(), bdfAction, false);
    }

    /**
     * cannotDo is not the negation of canDo: for an all-fiche action canDo needs type 1, while
     * cannotDo is true only for type 2, so with type 3 or 4 both return false.
     */
    public boolean cannotDo(BdfUser bdfUser, BdfAction bdfAction) {
        return !can(bdfUser.getRedacteurKey(), bdfUser.getRoleNameArray(), bdfAction, true);
    }

    public boolean canDo(RedacteurKey pk, String[] roleNameArray, BdfAction bdfAction) {
        return can(pk, roleNameArray, bdfAction, false);
    }

    public boolean cannotDo(RedacteurKey pk, String[] roleNameArray, BdfAction bdfAction) {
        return !can(pk, roleNameArray, bdfAction, true);
    }


    /**
     * Admins pass every action except a CreateFiche whose requested idcorpus is already used by a
     * fiche, or is absent from the corpus's master subset when that subset exists; an idcorpus of
     * -1 is accepted at once.
     */
    private boolean can(RedacteurKey pk, String[] roleNameArray, BdfAction bdfAction, boolean checkCannot) {
        if (isAdmin(pk)) {
            if (bdfAction instanceof CreateFiche) {
                CreateFiche createFiche = (CreateFiche) bdfAction;
                Corpus corpus = createFiche.getCorpus();
                int idcorpus = createFiche.getIdcorpus();
                if (idcorpus == -1) {
                    return true;
                } else {
                    if (corpus.getAbregeFicheByIdcorpus(idcorpus) != null) {
                        return false;
                    }
                    Subset subset = corpus.getMasterSubset();
                    if (subset == null) {
                        return true;
                    } else {
                        if (subset.getSubsetItemById(idcorpus) == null) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        // "_default" is only remembered during the loop so named roles are tried first and the
        // default role once at the end; a null name array means the default role alone, and
        // unknown role names are skipped.
        boolean hasDefault = false;
        if (roleNameArray != null) {
            for (String roleName : roleNameArray) {
                if (roleName.equals("_default")) {
                    hasDefault = true;
                } else {
                    Role role = roleMap.getRole(roleName);
                    if (role != null) {
                        if (testRole(role, pk, bdfAction, checkCannot)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            hasDefault = true;
        }
        if (hasDefault) {
            if (testRole(getDefaultRole(), pk, bdfAction, checkCannot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when a non-default role has no entry for the corpus, which testRole treats as
     * no rights; the default role instead falls back to a fresh default permission.
     */
    private CorpusPermission getCorpusPermission(Role role, SubsetKey corpusKey) {
        CorpusPermission corpusPermission = role.getCorpusPermission(corpusKey);
        if (corpusPermission == null) {
            if (isDefaultRole(role)) {
                corpusPermission = CorpusPermission.newDefaultInstance();
            } else {
                return null;
            }
        }
        return corpusPermission;
    }

    /**
     * Non-admin test of one role; checkCannot only changes how all-fiche actions are judged, and
     * any action that is neither CreateFiche nor FicheAction raises a SwitchException.
     */
    private boolean testRole(Role role, RedacteurKey pk, BdfAction bdfAction, boolean checkCannot) {
        if (bdfAction instanceof CreateFiche) {
            CreateFiche createFiche = (CreateFiche) bdfAction;
            Corpus corpus = createFiche.getCorpus();
            CorpusPermission corpusPermission = getCorpusPermission(role, corpus.getSubsetKey());
            if (corpusPermission == null) {
                return false;
            }
            if (!corpusPermission.canCreateFiche()) {
                return false;
            }
            int idcorpus = createFiche.getIdcorpus();
            // Same id rules as the admin path in can, but here they run only after the role is
            // allowed to create fiches in the corpus.
            if (idcorpus == -1) {
                return true;
            }
            if (corpus.getAbregeFicheByIdcorpus(idcorpus) != null) {
                return false;
            }
            Subset subset = corpus.getMasterSubset();
            if (subset == null) {
                return true;
            }
            SubsetItem subsetItem = subset.getSubsetItemById(idcorpus);
            if (subsetItem == null) {
                return false;
            }
            // When the master subset item for that id is a fiche, creating the matching fiche also
            // requires this role to be allowed to write that master fiche, tested recursively as a
            // write action.
            if (subsetItem instanceof AbregeFiche) {
                return testRole(role, pk, FicheAction.getWriteFiche((AbregeFiche) subsetItem), checkCannot);
            } else {
                return true;
            }
        } else if (bdfAction instanceof FicheAction) {
            FicheAction ficheAction = (FicheAction) bdfAction;
            SubsetKey corpusKey = ficheAction.getCorpusKey();
            CorpusPermission corpusPermission = getCorpusPermission(role, corpusKey);
            if (corpusPermission == null) {
                return false;
            }
            FicheActionPermission ficheActionPermission = corpusPermission.getFicheActionPermission(ficheAction);
            // An action over all fiches has no single fiche to check redacteurs against, so only
            // the permission type decides.
            if (ficheAction.isAllFicheAction()) {
                short type = ficheActionPermission.getType();
                if (checkCannot) {
                    if (type == 2) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (type == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // Per-fiche actions are resolved against the fiche's redacteurs, so types 3 and 4
                // depend on who wrote it.
                return resolveFicheActionPermission(ficheActionPermission, pk, ficheAction.getAbregeFiche());
            }
        } else {
            throw new SwitchException("bdfAction instanceof " + bdfAction.getClass().getName());
        }
    }

    /**
     * Any type other than 1 to 4 throws a SwitchException rather than silently denying.
     */
    private boolean resolveFicheActionPermission(FicheActionPermission ficheActionPermission, RedacteurKey pk, AbregeFiche abregeFiche) {
        switch (ficheActionPermission.getType()) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return abregeFiche.hasRedacteur(pk);
            case 4:
                return abregeFiche.hasRedacteurInSphere(pk.getSphereKey());
            default:
                throw new SwitchException("ficheActionPermission.getType() = " + ficheActionPermission.getType());
        }
    }


    /**
     * The eligibility object captures the admin flag and roles when it is created, so admin or
     * role changes made afterwards are not seen by it.
     */
    public FicheEligibility getFicheEligibility(BdfUser bdfUser) {
        return new BdfUserFicheEligibility(bdfUser);
    }

    /**
     * Keeps the user's named roles in order, drops names the RoleMap does not know and moves the
     * default role to the end once. Example: ["_default", "editor", "missing"] with only editor
     * and the default role known gives [editor, default], and because 2 is less than 3 the array
     * is copied down to length 2. A null name array gives the default role alone.
     */
    public Role[] getRoleArray(BdfUser bdfUser) {
        String[] roleArray = bdfUser.getRoleNameArray();
        if (roleArray == null) {
            return new Role[] { getDefaultRole() };
        }
        int length = roleArray.length;
        Role[] result = new Role[length];
        int p = 0;
        boolean hasDefault = false;
        for (int i = 0; i < length; i++) {
            Role role = getRole(roleArray[i]);
            if (role != null) {
                if (isDefaultRole(role)) {
                    hasDefault = true;
                } else {
                    result[p] = role;
                    p++;
                }
            }
        }
        if (hasDefault) {
            result[p] = getDefaultRole();
            p++;
        }
        if (p < length) {
            Role[] newArray = new Role[p];
            System.arraycopy(result, 0, newArray, 0, p);
            return newArray;
        }
        return result;
    }


    private class BdfUserFicheEligibility implements FicheEligibility {

        RedacteurKey redacteurKey;
        boolean isAdmin;
        Role[] roleArray;

        BdfUserFicheEligibility(BdfUser bdfUser) {
            this.redacteurKey = bdfUser.getRedacteurKey();
            this.isAdmin = isAdmin(redacteurKey);
            roleArray = getRoleArray(bdfUser);
        }

        /**
         * A fiche is accepted for admins, or when any of the captured roles grants read access to
         * it with checkCannot false.
         */
        public boolean accept(AbregeFiche abregeFiche) {
            if (isAdmin) {
                return true;
            }
            ReadFiche fichePrivilege = FicheAction.getReadFiche(abregeFiche);
            for (int i = 0; i < roleArray.length; i++) {
                if (testRole(roleArray[i], redacteurKey, fichePrivilege, false)) {
                    return true;
                }
            }
            return false;
        }

    }


}
