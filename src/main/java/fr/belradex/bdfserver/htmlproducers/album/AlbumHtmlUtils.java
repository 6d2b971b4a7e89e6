/*
 * Static helpers shared by the album producers. They print an album's title line and its link to
 * the metadata form.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.html.BdfHtmlUtils;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public class AlbumHtmlUtils implements AlbumHtmlConstants {

    /**
     * Private so that the helpers are only used statically.
     */
    private AlbumHtmlUtils() {

    }

    /**
     * Prints the subset key in brackets as code, then a dash separator, then the album's escaped
     * title in the given working language.
     */
    public static void printAlbumIntitule(HtmlPrinter printer, Album album, int workingLangInteger) {
        printer.startCode();
        printer.append("[");
        printer.append(album.getSubsetKey().toString());
        printer.append("]");
        printer.endCode();
        BdfHtmlUtils.printTiret(printer);
        printer.escape(AlbumUtils.getAlbumIntitule(album, workingLangInteger));
    }

    public static void printAlbumLinks(HtmlPrinter printer, Album album) {
        HTMLAttributes linkAttr = new HTMLAttributes();
        // The link targets the Album action with the album's subset name and the metadata-form
        // page. The separator is written already as the HTML entity for an ampersand.
        linkAttr.setHref("Album?album=" + album.getSubsetKey().getSubsetName() + "&amp;page=" + ALBUMMETADATAFORM_PAGE);
        printer.startA(linkAttr);
        printer.localize("global_link_change");
        printer.endA();
    }

}
