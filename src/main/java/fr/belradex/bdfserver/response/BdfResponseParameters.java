/*
 * Base response context for every page: the server, the optional user, an admin flag computed
 * once, an optional localisation and a few shared page values. getLocalisationInfo chooses between
 * the explicit setting, the user's own and the server default, so pages without a user still get a
 * locale. setType sorts a numeric code into an HTML page code or a content stream code of the
 * parent class by its range.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.GenericParameters;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.servlets.ResponseParameters;

public class BdfResponseParameters extends ResponseParameters implements BdfConstants{

    public final static short ERROR_MESSAGE = 1;

    private BdfServer bdfServer;
    private BdfUser bdfUser;
    /**
     * Computed only in the constructor that takes a user; the other two constructors leave it
     * false.
     */
    private boolean admin;
    private LocalisationInfo localisationInfo;
    private String simpleText;
    private GenericParameters genericParameters;
    /**
     * Starts at 0, meaning the page sits at the application root.
     */
    private int profondeur = 0;

    public BdfResponseParameters(BdfServer bdfServer, LocalisationInfo localisationInfo) {
        this.bdfServer = bdfServer;
        this.bdfUser = null;
        this.admin = false;
        this.localisationInfo = localisationInfo;
    }
    
    public BdfResponseParameters(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        this.localisationInfo = null;
        this.bdfUser = null;
        this.admin = false;
    }

    /**
     * localisationInfo is not set here and stays null, so getLocalisationInfo falls through to the
     * user's localisation.
     */
    public BdfResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        // Changes to the user's rights made after construction are not seen by isAdmin.
        this.admin = BdfUserUtils.isAdmin(bdfUser);
    }
    
    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    /**
     * Resolution order: an explicitly set localisation, then the user's, then the server's default
     * language configuration; only the last step needs a non-null bdfServer.
     */
    public LocalisationInfo getLocalisationInfo() {
        if (localisationInfo != null) {
            return localisationInfo;
        }
        if (bdfUser != null) {
            return bdfUser.getLocalisationInfo();
        } else {
            return bdfServer.getConfigurationManager().getLangConfig().getDefaultLocalisationInfo();
        }
    }
    

    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getSimpleText() {
        return simpleText;
    }

    public void setSimpleText(String simpleText) {
        this.simpleText = simpleText;
    }

    public GenericParameters getGenericParameters() {
        return genericParameters;
    }

    public void setGenericParameters(GenericParameters genericParameters) {
        this.genericParameters = genericParameters;
    }

    /**
     * Number of directories between the page and the root of the application.
     */
    public int getProfondeur() {
        return profondeur;
    }

    public void setProfondeur(int profondeur) {
        this.profondeur = profondeur;
    }

    /**
     * Codes above 2000 become content stream codes and codes from 1001 to 2000 become HTML page
     * codes, while lower codes change nothing: 2051 is a stream, 1055 a page, and 5 is dropped.
     */
    public void setType(short type) {
        if (type > 2000) {
            setContentStreamCode(type);
        } else if (type > 1000) {
            setHtmlPageCode(type);
        }
    }

}
