/*
 * Copies an album's images into one output's directory, either the originals or one copy per
 * requested album dimension. copy picks the dimensions. copyImages resolves the target directory
 * from the output's path pattern, prepares it and streams each image into a file, logging each
 * file written or each I/O failure.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.EngineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumImage;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.text.ValueResolver;

public class AlbumOutputRunner extends AbstractOutputRunner {

    public AlbumOutputRunner(BalayageParameters balayageParameters, int outputIndex, Output output, int balayageUnitIndex) {
        super(balayageParameters, outputIndex, output, balayageUnitIndex);
    }

    /**
     * A null dimArray copies the originals once. Otherwise each named dimension found in the album
     * metadata is copied, and names unknown to this album are skipped without a log entry.
     */
    public void copy(Album album, String[] dimArray, long t1) {
        if (dimArray == null) {
            copyImages(album, null, t1);
        } else {
            int length = dimArray.length;
            for (int i = 0; i < length; i++) {
                AlbumDim albumDim = album.getAlbumMetadata().getAlbumDimByName(dimArray[i]);
                if (albumDim != null) {
                    copyImages(album, albumDim, t1);
                }
            }
        }
    }

    private void copyImages(Album album, AlbumDim albumDim, long t1) {
        InputStream is = null;
        OutputStream os = null;
        ValueResolver valueResolver;
        // The path pattern is resolved against the dimension when there is one, so different
        // dimensions can be written to different subdirectories.
        if (albumDim != null) {
            valueResolver = EngineUtils.getValueResolver(albumDim);
        } else {
            valueResolver = EngineUtils.getValueResolver(album);
        }
        File targetDirectory = rootDirectory;
        String path = EngineUtils.getPath(output, valueResolver);
        if (path != null) {
            targetDirectory = new File(targetDirectory, path);
        }
        prepareDirectory(targetDirectory);
        // Tickets run from 0 to getTicketLength minus one, and a ticket may hold no image, so null
        // items are skipped.
        int ticketLength = album.getTicketLength();
        for (int i = 0; i < ticketLength; i++) {
            AlbumImage albumImage = (AlbumImage) album.getSubsetItemByTicket(i);
            if (albumImage != null) {
                String fileName = AlbumUtils.toFileName(albumImage);
                File targetFile = new File(targetDirectory, fileName);
                try {
                    os = new FileOutputStream(targetFile);
                    is = albumImage.getInputStream(albumDim);
                    IOUtils.copy(is, os);
                    is.close();
                    os.close();
                    // The elapsed time is measured from t1, not from the start of this file: with
                    // t1 at 1000, files finished at 1250 and 1400 are logged as 250 and 400.
                    long t2 = System.currentTimeMillis();
                    balayageLog.addFileGeneration(balayageUnitIndex, outputIndex, targetFile, (t2 - t1));
                } catch (IOException ioe) {
                    String message = ioe.getMessage();
                    String errorString = ioe.getClass().getName();
                    if (message != null) {
                        errorString = errorString + " : " + message;
                    }
                    balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, targetFile.getName(), errorString);
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(os);
                    is = null;
                    os = null;
                }
            }
        }
    }


}
