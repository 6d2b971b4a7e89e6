package net.ixsavex.util.io;

/**
 * The stream copies and reads of commons-io (copy, toString, toByteArray), under the name the
 * callers use.
 */
public class IOUtils extends org.apache.commons.io.IOUtils {

    private IOUtils() {
    }

}
