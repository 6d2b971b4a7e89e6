/*
 * Writes an album as an album element holding one metadata element, in the shape AlbumDOMReader
 * reads back. The metadata holds the intitule entries, then each album-dim in index order, then
 * one dim-usage for each usage name that has a dimension. Width and height are written only when
 * the dimension type calls for them, which matches the checks on the reading side.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.util.xml.UtilXMLWriter;

public class AlbumXMLWriter extends UtilXMLWriter {


    public AlbumXMLWriter() {
    }

    public void appendAlbum(Album album) throws IOException {
        openTag("album");
        appendMetadata(album.getAlbumMetadata());
        closeTag("album");
    }


    private void appendMetadata(AlbumMetadata albumMetadata) throws IOException {
        openTag("metadata");
        BasedefichesXMLUtils.appendIntituleList(albumMetadata, this);
        int albumDimCount = albumMetadata.getAlbumDimCount();
        for (int i = 0; i < albumDimCount; i++) {
            appendAlbumDim(albumMetadata.getAlbumDim(i));
        }
        String[] usageNameArray = albumMetadata.getUsageNameArray();
        // A null usage array writes no dim-usage elements.
        if (usageNameArray != null) {
            for (String usageName : usageNameArray) {
                appendDimUsage(usageName, albumMetadata.getAlbumDimForUsage(usageName));
            }
        }
        closeTag("metadata");
    }

    private void appendDimUsage(String usageName, AlbumDim albumDim) throws IOException {
        // A usage with no dimension assigned is skipped, so no dim-usage is written with an empty
        // dim-name.
        if (albumDim != null) {
            startOpenTag("dim-usage");
            addAttribute("usage-name", usageName);
            addAttribute("dim-name", albumDim.getName());
            closeEmptyTag();
        }
    }

    private void appendAlbumDim(AlbumDim albumDim) throws IOException {
        short type = albumDim.getType();
        startOpenTag("album-dim");
        addAttribute("name", albumDim.getName());
        addAttribute("type", AlbumUtils.dimTypeToString(type));
        if (AlbumUtils.needWidth(type)) {
            addAttribute("width", albumDim.getWidth());
        }
        if (AlbumUtils.needHeight(type)) {
            addAttribute("height", albumDim.getHeight());
        }
        // album-dim is closed with a separate close tag rather than as an empty tag, and nothing
        // is written between the two tags.
        endOpenTag();
        closeTag("album-dim");
    }

}
