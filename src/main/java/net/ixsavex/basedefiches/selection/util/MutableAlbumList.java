/*
 * Growable AlbumList backed by an ArrayList: albums are appended by add and read back by index in
 * insertion order, with duplicates and nulls kept as given.
 */
package net.ixsavex.basedefiches.selection.util;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.AlbumList;
import net.ixsavex.basedefiches.album.Album;

/**
 * List filled by add, in the order of the calls.
 */
public class MutableAlbumList implements AlbumList {

    private final List<Album> list = new ArrayList<Album>();

    public MutableAlbumList() {
    }

    public void add(Album album) {
        list.add(album);
    }

    public int getAlbumCount() {
        return list.size();
    }

    public Album getAlbum(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the
        // ArrayList.
        return list.get(index);
    }

}
