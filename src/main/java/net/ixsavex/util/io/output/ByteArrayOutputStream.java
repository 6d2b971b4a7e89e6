package net.ixsavex.util.io.output;

/**
 * The commons-io ByteArrayOutputStream, under the name the callers use.
 */
public class ByteArrayOutputStream extends org.apache.commons.io.output.ByteArrayOutputStream {

    public ByteArrayOutputStream() {
    }

}
