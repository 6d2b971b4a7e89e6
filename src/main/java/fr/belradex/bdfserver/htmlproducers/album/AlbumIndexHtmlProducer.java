/*
 * Renders the album index, a list of every album with its title and a link to its metadata form.
 * It is followed by a link to the album-creation page. Albums are read by index from the base.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.html.HTMLAttributes;

public class AlbumIndexHtmlProducer extends BdfHtmlProducer implements AlbumHtmlConstants {

    public AlbumIndexHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("album.css");
    }

    public void printHtml() {
        start();
        printMessage();
        startH1();
        localize("album_title_index");
        endH1();
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int nombreAlbums = basedefiches.getAlbumCount();
        // The "current list" heading and the entries appear only when at least one album exists.
        // The creation link below is always printed.
        if (nombreAlbums > 0) {
            startH2();
            localize("global_title_currentlist");
            endH2();
            for (int i = 0; i < nombreAlbums; i++) {
                Album album = basedefiches.getAlbum(i);
                printAlbumLi(album);
            }
        }
        startH2();
        HTMLAttributes linkAttr = new HTMLAttributes();
        linkAttr.setHref("Album?page=" + ALBUMCREATIONFORM_PAGE);
        startA(linkAttr);
        localize("album_title_albumcreation");
        endA();
        endH2();
        end();
    }

    /**
     * Each entry is a list item with two paragraphs: the title line, then the edit link in a
     * "SmallLinks" span.
     */
    private void printAlbumLi(Album album) {
        startLi();
        startP();
        AlbumHtmlUtils.printAlbumIntitule(this, album, workingLangInteger);
        endP();
        startP();
        startSpan("SmallLinks");
        AlbumHtmlUtils.printAlbumLinks(this, album);
        endSpan();
        endP();
        endLi();
    }

}
