/*
 * Takes an uploaded file for an album, stores it as a new tmp image and writes its thumbnail.
 * checkParameters resolves the album. doCommand reads the "file" part and hands it to saveFile,
 * which picks one of three branches by extension: the first page of a PDF is rendered to PNG, GIF
 * and BMP are decoded and re-encoded as PNG, and PNG or JPEG bytes are checked by decoding and
 * then copied unchanged. Only when saveFile returns true are the done message and the tmp file and
 * album results set.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.images.ImagesUtils;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class IllustrationFileUploadCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "IllustrationFileUpload";

    public final static String COMMANDKEY = "ALB-07";

    public static final String FILE_PARAMNAME = "file";
    /**
     * Set only inside saveFile, and read by doCommand only when saveFile returned true.
     */
    private File tmpFile;
    private Album album;

    public IllustrationFileUploadCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        FileValue fileValue = requestMap.getFileValue(FILE_PARAMNAME);
        if (fileValue == null) {
            // A request without the file part ends with a parameter exception before anything is
            // written.
            throw new ParameterBdfCommand2Exception("MANDATORY", FILE_PARAMNAME);
        }
        boolean fileSaved = false;
        try {
            // An IOException becomes an error message and leaves fileSaved false, so no result
            // objects are set.
            fileSaved = saveFile(fileValue);
        } catch (IOException ioe) {
            setError("album_err_ioexception", ioe.getMessage());
        }
        if (fileSaved) {
            setDone("album_done_fileupload", tmpFile.getName());
            putResultObject("obj.tmpfile", tmpFile);
            putResultObject("obj.album", album);
        }
        // Reached both on success and after a caught IOException.
        fileValue.free();
    }


    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        //1) album
        album = BdfCommand2Utils.getMandatoryAlbum(basedefiches, requestMap);
        return true;
    }

    private boolean saveFile(FileValue fileValue) throws IOException {
        // Uploads shorter than 2 bytes, e.g. a 1-byte file, are treated as empty.
        if (fileValue.length() < 2) {
            setError("album_err_emptyfile", null);
            return false;
        }
        // The type is judged only from the client-supplied file name; the content is checked in
        // the branches below.
        String extension = AlbumCommandUtils.checkExtension(fileValue.getName());
        if (extension == null) {
            setError("album_err_noimagefile", null);
            return false;
        }
        BufferedImage image;
        // For a PDF, page 1 is rendered as PNG into the reserved tmp file.
        if (extension.equals("pdf")) {
            extension = "png";
            tmpFile = AlbumCommandUtils.getTmpFile(bdfServer, extension);
            InputStream is = fileValue.getInputStream();
            try {
                ImagesUtils.convertPdf(is, 1, extension, tmpFile);
            } finally {
                is.close();
            }
        } else if (AlbumCommandUtils.convertToPng(extension)) {
            extension = "png";
            // Here the tmp file is reserved before decoding, so it exists even when ImageIO cannot
            // read the upload.
            tmpFile = AlbumCommandUtils.getTmpFile(bdfServer, extension);
            InputStream is = fileValue.getInputStream();
            try {
                image = ImageIO.read(is);
            } finally {
                is.close();
            }
            if (image == null) {
                setError("album_err_unsupportedimagetype", null);
                return false;
            }
            ImageIO.write(image, "png", tmpFile);
        } else {
            // For png and jpg, decoding only checks that the content is a readable image; the
            // stored file gets the original bytes.
            try {
                InputStream is = fileValue.getInputStream();
                try {
                    image = ImageIO.read(is);
                } finally {
                    is.close();
                }
                if (image == null) {
                    setError("album_err_unsupportedimagetype", null);
                    return false;
                }
            } catch (IOException ioe) {
                // IIOException, the ImageIO decode failure, is reported as an unsupported type,
                // and other I/O errors are reported with their message.
                if (ioe instanceof IIOException) {
                    setError("album_err_unsupportedimagetype", null);
                } else {
                    setError("album_err_ioexception", ioe.getMessage());
                }
                return false;
            }
            // The file is reserved only after the check passes. A fresh input stream then copies
            // the raw bytes, because the first one was consumed and closed.
            tmpFile = AlbumCommandUtils.getTmpFile(bdfServer, extension);
            OutputStream fos = new FileOutputStream(tmpFile);
            try {
                InputStream is = fileValue.getInputStream();
                try {
                    IOUtils.copy(is, fos);
                } finally {
                    is.close();
                }
            } finally {
                fos.close();
            }
        }
        // All three branches end here, so every saved upload gets a "mini-" thumbnail.
        AlbumCommandUtils.minimizeTmpFile(tmpFile, album);
        return true;
    }

}
