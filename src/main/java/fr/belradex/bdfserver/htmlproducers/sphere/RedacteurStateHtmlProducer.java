/*
 * Prints a read-only list of a redacteur's state, then a link to its admin form. Only the active
 * or inactive line is always printed; the admin, e-mail and role lines appear only when they have
 * something to show.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.sphere.Redacteur;

/**
 * The state of a redacteur: active or not, administrator or not, e-mail and roles.
 */
public class RedacteurStateHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    private Redacteur redacteur;

    public RedacteurStateHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Redacteur redacteur) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
        this.redacteur = redacteur;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        SphereHtmlUtils.printRedacteurTitle(this, redacteur);
        startUl();
        startLi();
        localize((redacteur.isActif()) ? "sphere_lib_redacteuractif_yes" : "sphere_lib_redacteuractif_no");
        endLi();
        // Admin status is looked up on the server by redacteur key, not read from the redacteur.
        if (BdfUserUtils.isAdmin(bdfServer, redacteur.getRedacteurKey())) {
            startLi();
            localize("sphere_lib_admin");
            endLi();
        }
        CourrielBean courrielBean = redacteur.getCourrielBean();
        if (courrielBean != null) {
            startLi();
            printLibColon("sphere_lib_courriel");
            escape(courrielBean.getAddrSpec());
            endLi();
        }
        // Roles come from a BdfUser built on the redacteur key. A null array drops the line, while
        // an empty array still prints the label with nothing after it; {"a", "b"} prints "a, b".
        String[] roleNameArray = new BdfUser(bdfServer, redacteur.getRedacteurKey()).getRoleNameArray();
        if (roleNameArray != null) {
            startLi();
            printLibColon("sphere_title_rolelist");
            escape(String.join(", ", roleNameArray));
            endLi();
        }
        endUl();
        startP();
        // The link carries the sphere and idsphere parameters from SphereHtmlUtils.
        appendA("Sphere?page=" + REDACTEURADMINFORM_PAGE + "&" + SphereHtmlUtils.getRedacteurParameters(redacteur), "sphere_link_redacteuradminform");
        endP();
        end();
    }

}
