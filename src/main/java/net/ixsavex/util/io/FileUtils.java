package net.ixsavex.util.io;

/**
 * The file operations of commons-io (copyFile, forceDelete), under the name the callers use.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

    private FileUtils() {
    }

}
