package net.ixsavex.basedefiches.album.metadata;

import net.ixsavex.util.awt.ResizeInfo;

/**
 * AlbumDim est une dimension de photographies, contrôlée par l'album.
 *
 *
 */
public interface AlbumDim {

    public AlbumMetadata getAlbumMetadata();

    public String getName();

    /**
     * Compared with the dim types FIXED_WIDTH to MAX_DIM. AlbumUtils.needWidth and needHeight tell
     * which of getWidth and getHeight a type uses; MAX_DIM uses both.
     */
    public short getType();

    /**
     * Retourne la longueur maximale de la photo dans la direction de la largeur.
     *
     * @return L'attribut widtho@odd est différent de 0 si et seulement si type
     * est différent de FIXED_HEIGHT. Si type est différent de FIXED_HEIGHT,
     * renvoie la longueur maximale de la photo dans la direction de la largeur.
     * sinon renvoie 0.
     */
    public int getWidth();

    /**
     * Retourne la longueur maximale de la photo dans la direction de la hauteur.
     *
     * @return L'attribut heighto@odd est différent de 0 si et seulement si type
     * est différent de FIXED_WIDTH. Si type est différent de FIXED_WIDTH,
     * renvoie la longueur maximale de la photo dans la direction de la hauteur.
     * sinon renvoie 0.
     */
    public int getHeight();

    /**
     * Resizing rule of the dim, from its type, width and height.
     */
    public ResizeInfo getResizeInfo();

}
