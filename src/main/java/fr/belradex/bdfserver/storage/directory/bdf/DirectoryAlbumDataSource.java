/*
 * Reads, replaces and deletes album image files under the paths given by BdfDirectories, with no
 * state besides that directory layout. getInputStream serves the stored image or a rendition,
 * rescaling on a cache miss. update and deleteIllustration remove files by the "<idalbum>." prefix
 * in the album directory and in every dimension directory, so files of an old format and stale
 * renditions go together.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.impl.AlbumDataSource;
import net.ixsavex.util.awt.ResizeInfo;
import net.ixsavex.util.images.ImageRescale;

/**
 * Images of the albums: the stored image is <idalbum>.<ext> in the album directory; the
 * renditions of a dimension are made on first request and kept under
 * cache/album/<album>/<dimName>/.
 */
public class DirectoryAlbumDataSource implements AlbumDataSource {

    private BdfDirectories bdfDirectories;

    public DirectoryAlbumDataSource(BdfDirectories bdfDirectories) {
        this.bdfDirectories = bdfDirectories;
    }

    /**
     * Null when the image has no stored file.
     */
    @Override
    public InputStream getInputStream(Illustration illustration, String dimName, ResizeInfo resizeInfo) {
        SubsetKey albumKey = illustration.getAlbum().getSubsetKey();
        File imageFile = new File(bdfDirectories.getAlbumDirectory(albumKey), getFileName(illustration.getIdalbum(), illustration.getFormatType()));
        if (!imageFile.exists()) {
            return null;
        }
        try {
            // A null dimName asks for the stored image itself.
            if (dimName == null) {
                return new FileInputStream(imageFile);
            }
            File dimFile = new File(getDimDirectory(albumKey, dimName), imageFile.getName());
            // The cache is checked by existence only: a rendition stays as made, even if
            // resizeInfo changes, until clearDimCache or an update or delete of the image removes
            // it.
            if (!dimFile.exists()) {
                dimFile.getParentFile().mkdirs();
                ImageRescale.rescale(imageFile, dimFile, resizeInfo, AlbumUtils.getFormatString(illustration.getFormatType()));
            }
            return new FileInputStream(dimFile);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Replaces the stored image; its renditions are made again on request.
     */
    @Override
    public void update(Illustration illustration, InputStream inputStream) throws IOException {
        SubsetKey albumKey = illustration.getAlbum().getSubsetKey();
        // Deleting by prefix first also removes a stored image in another format, whose extension
        // differs, and its renditions, so no older rendition is served afterwards.
        deleteIllustration(albumKey, illustration.getIdalbum());
        File albumDirectory = bdfDirectories.getAlbumDirectory(albumKey);
        albumDirectory.mkdirs();
        File imageFile = new File(albumDirectory, getFileName(illustration.getIdalbum(), illustration.getFormatType()));
        // Only the output stream is closed here; the input stream stays the caller's.
        try (OutputStream outputStream = new FileOutputStream(imageFile)) {
            inputStream.transferTo(outputStream);
        }
    }

    /**
     * Deletes the stored image and its renditions, whatever their format; false when there was
     * none.
     */
    @Override
    public boolean deleteIllustration(SubsetKey albumKey, int idalbum) {
        // The result reflects only the album directory, not the renditions.
        boolean done = deleteFiles(bdfDirectories.getAlbumDirectory(albumKey), idalbum);
        // A missing cache directory lists as null and is skipped.
        File[] dimDirectories = getCacheDirectory(albumKey).listFiles();
        if (dimDirectories != null) {
            for (File dimDirectory : dimDirectories) {
                deleteFiles(dimDirectory, idalbum);
            }
        }
        return done;
    }

    @Override
    public void clearDimCache(SubsetKey albumKey, String dimName) {
        // Only the files of that dimension are removed; the directory itself stays.
        File[] files = getDimDirectory(albumKey, dimName).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File getCacheDirectory(SubsetKey albumKey) {
        return new File(bdfDirectories.getCacheDirectory(), "album" + File.separator + albumKey.getSubsetName());
    }

    private File getDimDirectory(SubsetKey albumKey, String dimName) {
        return new File(getCacheDirectory(albumKey), dimName);
    }

    private static String getFileName(int idalbum, short formatType) {
        return idalbum + "." + AlbumUtils.imageTypeToString(formatType);
    }

    private static boolean deleteFiles(File directory, int idalbum) {
        boolean done = false;
        File[] files = directory.listFiles();
        if (files != null) {
            // The dot keeps idalbum 4 from matching the files of idalbum 42, whose names start
            // with "42.".
            String prefix = idalbum + ".";
            for (File file : files) {
                if ((file.isFile()) && (file.getName().startsWith(prefix))) {
                    // delete runs before the ||, so once done is true the later files are still
                    // deleted.
                    done = file.delete() || done;
                }
            }
        }
        return done;
    }

}
