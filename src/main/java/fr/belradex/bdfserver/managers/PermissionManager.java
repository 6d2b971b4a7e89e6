/*
 * Decides whether a redacteur may perform a fiche action, using an admin set held here and named
 * roles from the RoleMap. Admins pass every check except the rules on where a new fiche may be
 * attached. Other users have their roles tested one at a time, with the "_default" role tested
 * last. A single role decides through its per-corpus permission, whose numeric type is either
 * applied directly or resolved against the fiche's redacteurs. The same role test also backs a
 * fiche filter that keeps only the fiches a user may read.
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

import net.ixsavex.basedefiches.Basedefiches;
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

public class PermissionManager implements BeanableManager {

    /**
     * Keys of the administrators. Nothing in this class fills it at construction, and removal is
     * refused when it would leave the set empty.
     */
    private Set<RedacteurKey> adminSet = new HashSet<RedacteurKey>();
    private BdfServer bdfServer;
    private RoleMap roleMap;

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
     * A redacteur is removable only if the base allows it and the redacteur is not the sole
     * remaining admin. For example, with two admins either one can be removed, but with one admin
     * that admin cannot.
     */
    public boolean isRemoveable(Redacteur redacteur) {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        if (!basedefiches.isRemoveable(redacteur)) {
            return false;
        }
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        if (isAdmin(redacteurKey)) {
            if (getAdminCount() == 1) {
                return false;
            }
        }
        return true;
    }

    public boolean isAdmin(RedacteurKey redacteurKey) {
        return adminSet.contains(redacteurKey);
    }

    /**
     * Returns true only when the admin set actually changed. Granting admin also reactivates an
     * inactive redacteur through the sphere editor. Revoking is refused when it would remove the
     * last admin, and revoking from a non-admin is a no-op that returns false.
     */
    public boolean setAdmin(Redacteur redacteur, boolean admin) {
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        if (admin) {
            if (adminSet.contains(redacteurKey)) {
                return false;
            }
            adminSet.add(redacteurKey);
            if (!redacteur.isActif()) {
                bdfServer.getBasedefichesEditor().getSphereEditor(redacteurKey.getSphereKey()).setActif(redacteur, true);
            }
            return true;
        } else {
            if (adminSet.contains(redacteurKey)) {
                if (getAdminCount() == 1) {
                    return false;
                }
                adminSet.remove(redacteurKey);
                return true;
            } else {
                return false;
            }
        }
    }

    public int getAdminCount() {
        return adminSet.size();
    }

    /**
     * Returns a new list, so callers may modify it freely. Its order follows HashSet iteration and
     * is unspecified.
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
     * Only asks the role map to check the change under the role's name. The Role object itself is
     * not replaced here.
     */
    public void saveRole(Role role) {
        roleMap.checkRoleChange(role.getName());
    }

    public void removeRole(Role role) {
        roleMap.removeRole(role.getName());
    }

    public boolean canDo(BdfUser bdfUser, BdfAction action) {
        return can(bdfUser.getRedacteurKey(), bdfUser.getRoleNameArray(), action, false);
    }

    /**
     * Negative mode only changes how all-fiche actions are judged: the result is true only when no
     * tested role grants a permission type other than 2 (see testRole).
     */
    public boolean cannotDo(BdfUser bdfUser, BdfAction action) {
        return !can(bdfUser.getRedacteurKey(), bdfUser.getRoleNameArray(), action, true);
    }

    public boolean canDo(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction action) {
        return can(redacteurKey, roleNameArray, action, false);
    }

    public boolean cannotDo(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction action) {
        return !can(redacteurKey, roleNameArray, action, true);
    }

    /**
     * Returns on the first role that grants the action, so role order only affects how many roles
     * are tested. A null role array means only the default role is tested. A non-null empty array
     * means no role is tested, so a non-admin gets false.
     */
    private boolean can(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction action, boolean negativeMode) {
        if (isAdmin(redacteurKey)) {
            // Admins bypass corpus permissions entirely. For CreateFiche they still follow the
            // attachment rules, but without testRole's write check on a master fiche.
            if (action instanceof CreateFiche) {
                CreateFiche fichePageAction = (CreateFiche) action;
                Corpus corpus = fichePageAction.getCorpus();
                int idcorpus = fichePageAction.getIdcorpus();
                if (idcorpus == -1) {
                    /* création libre */
                    return true;
                } else {
                    if (corpus.getAbregeFicheByIdcorpus(idcorpus) != null) {
                        /* Ajout d'une deuxième fiche rattachée au même corpus */
                        return false;
                    } else {
                        Subset subset = corpus.getMasterSubset();
                        if (subset == null) {
                            return true;
                        } else {
                            SubsetItem subsetItem = subset.getSubsetItemById(idcorpus);
                            if (subsetItem == null) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
            return true;
        }
        boolean hasDefault = false;
        // "_default" is only noted while looping, so the default role is tested once, after every
        // named role, even if the name appears several times. Names unknown to the role map are
        // skipped.
        if (roleNameArray != null) {
            for (String roleName : roleNameArray) {
                if (roleName.equals("_default")) {
                    hasDefault = true;
                } else {
                    Role role = roleMap.getRole(roleName);
                    if (role != null) {
                        if (testRole(role, redacteurKey, action, negativeMode)) {
                            return true;
                        }
                    }

                }
            }
        } else {
            hasDefault = true;
        }
        if (hasDefault) {
            if (testRole(getDefaultRole(), redacteurKey, action, negativeMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A role with no entry for the corpus gets no permission (null), except the default role,
     * which falls back to a fresh default CorpusPermission.
     */
    private CorpusPermission getCorpusPermission(Role role, SubsetKey corpusKey) {
        CorpusPermission corpusPermission = role.getCorpusPermission(corpusKey);
        if (corpusPermission == null) {
            if (isDefaultRole(role)) {
                return CorpusPermission.newDefaultInstance();
            } else {
                return null;
            }
        } else {
            return corpusPermission;
        }
    }

    /**
     * CreateFiche is tested before FicheAction, so a creation always takes the attachment path.
     * Any other action type raises a SwitchException.
     */
    private boolean testRole(Role role, RedacteurKey redacteurKey, BdfAction action, boolean negativeMode) {
        if (action instanceof CreateFiche) {
            CreateFiche fichePageAction = (CreateFiche) action;
            Corpus corpus = fichePageAction.getCorpus();
            CorpusPermission corpusPermission = getCorpusPermission(role, corpus.getSubsetKey());
            if (corpusPermission == null) {
                return false;
            }
            if (!corpusPermission.canCreateFiche()) {
                return false;
            }
            // A non-negative idcorpus asks to create the fiche under that id. The request is
            // refused if a fiche with that id already exists, or if a master subset exists and has
            // no item with that id.
            int idcorpus = fichePageAction.getIdcorpus();
            if (idcorpus == -1) {
                /* création libre */
                return true;
            } else {
                if (corpus.getAbregeFicheByIdcorpus(idcorpus) != null) {
                    /* Ajout d'une deuxième fiche rattachée au même corpus */
                    return false;
                } else {
                    Subset subset = corpus.getMasterSubset();
                    if (subset == null) {
                        return true;
                    } else {
                        SubsetItem subsetItem = subset.getSubsetItemById(idcorpus);
                        if (subsetItem == null) {
                            return false;
                        } else {
                            // When the master item is itself a fiche, creating its attached fiche
                            // needs write permission on that master fiche under the same role.
                            if (subsetItem instanceof AbregeFiche) {
                                return testRole(role, redacteurKey, FicheAction.getWriteFiche((AbregeFiche) subsetItem), negativeMode);
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        } else if (action instanceof FicheAction) {
            FicheAction ficheAction = (FicheAction) action;
            CorpusPermission corpusPermission = getCorpusPermission(role, ficheAction.getCorpusKey());
            if (corpusPermission == null) {
                return false;
            }
            FicheActionPermission ficheActionPermission = corpusPermission.getFicheActionPermission(ficheAction);
            // An all-fiche action has no single fiche to check redacteurs against, so the type is
            // read on its own. In normal mode only type 1 grants. In negative mode every type
            // except 2 counts as granting. For example, with type 3 canDo and cannotDo both return
            // false.
            if (ficheAction.isAllFicheAction()) {
                short ficheActionPermissionType = ficheActionPermission.getType();
                if (negativeMode == true) {
                    if (ficheActionPermissionType == 2) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (ficheActionPermissionType == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return resolveFicheActionPermission(ficheActionPermission, redacteurKey, ficheAction.getAbregeFiche());
            }
        } else {
            throw new SwitchException("bdfAction instanceof " + action.getClass().getName());
        }
    }

    /**
     * Type 1 grants, type 2 refuses, type 3 requires the redacteur to be listed on the fiche, and
     * type 4 requires a fiche redacteur from the same sphere. Any other type throws.
     */
    private boolean resolveFicheActionPermission(FicheActionPermission ficheActionPermission, RedacteurKey redacteurKey, AbregeFiche abregeFiche) {
        switch (ficheActionPermission.getType()) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return abregeFiche.hasRedacteur(redacteurKey);
            case 4:
                return abregeFiche.hasRedacteurInSphere(redacteurKey.getSphereKey());
            default:
                throw new SwitchException("ficheActionPermission.getType() = " + ficheActionPermission.getType());
        }
    }

    public FicheEligibility getFicheEligibility(BdfUser bdfUser) {
        return new BdfUserFicheEligibility(bdfUser);
    }

    /**
     * Resolves the user's role names to Role objects. Unknown names are dropped, and the default
     * role, if named, is moved to the end, just as can() orders its tests. For example,
     * ["_default","x","missing"] gives [x, default]. The array is trimmed only when some names
     * were dropped or duplicated.
     */
    public Role[] getRoleArray(BdfUser bdfUser) {
        String[] roleNameArray = bdfUser.getRoleNameArray();
        if (roleNameArray == null) {
            return new Role[]{getDefaultRole()};
        }
        int length = roleNameArray.length;
        Role[] roleArray = new Role[length];
        int roleCount = 0;
        boolean hasDefault = false;
        for (int i = 0; i < length; i++) {
            Role role = getRole(roleNameArray[i]);
            if (role != null) {
                if (isDefaultRole(role)) {
                    hasDefault = true;
                } else {
                    roleArray[roleCount] = role;
                    roleCount++;
                }
            }
        }
        if (hasDefault) {
            roleArray[roleCount] = getDefaultRole();
            roleCount++;
        }
        if (roleCount < length) {
            Role[] result = new Role[roleCount];
            System.arraycopy(roleArray, 0, result, 0, roleCount);
            return result;
        } else {
            return roleArray;
        }
    }


    /**
     * Captures the admin flag and the role list when it is built, so later changes to admins or
     * user roles do not affect an existing instance. Admins accept every fiche. Other users accept
     * a fiche when any captured role allows ReadFiche on it in normal mode.
     */
    private class BdfUserFicheEligibility implements FicheEligibility {

        RedacteurKey redacteurKey;
        boolean isAdmin;
        Role[] roleArray;

        BdfUserFicheEligibility(BdfUser bdfUser) {
            this.redacteurKey = bdfUser.getRedacteurKey();
            this.isAdmin = PermissionManager.this.isAdmin(this.redacteurKey);
            this.roleArray = PermissionManager.this.getRoleArray(bdfUser);
        }

        @Override
        public boolean accept(AbregeFiche abregeFiche) {
            if (isAdmin) {
                return true;
            }
            ReadFiche readFiche = FicheAction.getReadFiche(abregeFiche);
            for (int i = 0, length = roleArray.length; i < length; i++) {
                if (testRole(roleArray[i], redacteurKey, readFiche, false) == true) {
                    return true;
                }
            }
            return false;
        }

    }

}
