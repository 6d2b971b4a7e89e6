/*
 * Holds the administration page codes and carries the session manager and the selected role to the
 * page that renders the response. The session manager is read from the request bundle at
 * construction, while the role is filled in later by whichever handler works on roles.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.session.SessionConstants;
import fr.belradex.bdfserver.session.SessionManager;

/**
 * Administration page parameters. The page codes run 1 to 14, with MEMORYTEST_PAGE set apart at
 * 21.
 */
public class AdministrationResponseParameters extends BdfResponseParameters implements SessionConstants {

    public final static short INDEX_PAGE = 1;
    public final static short DELETEFORM_PAGE = 2;
    public final static short HORSSPHEREFORM_PAGE = 3;
    public final static short SESSION_PAGE = 4;
    public final static short DELETECONFIRM_PAGE = 5;
    public final static short BACKUP_PAGE = 6;
    public final static short TRANSFORMATIONINDEX_PAGE = 7;
    public final static short TABLEEXPORTINDEX_PAGE = 8;
    public final static short ROLEINDEX_PAGE = 9;
    public final static short ROLECREATION_PAGE = 10;
    public final static short ROLEFORM_PAGE = 11;
    public final static short ROLEREMOVE_PAGE = 12;
    public final static short BALAYAGEINDEX_PAGE = 13;
    public final static short DOCUMENT_PAGE = 14;
    /**
     * Taken from the bundle in the constructor; a bundle object stored under that key with another
     * type makes the cast throw ClassCastException.
     */
    private SessionManager sessionManager;
    /**
     * Null until setRole is called, so role pages must set it before rendering.
     */
    private Role role;

    public AdministrationResponseParameters(BdfBundle bdfBundle) {
        super(bdfBundle.getBdfServer(), bdfBundle.getBdfUser());
        // The bundle key must be exactly "sessionManager"; a missing entry leaves this field
        // holding whatever getObject returns for an absent key.
        sessionManager = (SessionManager) bdfBundle.getObject("sessionManager");
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * Kept at 21, away from the 1–14 run, so new pages can take 15 to 20.
     */
    public final static short MEMORYTEST_PAGE = 21;

}
