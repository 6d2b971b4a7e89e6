/*
 * Prints the sphere creation form. Its box goes to the sphere page after the command and back to
 * this creation form on error.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.CommandBox;

public class SphereCreationFormHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    public SphereCreationFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        CommandBox commandBox = SphereHtmlUtils.newCommandBox(SPHERE_PAGE);
        commandBox.setErrorPage(SPHERECREATIONFORM_PAGE);
        SphereCommandBoxUtils.printSphereCreationBox(this, commandBox);
        end();
    }

}
