/*
 * Page identifiers that the album producers pass as the "page" parameter of links and command
 * boxes.
 */
package fr.belradex.bdfserver.htmlproducers.album;

public interface AlbumHtmlConstants {

    public static final String ALBUMINDEX_PAGE = "album-index";
    public static final String ALBUMCREATIONFORM_PAGE = "album-creationform";
    public static final String ALBUMMETADATAFORM_PAGE = "album-metadataform";

}
