/*
 * Renders the page holding the album-creation form, with the test JavaScript and the album.css
 * theme added at construction. The command box is sent to the Album action in the ALB family.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.CommandBox;

public class AlbumCreationFormHtmlProducer extends BdfHtmlProducer implements AlbumHtmlConstants {

    public AlbumCreationFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
        setCssThemeFile("album.css");
    }

    public void printHtml() {
        start();
        printMessage();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Album");
        commandBox.setCommandFamily("ALB");
        // After a successful creation the user is taken to the metadata form. On error the
        // creation form is shown again.
        commandBox.setPage(ALBUMMETADATAFORM_PAGE);
        commandBox.setErrorPage(ALBUMCREATIONFORM_PAGE);
        AlbumCommandBoxUtils.printAlbumCreationBox(this, commandBox);
        end();
    }

}
