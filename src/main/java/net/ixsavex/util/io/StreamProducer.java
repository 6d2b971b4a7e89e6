/*
 * Callback that writes its content to a given OutputStream on request.
 */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamProducer {

    public void writeStream(OutputStream out) throws IOException;

}
