/*
 * Sets a redacteur's administrator flag in the permission manager and his role names in his user
 * preferences. checkParameters reads the admin boolean and the role values; it refuses an unknown
 * role and refuses a caller's attempt to clear his own flag. doCommand then applies the flag and
 * stores the role array on the redacteur's user, which it saves.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.request.RequestMap;

/**
 * Administrator flag (admin=1) and roles (one "role" value per role) of a redacteur. An
 * administrator cannot take his own flag away.
 */
public class RedacteurRoleCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurRole";
    private Redacteur redacteur;
    private boolean admin;
    private String[] roleNameArray;

    public RedacteurRoleCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        PermissionManager permissionManager = bdfServer.getPermissionManager();
        // The permission manager is saved only when setAdmin returns true.
        if (permissionManager.setAdmin(redacteur, admin)) {
            bdfServer.savePermissionManager();
        }
        BdfUser redacBdfUser = SphereCommandUtils.getBdfUser(bdfServer, bdfUser, redacteur);
        redacBdfUser.setRoleNameArray(roleNameArray);
        BdfUserUtils.saveBdfUser(redacBdfUser);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        setDone("sphere_done_role", redacteur.getRedacteurKey().toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        admin = BdfCommand2Utils.getBooleanParameter(requestMap, "admin");
        // Only clearing is refused for oneself. admin true on the caller's own key passes, as does
        // any value for another redacteur.
        if ((!admin) && (redacteur.getRedacteurKey().equals(bdfUser.getRedacteurKey()))) {
            setError("sphere_err_selfadmin", null);
            return false;
        }
        // When the request has no role value this is null, and it is passed unchanged to
        // setRoleNameArray.
        roleNameArray = requestMap.getParameterValues("role");
        if (roleNameArray != null) {
            PermissionManager permissionManager = bdfServer.getPermissionManager();
            for (String roleName : roleNameArray) {
                // The name _default is accepted without a lookup. Any other name must be a role
                // known to the permission manager; otherwise the whole command fails with an
                // UNKNOWNVALUE exception naming the role.
                if ((!roleName.equals("_default")) && (permissionManager.getRole(roleName) == null)) {
                    throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", "role", roleName);
                }
            }
        }
        return true;
    }

}
