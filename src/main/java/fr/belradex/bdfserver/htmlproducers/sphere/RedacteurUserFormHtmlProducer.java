/*
 * Prints the session user's own preference forms under their title. The redacteur is the one of
 * the session user. All four boxes share one hand-built Sphere command box with family "USR" and
 * the user form as return page, unlike the "SPH" boxes of SphereHtmlUtils.newCommandBox.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.html.CommandBox;

/**
 * The preferences of the session user: name, languages, password and transformations.
 */
public class RedacteurUserFormHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    public RedacteurUserFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
    }

    @Override
    public void printHtml() {
        Redacteur redacteur = BdfUserUtils.getRedacteur(bdfServer, bdfUser);
        start();
        printMessage();
        SphereHtmlUtils.printRedacteurTitle(this, redacteur);
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Sphere");
        commandBox.setCommandFamily("USR");
        commandBox.setPage(REDACTEURUSERFORM_PAGE);
        SphereCommandBoxUtils.printRedacteurChangeBox(this, commandBox, redacteur, bdfServer);
        // The language box receives the user's current format locale.
        SphereCommandBoxUtils.printLangBox(this, commandBox, bdfUser, bdfServer, bdfUser.getFormatLocale());
        SphereCommandBoxUtils.printRedacteurPasswordBox(this, commandBox, redacteur);
        SphereCommandBoxUtils.printTemplatesBox(this, commandBox, bdfUser);
        end();
    }

}
