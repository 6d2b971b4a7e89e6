/*
 * Renders the metadata form of one album. Under the album title it prints the usage-assignment and
 * dimension-creation boxes, then a heading and the modify and remove boxes for each existing
 * dimension. A single CommandBox, set up once with action, family and return page, is reused by
 * every box. This relies on each helper rewriting the command string and key before printing.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfContext;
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
     * Album whose metadata is shown, fixed at construction.
     */
    private Album album;

    public AlbumMetadataFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Album album) {
        init(bdfContext, bdfUser);
        BdfHtmlUtils.addTestJavascript(this);
        setCssThemeFile("album.css");
        this.album = album;
    }

    public void printHtml() {
        start();
        printMessage();
        startH1();
        AlbumHtmlUtils.printAlbumIntitule(this, album, workingLangInteger);
        endH1();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Album");
        commandBox.setCommandFamily("ALB");
        commandBox.setPage("album-metadataform");
        AlbumCommandBoxUtils.printDimUsageModifBox(this, commandBox, album);
        AlbumCommandBoxUtils.printAlbumDimCreationBox(this, commandBox, album);
        AlbumMetadata albumMetadata = album.getAlbumMetadata();
        int nombreAlbumDims = albumMetadata.getAlbumDimCount();
        // The dimension-list heading is printed only when the album has at least one dimension.
        if (nombreAlbumDims > 0) {
            startH2();
            localize("album_title_albumdimlist");
            endH2();
            for (int i = 0; i < nombreAlbumDims; i++) {
                AlbumDim albumDim = albumMetadata.getAlbumDim(i);
                printAlbumDim(commandBox, albumDim);
            }
        }
        end();
    }

    /**
     * Heads each dimension with its escaped name and its localized type label, then prints its
     * modify box followed by its remove box.
     */
    private void printAlbumDim(CommandBox commandBox, AlbumDim albumDim) {
        startH3();
        escape(albumDim.getName());
        append(" / ");
        localize("album_albumdimtype_" + AlbumUtils.dimTypeToString(albumDim.getType()));
        endH3();
        AlbumCommandBoxUtils.printAlbumDimModifBox(this, commandBox, albumDim);
        AlbumCommandBoxUtils.printAlbumDimRemoveBox(this, commandBox, albumDim);
    }

}
