/*
 * Prints the sphere's intitule form under its title; the command box comes back to this same
 * metadata form page.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.sphere.Sphere;

public class SphereMetadataFormHtmlProducer extends BdfHtmlProducer implements SphereHtmlConstants {

    private Sphere sphere;

    public SphereMetadataFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Sphere sphere) {
        init(bdfContext, bdfUser);
        setCssThemeFile("sphere.css");
        this.sphere = sphere;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        SphereHtmlUtils.printSphereTitle(this, sphere, workingLangInteger);
        SphereCommandBoxUtils.printSphereIntituleBox(this, SphereHtmlUtils.newCommandBox(SPHEREMETADATAFORM_PAGE), sphere, bdfServer);
        end();
    }

}
