/*
 * Prints a sphere's page: its title, links to its metadata and redacteur creation forms, one list
 * item per redacteur, and a box to remove the sphere. Each item links the redacteur id to the
 * admin form, shows the full name, marks an inactive redacteur, and links to the state page. Every
 * redacteur link carries the parameters from SphereHtmlUtils.getRedacteurParameters.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.html.CommandBox;

/**
 * The redacteurs of a sphere, with the links to their forms and to the forms of the sphere.
 */
public class SphereHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    private Sphere sphere;

    public SphereHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Sphere sphere) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
        this.sphere = sphere;
    }

    @Override
    public void printHtml() {
        // For sphere "agents" this gives "sphere=agents".
        String sphereParameter = "sphere=" + sphere.getSubsetKey().getSubsetName();
        start();
        printMessage();
        SphereHtmlUtils.printSphereTitle(this, sphere, workingLangInteger);
        startP();
        appendA("Sphere?page=" + SPHEREMETADATAFORM_PAGE + "&" + sphereParameter, "sphere_link_spheremetadataform");
        append(" – ");
        appendA("Sphere?page=" + REDACTEURCREATIONFORM_PAGE + "&" + sphereParameter, "sphere_link_redacteurcreationform");
        endP();
        startUl();
        // Tickets run from 0 to getTicketLength() - 1; empty tickets give null and are skipped.
        int length = sphere.getTicketLength();
        for (int i = 0; i < length; i++) {
            // The cast throws ClassCastException if a sphere item is not a Redacteur.
            Redacteur redacteur = (Redacteur) sphere.getSubsetItemByTicket(i);
            if (redacteur != null) {
                String redacteurParameters = SphereHtmlUtils.getRedacteurParameters(redacteur);
                startLi();
                startA("Sphere?page=" + REDACTEURADMINFORM_PAGE + "&" + redacteurParameters);
                escape(redacteur.getRedacteurKey().getIdsphereString());
                endA();
                space();
                escape(redacteur.getPersonneBean().getNomComplet((short) 1));
                if (!redacteur.isActif()) {
                    space();
                    localize("sphere_lib_inactif");
                }
                append(" – ");
                appendA("Sphere?page=" + REDACTEURSTATE_PAGE + "&" + redacteurParameters, "sphere_link_redacteurstate");
                endLi();
            }
        }
        endUl();
        // The removal box gets no return page, only an error page pointing back to this sphere
        // page.
        CommandBox commandBox = SphereHtmlUtils.newCommandBox(null);
        commandBox.setErrorPage(SPHERE_PAGE);
        SphereCommandBoxUtils.printSphereRemoveBox(this, commandBox, sphere);
        end();
    }

}
