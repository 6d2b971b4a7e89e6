package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.sphere.Redacteur;

/**
 * A user changes his own preferences; an administrator those of any redacteur.
 */
class SphereCommandUtils {

    private SphereCommandUtils() {
    }

    static void testRedacteurPermission(BdfUser bdfUser, Redacteur redacteur) throws BdfCommand2Exception {
        if ((!redacteur.getRedacteurKey().equals(bdfUser.getRedacteurKey())) && (!BdfUserUtils.isAdmin(bdfUser))) {
            throw new BdfCommand2Exception("PERMISSION: " + redacteur.getRedacteurKey());
        }
    }

    /**
     * The session user when he is the redacteur, else the preferences of the redacteur read from
     * the storage.
     */
    static BdfUser getBdfUser(BdfServer bdfServer, BdfUser bdfUser, Redacteur redacteur) {
        if (redacteur.getRedacteurKey().equals(bdfUser.getRedacteurKey())) {
            return bdfUser;
        }
        return new BdfUser(bdfServer, redacteur.getRedacteurKey());
    }

}
