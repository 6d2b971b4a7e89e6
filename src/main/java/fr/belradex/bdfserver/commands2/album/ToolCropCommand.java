/*
 * Crops a rectangle out of an album image and saves the result as a new tmp file with its
 * thumbnail. checkParameters picks the source: a file already in the private "tmp" directory,
 * named by the tmpfile parameter, or the album's stored illustration when that parameter is absent
 * or "_ORIGINAL". It also fixes the extension from that source. doCommand reads from the chosen
 * source and writes to a freshly reserved tmp file. Since that file lives in the same directory
 * checkParameters resolves against, its name can be sent back as tmpfile for a further edit.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.util.images.ImagesUtils;
import net.ixsavex.util.request.RequestMap;

public class ToolCropCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "ToolCrop";
    public static final String TMPFILE_PARAMNAME = "tmpfile";
    public static final String X_PARAMNAME = "x";
    public static final String Y_PARAMNAME = "y";
    public static final String WIDTH_PARAMNAME = "width";
    public static final String HEIGHT_PARAMNAME = "height";
    private Album album;
    private File tmpFile;
    private Illustration illustration;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Derived from the source, and used both to name the output file and to tell cropImage the
     * image format.
     */
    private String extension;

    public ToolCropCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        // The output keeps the source's extension, so a jpg source gives a new "img-….jpg" file.
        File targetFile = AlbumCommandUtils.getTmpFile(bdfServer, extension);
        try {
            // The try-with-resources closes both streams before minimizeTmpFile reads the target,
            // so the thumbnail is made from the fully written file.
            try (InputStream inputStream = getInputStream(); OutputStream os = new FileOutputStream(targetFile)) {
                ImagesUtils.cropImage(inputStream, extension, os, x, y, width, height);
            }
            AlbumCommandUtils.minimizeTmpFile(targetFile, album);
        } catch (IOException ioe) {
            setError("album_err_ioexception", ioe.getMessage());
            return;
        }
        putResultObject("obj.tmpfile", targetFile);
        putResultObject("obj.album", album);
        setDone("album_done_tool_crop", targetFile.getName());
    }

    /**
     * tmpFile is non-null exactly when checkParameters took the tmpfile branch. Otherwise the
     * illustration's stream for code 202 is used.
     */
    private InputStream getInputStream() throws IOException {
        if (tmpFile != null) {
            return new FileInputStream(tmpFile);
        } else {
            return illustration.getInputStream((short) 202);
        }
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        album = BdfCommand2Utils.getMandatoryAlbum(basedefiches, requestMap);
        // The four crop values are read as mandatory integers, with no range check here, and
        // passed unchanged to cropImage.
        x = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, X_PARAMNAME);
        y = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, Y_PARAMNAME);
        width = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, WIDTH_PARAMNAME);
        height = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, HEIGHT_PARAMNAME);
        String tmpFileName = requestMap.getParameter(TMPFILE_PARAMNAME);
        // An absent tmpfile parameter, or one equal to "_ORIGINAL", leads to the illustration
        // branch below.
        if ((tmpFileName != null) && (!tmpFileName.equals(AlbumCommandUtils.ORIGINAL_TMPFILENAME))) {
            File prvDir = bdfServer.getConfigurationManager().getOutputDirectory("output._prv");
            File tmpDir = new File(prvDir, "tmp");
            this.tmpFile = new File(tmpDir, tmpFileName);
            // the parameter must be a plain file name inside the tmp directory
            if (!tmpFile.getName().equals(tmpFileName) || tmpFileName.equals("..")) {
                setError("album_err_tmpfile", tmpFileName);
                return false;
            }
            // Only a file that already exists in the tmp directory is accepted, e.g. "img-ff.png"
            // resolves to tmp/img-ff.png.
            if (!tmpFile.exists()) {
                setError("album_err_tmpfile", tmpFileName);
                return false;
            }
            // Taken from the name, e.g. "img-ff_1.jpg" gives "jpg".
            this.extension = AlbumCommandUtils.getExtension(tmpFile);
        } else {
            illustration = BdfCommand2Utils.getMandatoryIllustration(basedefiches, requestMap, album);
            // The illustration's stored format type is turned into the extension string.
            this.extension = AlbumUtils.imageTypeToString(illustration.getFormatType());
        }
        return true;
    }


}
