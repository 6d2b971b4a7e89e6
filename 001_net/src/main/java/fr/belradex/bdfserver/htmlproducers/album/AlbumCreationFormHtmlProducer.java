/*
 * Renders the album creation page. After the page start and any pending message, one CommandBox is
 * printed through AlbumCommandBoxUtils: it posts to the Album action in the ALB command family.
 * The page is then closed.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.CommandBox;

public class AlbumCreationFormHtmlProducer extends BdfHtmlProducer implements AlbumHtmlConstants {

    public AlbumCreationFormHtmlProducer(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
        setCssThemeFile("album.css");
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Album");
        commandbox.setCommandFamily("ALB");
        // The success page is the metadata form. The error page is this same creation form, so a
        // failed creation shows the form again.
        commandbox.setPage("album-metadataform");
        commandbox.setErrorPage("album-creationform");
        AlbumCommandBoxUtils.printAlbumCreationBox(this, commandbox);
        end();
    }

}
