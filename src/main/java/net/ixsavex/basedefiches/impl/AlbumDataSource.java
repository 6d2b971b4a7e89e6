package net.ixsavex.basedefiches.impl;

import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.util.awt.ResizeInfo;


/**
 * Storage of album images: the stored image and its renditions, one per dimension name.
 */
public interface AlbumDataSource {

    /**
     * With a null dimName and resizeInfo, the stored image itself.
     */
    public InputStream getInputStream(Illustration illustration, String dimName, ResizeInfo resizeInfo);

    public void update(Illustration illustration, InputStream inputStream) throws IOException;

    public boolean deleteIllustration(SubsetKey albumKey, int idalbum);

    /**
     * Drops the renditions of one dimension, after its size changed.
     */
    public void clearDimCache(SubsetKey albumKey, String dimName);

}
