/*
 * Decides whether a redacteur may perform a fiche action, and keeps the set of administrator keys
 * and the role map. canDo and cannotDo go through can, which lets administrators through (with
 * checks only for fiche creation) and otherwise tries each named role via testRole until one
 * grants. The "_default" role is tried last, or alone when no role names are given. testRole reads
 * each role's CorpusPermission, and resolveFicheActionPermission settles the per-fiche cases from
 * croisement data. getFicheEligibility packages the same role test as a FicheEligibility filter
 * for reading fiches.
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

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.util.exceptions.SwitchException;

public class PermissionManager implements BeanableManager {

	/**
	 * Holds RedacteurKey objects; membership here is the only thing isAdmin checks.
	 */
	private HashSet adminSet = new HashSet();
	private BdfServer bdfServer;
	private RoleMap roleMap;

	public PermissionManager(BdfServer bdfServer, RoleMap roleMap) {
		this.bdfServer = bdfServer;
		this.roleMap = roleMap;
	}

	@Override
	public BdfServer getBdfServer() {
		return bdfServer;
	}

	public Redacteur getRedacteur(RedacteurKey redacteurKey) {
		return SphereUtils.getRedacteur(bdfServer.getBasedefiches(), redacteurKey);
	}

	/**
	 * Refuses removal when the Basedefiches refuses it, or when the redacteur is the sole
	 * administrator, so the admin set is never emptied by removal.
	 */
	public boolean isRemoveable(Redacteur redacteur) {
		if (!bdfServer.getBasedefiches().isRemoveable(redacteur)) {
			return false;
		}
		if (isAdmin(redacteur.getRedacteurKey())) {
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
	 * Returns true only when the admin set actually changed; adding an existing admin or removing
	 * a non-admin returns false.
	 */
	public boolean setAdmin(Redacteur redacteur, boolean isAdmin) {
		RedacteurKey redacteurKey = redacteur.getRedacteurKey();
		if (isAdmin) {
			if (adminSet.contains(redacteurKey)) {
				return false;
			}
			adminSet.add(redacteurKey);
			// A newly added administrator is switched to active through the sphere editor of its
			// own sphere.
			if (!redacteur.isActif()) {
				bdfServer.getBasedefichesEditor().getSphereEditor(redacteurKey.getSphereKey()).setActif(redacteur, true);
			}
			return true;
		} else {
			if (adminSet.contains(redacteurKey)) {
				// Removing the last administrator is refused, which keeps getAdminCount at one or
				// more once an admin exists.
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
	 * Returns a new ArrayList, so callers can modify it without touching adminSet.
	 */
	public List getAdminList() {
		List arrayList = new ArrayList(adminSet);
		return arrayList;
	}

	public Role getDefaultRole() {
		return getRole("_default");
	}

	public Role getRole(String name) {
		return roleMap.getRole(name);
	}

	public Role[] getRoleArray(boolean defaultRoleInclude) {
		return roleMap.getRoleArray(defaultRoleInclude);
	}

	public boolean isDefaultRole(Role role) {
		return role.getName().equals("_default");
	}

	public Role createRole(String roleName) {
		return roleMap.newRole(roleName);
	}

	public void saveRole(Role role) {
		roleMap.checkRoleChange(role.getName());
	}

	public void removeRole(Role role) {
		roleMap.removeRole(role.getName());
	}

	public boolean canDo(BdfUser bdfUser, BdfAction bdfAction) {
		return can(bdfUser.getRedacteurKey(),
				bdfUser.getRoleNameArray(),
				bdfAction,
				false);
	}

	/**
	 * Passes cannot=true to can, which changes only how all-fiche actions are judged in testRole:
	 * there a role counts as passing unless its type is 2, so this returns true only when no role
	 * passes under that looser test.
	 */
	public boolean cannotDo(BdfUser bdfUser, BdfAction bdfAction) {
		boolean test = can(bdfUser.getRedacteurKey(),
				bdfUser.getRoleNameArray(),
				bdfAction,
				true);
		return !test;
	}

	public boolean canDo(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction bdfAction) {
		return can(redacteurKey,
				roleNameArray,
				bdfAction,
				false);
	}

	public boolean cannotDo(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction bdfAction) {
		boolean test = can(redacteurKey,
				roleNameArray,
				bdfAction,
				true);
		return !test;
	}

	/**
	 * Administrators skip role checks entirely, except for the CreateFiche checks below. Other
	 * users pass as soon as one listed role grants the action.
	 */
	private boolean can(RedacteurKey redacteurKey, String[] roleNameArray, BdfAction bdfAction, boolean cannot) {
		if (isAdmin(redacteurKey)) {
			// An idcorpus of -1 is always allowed. A given id is refused if the corpus already has
			// an item with it, or if a master subset exists and lacks it; otherwise it is allowed.
			if (bdfAction instanceof CreateFiche) {
				CreateFiche createFicheAction = (CreateFiche) bdfAction;
				Corpus corpus = createFicheAction.getCorpus();
				int idcorpus = createFicheAction.getIdcorpus();
				if (idcorpus == -1) {
					return true;
				}
				SubsetItem currentSubsetItem = corpus.getSubsetItemById(idcorpus);
				if (currentSubsetItem != null) {
					return false;
				}
				Subset masterSubset = corpus.getMasterSubset();
				if (masterSubset == null) {
					return true;
				}
				SubsetItem masterSubsetItem = masterSubset.getSubsetItemById(idcorpus);
				if (masterSubsetItem == null) {
					return false;
				}
			}
			return true;
		}
		// "_default" is only noted during the loop and tested after all named roles. A null array
		// means only the default role is tried; unknown role names are skipped.
		boolean testDefaultRole = false;
		if (roleNameArray != null) {
			int length = roleNameArray.length;
			for (int i = 0; i < length; i++) {
				String roleName = roleNameArray[i];
				if (roleName.equals("_default")) {
					testDefaultRole = true;
				} else {
					Role role = roleMap.getRole(roleName);
					if (role != null) {
						boolean roleTest = testRole(role, redacteurKey, bdfAction, cannot);
						if (roleTest) {
							return true;
						}
					}
				}
			}
		} else {
			testDefaultRole = true;
		}
		if (testDefaultRole) {
			boolean roleTest = testRole(getDefaultRole(), redacteurKey, bdfAction, cannot);
			if (roleTest) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A role with no entry for the corpus gets nothing, except the default role, which falls back
	 * to CorpusPermission.newDefaultInstance().
	 */
	private CorpusPermission getCorpusPermission(Role role, SubsetKey corpusKey) {
		CorpusPermission corpusPermission = role.getCorpusPermission(corpusKey);
		if (corpusPermission == null) {
			if (isDefaultRole(role)) {
				return CorpusPermission.newDefaultInstance();
			} else {
				return null;
			}
		}
		return corpusPermission;
	}

	/**
	 * Handles CreateFiche and FicheAction; any other BdfAction type raises SwitchException.
	 */
	private boolean testRole(Role role, RedacteurKey redacteurKey, BdfAction bdfAction, boolean cannot) {
		if (bdfAction instanceof CreateFiche) {
			CreateFiche createFicheAction = (CreateFiche) bdfAction;
			Corpus corpus = createFicheAction.getCorpus();
			CorpusPermission corpusPermission = getCorpusPermission(role, corpus.getSubsetKey());
			if (corpusPermission == null) {
				return false;
			}
			boolean canCreate = corpusPermission.canCreateFiche();
			if (!canCreate) {
				return false;
			}
			// After canCreateFiche passes, the idcorpus rules are the same as for administrators
			// in can.
			int idcorpus = createFicheAction.getIdcorpus();
			if (idcorpus == -1) {
				return true;
			}
			SubsetItem currentSubsetItem = corpus.getSubsetItemById(idcorpus);
			if (currentSubsetItem != null) {
				return false;
			}
			Subset masterSubset = corpus.getMasterSubset();
			if (masterSubset == null) {
				return true;
			}
			SubsetItem masterSubsetItem = masterSubset.getSubsetItemById(idcorpus);
			if (masterSubsetItem == null) {
				return false;
			}
			// When the master item is an AbregeFiche, creating with its id also requires write
			// permission on that master fiche under the same role.
			if (masterSubsetItem instanceof AbregeFiche) {
				FicheAction masterFicheAction = FicheAction.getWriteFiche((AbregeFiche) masterSubsetItem);
				return testRole(role, redacteurKey, masterFicheAction, cannot);
			} else {
				return true;
			}
		} else if (bdfAction instanceof FicheAction) {
			FicheAction ficheAction = (FicheAction) bdfAction;
			CorpusPermission corpusPermission = getCorpusPermission(role, ficheAction.getCorpusKey());
			if (corpusPermission == null) {
				return false;
			}
			FicheActionPermission ficheActionPermission = corpusPermission.getFicheActionPermission(ficheAction);
			// Actions on all fiches cannot be resolved per fiche, so only types 1 and 2 matter:
			// without cannot, only type 1 grants; with cannot, everything but type 2 passes.
			if (ficheAction.isAllFicheAction()) {
				short type = ficheActionPermission.getType();
				if (cannot) {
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
				return resolveFicheActionPermission(ficheActionPermission, redacteurKey, ficheAction.getAbregeFiche());
			}
		} else {
			throw new SwitchException("bdfAction instanceof " + bdfAction.getClass().getName());
		}
	}

	/**
	 * Type 1 grants and type 2 refuses outright. Types 3 and 4 look up the croisement between the
	 * fiche's corpus and the redacteur's sphere, and a missing sphere refuses. Any other type
	 * raises SwitchException.
	 */
	private boolean resolveFicheActionPermission(FicheActionPermission ficheActionPermission, RedacteurKey redacteurKey, AbregeFiche abregeFiche) {
		short type = ficheActionPermission.getType();
		switch (type) {
			case 1:
				return true;
			case 2:
				return false;
			case 3:
			case 4:
				Basedefiches basedefiches = bdfServer.getBasedefiches();
				Corpus corpus = abregeFiche.getCorpus();
				SubsetKey sphereKey = redacteurKey.getSphereKey();
				Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), sphereKey);
				Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
				if (sphere == null) {
					return false;
				}
				// Type 3 looks at the crossing between this fiche's ticket and the redacteur's
				// index in the sphere, and grants when bit 1 of it is set.
				if (type == 3) {
					int ticketRedac = sphere.getIndexByKey(redacteurKey.getIdsphere());
					int crossing = croisement.getCrossing(corpus.getSubsetKey(), abregeFiche.getTicket(), sphereKey, ticketRedac);
					return ((crossing & 1) != 0);
				} else {
					// Type 4 grants when any weight in the fiche's croisement item has bit 1 set;
					// an item with no entries refuses.
					CroisementItem croisementItem = croisement.getCroisementItem(corpus.getSubsetKey(), abregeFiche.getTicket());
					int length = croisementItem.getCount();
					if (length == 0) {
						return false;
					}
					for (int i = 0; i < length; i++) {
						int poids = croisementItem.getPoids(i);
						if ((poids & 1) != 0) {
							return true;
						}
					}
					return false;
				}
			default:
				throw new SwitchException("ficheActionPermission.getType() = " + ficheActionPermission.getType());
		}
	}

	public FicheEligibility getFicheEligibility(BdfUser bdfUser) {
		return new BdfUserFicheEligibility(bdfUser);
	}

	/**
	 * Resolves names to Role objects, drops unknown names and moves the default role to the end.
	 * Example: ["_default", "a", "zz"] with "zz" unknown gives [a, default].
	 */
	public Role[] getRoleArray(BdfUser bdfUser) {
		String[] roleNameArray = bdfUser.getRoleNameArray();
		if (roleNameArray == null) {
			return new Role[]{getDefaultRole()};
		}
		int length = roleNameArray.length;
		Role[] tempArray = new Role[length];
		int p = 0;
		boolean withDefault = false;
		for (int i = 0; i < length; i++) {
			Role role = getRole(roleNameArray[i]);
			if (role != null) {
				if (isDefaultRole(role)) {
					withDefault = true;
				} else {
					tempArray[p] = role;
					p++;
				}
			}
		}
		// Repeated "_default" names fold into a single default role entry.
		if (withDefault) {
			tempArray[p] = getDefaultRole();
			p++;
		}
		// In the example, p is 2 and length is 3, so the array is copied down to length 2 and
		// holds no null slots.
		if (p < length) {
			Role[] roleArray = new Role[p];
			System.arraycopy(tempArray, 0, roleArray, 0, p);
			return roleArray;
		} else {
			return tempArray;
		}
	}


	/**
	 * Captures the admin flag and role array when it is built, so later changes to admins or to
	 * the user's roles are not seen by an existing instance.
	 */
	private class BdfUserFicheEligibility implements FicheEligibility {

		RedacteurKey redacteurKey;
		boolean isAdmin;
		Role[] roleArray;

		BdfUserFicheEligibility(BdfUser bdfUser) {
			this.redacteurKey = bdfUser.getRedacteurKey();
			this.isAdmin = isAdmin(redacteurKey);
			this.roleArray = getRoleArray(bdfUser);
		}

		/**
		 * Tests a ReadFiche action with cannot=false against each captured role, so a single
		 * granting role accepts the fiche.
		 */
		public boolean accept(AbregeFiche abregeFiche) {
			if (isAdmin) {
				return true;
			}
			ReadFiche bdfAction = FicheAction.getReadFiche(abregeFiche);
			int length = roleArray.length;
			for (int i = 0; i < length; i++) {
				boolean roleTest = testRole(roleArray[i], redacteurKey, bdfAction, false);
				if (roleTest) {
					return true;
				}
			}
			return false;
		}

	}

}
