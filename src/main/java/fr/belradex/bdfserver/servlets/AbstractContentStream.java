/*
 * Copies the server, the user and the working language out of the response parameters at
 * construction, for subclasses to read as protected fields; every stream answers -1 to
 * getLastModified unless it overrides it.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Base des flux (fichiers, XML, tableurs) écrits dans la réponse par handleResponse.
 */
public abstract class AbstractContentStream implements ResponseHandler {

    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected int workingLangInteger;

    public AbstractContentStream(BdfResponseParameters responseParameters) {
        this.bdfServer = responseParameters.getBdfServer();
        this.bdfUser = responseParameters.getBdfUser();
        // Of the localisation, only the working language is kept.
        this.workingLangInteger = responseParameters.getLocalisationInfo().getWorkingLangInteger();
    }

    @Override
    public long getLastModified() {
        return -1;
    }

}
