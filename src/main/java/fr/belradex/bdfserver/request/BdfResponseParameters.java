/*
 * Holds a response's server, an optional user and the localisation to use. The localisation comes
 * either from a constructor, from the server's language configuration, or from the user when none
 * was given.
 */
package fr.belradex.bdfserver.request;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.servlets.ResponseParameters;

public class BdfResponseParameters extends ResponseParameters {

    public final static short ERROR_MESSAGE = 1;
    public final static short MESSAGE_SERVLETPAGE = -1;

    private BdfServer bdfServer;
    private BdfUser bdfUser;
    private LocalisationInfo localisationInfo;

    public BdfResponseParameters(BdfServer bdfServer, LocalisationInfo localisationInfo) {
        this.bdfServer = bdfServer;
        this.bdfUser = null;
        this.localisationInfo = localisationInfo;
    }

    public BdfResponseParameters(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        // Without a user or an explicit localisation, the server's configured default localisation
        // is used.
        this.localisationInfo = bdfServer.getConfigurationManager().getLangConfig().getDefaultLocalisationInfo();
        this.bdfUser = null;
    }


    /**
     * Leaves localisationInfo null, so getLocalisationInfo falls back to the user's localisation.
     */
    public BdfResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }


    public BdfUser getBdfUser() {
        return bdfUser;
    }


    /**
     * Resolution order is the explicit value, then the user's, then null. For example, an object
     * built with a user gives the user's localisation until setLocalisationInfo(x) is called, and
     * x after that.
     */
    public LocalisationInfo getLocalisationInfo() {
        if (localisationInfo != null) {
            return localisationInfo;
        }
        if (bdfUser != null) {
            return bdfUser.getLocalisationInfo();
        }
        return null;
    }


    /**
     * Passing null brings back the fallback to the user's localisation.
     */
    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
    }


}
