package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.album.Album;

/**
 * Indexed album access; valid indexes run from 0 to getAlbumCount() minus one.
 */
public interface AlbumList {
/**
 * Nombre d'Album contenus
 */
    public int getAlbumCount();
    
/**
 * Renvoie le i-ème Album.
 * @exception IndexOutOfBoundsException Index < 0 ou >= getAlbumCount().
 */
    public Album getAlbum(int index);

}
