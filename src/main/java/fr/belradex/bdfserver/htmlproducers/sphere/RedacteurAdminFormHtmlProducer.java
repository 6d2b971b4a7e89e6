/*
 * Prints the administrator's page on a redacteur: the title, then a series of command boxes of the
 * Sphere action. The name, password, state, role and replace boxes share one box that returns to
 * this admin page. Removal uses its own box, which leads to the sphere page and comes back to this
 * page on error.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.html.CommandBox;

/**
 * The forms an administrator has on a redacteur: name, password, state, roles and removal.
 */
public class RedacteurAdminFormHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    private Redacteur redacteur;

    public RedacteurAdminFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Redacteur redacteur) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
        this.redacteur = redacteur;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        SphereHtmlUtils.printRedacteurTitle(this, redacteur);
        CommandBox commandBox = SphereHtmlUtils.newCommandBox(REDACTEURADMINFORM_PAGE);
        SphereCommandBoxUtils.printRedacteurChangeBox(this, commandBox, redacteur, bdfServer);
        SphereCommandBoxUtils.printRedacteurPasswordBox(this, commandBox, redacteur);
        SphereCommandBoxUtils.printRedacteurActifBox(this, commandBox, redacteur);
        // Reuses the session user when the redacteur is that user. Otherwise a BdfUser is built
        // from the redacteur key, so the role box works on the redacteur and not on the
        // administrator.
        BdfUser redacBdfUser = (redacteur.getRedacteurKey().equals(bdfUser.getRedacteurKey())) ? bdfUser : new BdfUser(bdfServer, redacteur.getRedacteurKey());
        SphereCommandBoxUtils.printRedacteurRoleBox(this, commandBox, redacBdfUser);
        SphereCommandBoxUtils.printRedacteurReplaceBox(this, commandBox, redacteur);
        CommandBox removeBox = SphereHtmlUtils.newCommandBox(SPHERE_PAGE);
        removeBox.setErrorPage(REDACTEURADMINFORM_PAGE);
        SphereCommandBoxUtils.printRedacteurRemoveBox(this, removeBox, redacteur);
        end();
    }

}
