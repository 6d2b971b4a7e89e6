package net.ixsavex.util.request;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

/**
 * A file sent in a multipart request, kept by commons-fileupload in memory or in a temporary
 * file until free() is called.
 */
public class FileValue {

    private final FileItem fileItem;

    public FileValue(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    /**
     * The file name without the client's directories (some browsers send the full path).
     */
    public String getName() {
        String name = fileItem.getName();
        if (name == null) {
            return "";
        }
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }

    public InputStream getInputStream() throws IOException {
        return fileItem.getInputStream();
    }

    public long length() {
        return fileItem.getSize();
    }

    /**
     * Deletes the temporary file, if any.
     */
    public void free() {
        fileItem.delete();
    }

}
