/*
 * Builds a stream transformer for extensions that have an SXIO MIME type by delegating to
 * SXStreamTransformer.buildFromDirectory with a message-collecting handler; if any error was
 * reported, the result is dropped and a code-2 error is stored instead.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage.stream;

import fr.belradex.bdfserver.BdfServer;

import java.io.File;
import java.io.IOException;

import net.ixsavex.util.sxio.SXStreamTransformer;

public class SxStreamTransformerStorageInfo extends DirectoryStreamTransformerStorageInfo {

    public SxStreamTransformerStorageInfo() {

    }

    @Override
    protected void process(String extension, File directory, BdfServer bdfServer) throws IOException {
        MessageStreamTransformerErrorHandler streamTransformerErrorHandler = new MessageStreamTransformerErrorHandler();
        SXStreamTransformer streamTransformer = SXStreamTransformer.buildFromDirectory(extension, directory, streamTransformerErrorHandler);
        // Whatever buildFromDirectory returned is discarded when the handler recorded an error.
        if (streamTransformerErrorHandler.hasError()) {
            setTransformerError(streamTransformerErrorHandler.getErrorMessage());
        } else {
            setStreamTransformer(streamTransformer);
        }
    }

}
