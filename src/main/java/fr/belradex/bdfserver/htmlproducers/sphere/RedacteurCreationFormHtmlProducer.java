/*
 * Prints the form that creates a redacteur in a sphere, under the sphere title.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.html.CommandBox;

public class RedacteurCreationFormHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    private Sphere sphere;

    public RedacteurCreationFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Sphere sphere) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
        this.sphere = sphere;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        SphereHtmlUtils.printSphereTitle(this, sphere, workingLangInteger);
        // After the command the box leads to the redacteur admin form page; on error it comes back
        // to this creation form.
        CommandBox commandBox = SphereHtmlUtils.newCommandBox(REDACTEURADMINFORM_PAGE);
        commandBox.setErrorPage(REDACTEURCREATIONFORM_PAGE);
        SphereCommandBoxUtils.printRedacteurCreationBox(this, commandBox, sphere);
        end();
    }

}
