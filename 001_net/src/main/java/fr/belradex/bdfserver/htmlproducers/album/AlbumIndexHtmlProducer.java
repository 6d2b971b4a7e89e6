/*
 * Lists every album of the base, then offers a link to create a new one. printHtml reads the album
 * count from the server's Basedefiches and prints the title. It then prints one list item per
 * album in index order, and ends with a second-level heading that links to
 * Album?page=album-creationform.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * Liste les albums et propose la création d'un nouvel album.
 */
public class AlbumIndexHtmlProducer extends BdfHtmlProducer implements AlbumHtmlConstants {

    public AlbumIndexHtmlProducer(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        setCssThemeFile("album.css");
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        startH1();
        localize("album_title_index");
        endH1();
        Basedefiches bdf = bdfServer.getBasedefiches();
        int albumCount = bdf.getAlbumCount();
        // With zero albums the current-list heading and the items are skipped, so the page shows
        // only the title and the creation link.
        if (albumCount > 0) {
            startH2();
            localize("global_title_currentlist");
            endH2();
            for (int i = 0; i < albumCount; i++) {
                printAlbumLi(bdf.getAlbum(i));
            }
        }
        startH2();
        HTMLAttributes linkAttributes = new HTMLAttributes();
        linkAttributes.setHref("Album?page=album-creationform");
        startA(linkAttributes);
        localize("album_title_albumcreation");
        endA();
        endH2();
        end();
    }

    /**
     * Each album becomes one li holding two paragraphs: its intitulé in the user's working
     * language, then its links inside a SmallLinks span.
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
