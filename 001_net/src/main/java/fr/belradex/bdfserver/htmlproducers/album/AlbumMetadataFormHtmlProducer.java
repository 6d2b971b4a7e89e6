/*
 * Renders the metadata editing page of one album, with the album's intitulé as title. A single
 * CommandBox, aimed at the album-metadataform page of the Album action, is passed in turn to the
 * dimension-usage box and the dimension creation box. It then goes to a modification box and a
 * removal box for each dimension, so every one of these forms comes back to this page.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.util.html.CommandBox;

public class AlbumMetadataFormHtmlProducer extends BdfHtmlProducer implements AlbumHtmlConstants {

    /**
     * Album given by the caller. printHtml reads its intitulé and its metadata, so it must not be
     * null.
     */
    private Album album;

    public AlbumMetadataFormHtmlProducer(BdfServer bdfServer, BdfUser bdfUser,Album album) {
        super(bdfServer, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
        setCssThemeFile("album.css");
        this.album=album;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        startH1();
        AlbumHtmlUtils.printAlbumIntitule(this, album, workingLangInteger);
        endH1();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Album");
        commandbox.setCommandFamily("ALB");
        commandbox.setPage("album-metadataform");
        AlbumCommandBoxUtils.printDimUsageModifBox(this, commandbox,album);
        AlbumCommandBoxUtils.printAlbumDimCreationBox(this, commandbox, album);
        AlbumMetadata albumMetadata = album.getAlbumMetadata();
        int albumDimCount = albumMetadata.getAlbumDimCount();
        // Dimensions are printed in index order. With none, the list heading is omitted and the
        // page ends after the creation box.
        if (albumDimCount > 0) {
            startH2();
            localize("album_title_albumdimlist");
            endH2();
            for (int i = 0; i < albumDimCount; i++) {
                printAlbumDim(commandbox, albumMetadata.getAlbumDim(i));
            }
        }
        end();
    }

    /**
     * The heading joins the dimension name and a localized type label. The label key is
     * album_albumdimtype_ followed by whatever AlbumUtils.dimTypeToString returns for the
     * dimension's type.
     */
    private void printAlbumDim(CommandBox commandbox, AlbumDim albumDim) {
        startH3();
        append(albumDim.getName());
        append(" / ");
        localize("album_albumdimtype_" + AlbumUtils.dimTypeToString(albumDim.getType()));
        endH3();
        AlbumCommandBoxUtils.printAlbumDimModifBox(this, commandbox, albumDim);
        AlbumCommandBoxUtils.printAlbumDimRemoveBox(this, commandbox, albumDim);
    }


}
