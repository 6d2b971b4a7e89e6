/*
 * Resizes an album image to a fixed width and height and stores the result as a new tmp file with
 * its thumbnail. checkParameters resolves the album and the two sizes. It then chooses the source:
 * an existing file in the private "tmp" directory named by tmpfile, or the stored illustration
 * when tmpfile is missing or "_ORIGINAL". doCommand depends on those fields and reserves the
 * output with the source's extension. It publishes the new tmp file and the album only when every
 * step succeeds.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.util.awt.ResizeInfo;
import net.ixsavex.util.images.ImageResizing;
import net.ixsavex.util.request.RequestMap;

public class ToolResizeCommand extends AbstractBdfCommand2 {

    public static final String COMMANDNAME = "ToolResize";

    public static final String TMPFILE_PARAMNAME = "tmpfile";
    
    public static final String WIDTH_PARAMNAME = "width";
    public static final String HEIGHT_PARAMNAME = "height";

    private Album album;
    private File tmpFile;
    private Illustration illustration;
    private int width;
    private int height;
    /**
     * Set from the tmp file's name or the illustration's format. It names the output and tells
     * ImageResizing which format to write.
     */
    private String extension;

    public ToolResizeCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        File targetFile = AlbumCommandUtils.getTmpFile(bdfServer, extension);
        // Both sizes go to a fixed-dimension resize, e.g. width 300 and height 200 ask for a
        // 300×200 image.
        ResizeInfo resizeInfo = ResizeInfo.newFixedDimInstance(width, height);
        try {
            InputStream inputStream = getInputStream();
            try {
                ImageResizing.resize(inputStream, targetFile, resizeInfo, extension);
            } finally {
                // The source stream is closed in finally, before the thumbnail step reads the
                // target file.
                inputStream.close();
            }
            AlbumCommandUtils.minimizeTmpFile(targetFile, album);
        } catch (IOException ioe) {
            // An I/O failure in resizing or in making the thumbnail sets an error and returns
            // without result objects.
            setError("album_err_ioexception", ioe.getMessage());
            return;
        }
        putResultObject("obj.tmpfile", targetFile);
        putResultObject("obj.album", album);
        setDone("album_done_tool_resize", targetFile.getName());
    }

    /**
     * Reads the tmp file when one was resolved, and otherwise the illustration's stream for code
     * 202.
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
        // Width and height are read as mandatory integers and passed to ResizeInfo with no range
        // check here.
        width = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, WIDTH_PARAMNAME);
        height = BdfCommand2Utils.getMandatoryIntegerParameter(requestMap, HEIGHT_PARAMNAME);
        String tmpFileName = requestMap.getParameter(TMPFILE_PARAMNAME);
        // A tmpfile of null or "_ORIGINAL" falls through to the illustration branch.
        if ((tmpFileName != null) && (!tmpFileName.equals(AlbumCommandUtils.ORIGINAL_TMPFILENAME))) {
            File prvDir = bdfServer.getConfigurationManager().getOutputDirectory("output._prv");
            File tmpDir = new File(prvDir, "tmp");
            this.tmpFile = new File(tmpDir, tmpFileName);
            // the parameter must be a plain file name inside the tmp directory
            if (!tmpFile.getName().equals(tmpFileName) || tmpFileName.equals("..")) {
                setError("album_err_tmpfile", tmpFileName);
                return false;
            }
            // A name that resolves to no existing file in the tmp directory is refused with the
            // tmp-file error.
            if (!tmpFile.exists()) {
                setError("album_err_tmpfile", tmpFileName);
                return false;
            }
            // The extension is whatever follows the last dot, e.g. "img-ff.png" gives "png".
            this.extension = AlbumCommandUtils.getExtension(tmpFile);
        } else {
            illustration = BdfCommand2Utils.getMandatoryIllustration(basedefiches, requestMap, album);
            // For the stored illustration, the extension comes from its format type.
            this.extension = AlbumUtils.imageTypeToString(illustration.getFormatType());
        }
        return true;
    }


}
