package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;

import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Paramètres de la page de connexion : il n'y a pas encore d'utilisateur, la localisation vient
 * de la requête.
 */
public class SessionResponseParameters extends BdfResponseParameters {

    public SessionResponseParameters(BdfServer bdfServer, LocalisationInfo localisationInfo) {
        super(bdfServer, localisationInfo);
    }

}
