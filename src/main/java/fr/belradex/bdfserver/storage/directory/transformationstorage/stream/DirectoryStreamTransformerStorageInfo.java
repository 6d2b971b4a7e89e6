/*
 * Base class for stream transformer info built from one directory. newInstance picks the subclass
 * from the extension: OpenDocument, an extension SXIO knows a MIME type for, or unknown. It then
 * sets the key and runs the subclass's process. setStreamTransformerKey has to come first, because
 * setError writes into the StreamTransformerInfo it creates. process ends either with a
 * transformer or with an error, and an error clears any transformer.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage.stream;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerInfo;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.storage.TransformationStorage;

import java.io.File;
import java.io.IOException;

import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.sxio.SXIO;

public abstract class DirectoryStreamTransformerStorageInfo implements TransformationStorage.StreamTransformerStorageInfo {

    private StreamTransformerKey streamTransformerKey;
    private StreamTransformer streamTransformer;
    private StreamTransformerInfo streamTransformerInfo;

    /**
     * Package-private, so subclasses live in this package and instances come from newInstance.
     */
    DirectoryStreamTransformerStorageInfo() {

    }

    protected void setStreamTransformerKey(StreamTransformerKey streamTransformerKey) {
        this.streamTransformerKey = streamTransformerKey;
        this.streamTransformerInfo = new StreamTransformerInfo(streamTransformerKey);
    }

    @Override
    public StreamTransformerInfo getStreamTransformerInfo() {
        return streamTransformerInfo;
    }

    @Override
    public StreamTransformer getStreamTransformer() {
        return streamTransformer;
    }

    protected void setStreamTransformer(StreamTransformer streamTransformer) {
        this.streamTransformer = streamTransformer;
    }

    /**
     * Clearing the transformer means an entry with an error never also exposes a transformer.
     */
    protected void setError(short code, String message) {
        this.streamTransformer = null;
        streamTransformerInfo.setError(code, message);
    }

    /**
     * Code 2 marks a transformer that failed to build; code 1 is used for an unknown extension.
     */
    protected void setTransformerError(String message) {
        setError((short) 2, message);
    }

    public static DirectoryStreamTransformerStorageInfo newInstance(StreamTransformerKey streamTransformerKey, File directory, BdfServer bdfServer) throws IOException {
        String extension = streamTransformerKey.getExtension();
        DirectoryStreamTransformerStorageInfo directoryStreamTransformerStorageInfo = null;
        if (OdUtils.isOdExtension(extension)) {
            directoryStreamTransformerStorageInfo = new OdStreamTransformerStorageInfo();
        } else if (SXIO.getMimeType(extension).length() > 0) {
            directoryStreamTransformerStorageInfo = new SxStreamTransformerStorageInfo();
        } else {
            directoryStreamTransformerStorageInfo = new UnknownDirectoryStreamTransformerStorageInfo();
        }
        // The key must be set before process, since the error methods use the info object created
        // here.
        directoryStreamTransformerStorageInfo.setStreamTransformerKey(streamTransformerKey);
        directoryStreamTransformerStorageInfo.process(extension, directory, bdfServer);
        return directoryStreamTransformerStorageInfo;
    }

    protected abstract void process(String extension, File directory, BdfServer bdfServer) throws IOException;

    private static class UnknownDirectoryStreamTransformerStorageInfo extends DirectoryStreamTransformerStorageInfo {

        @Override
        protected void process(String extension, File directory, BdfServer bdfServer) throws IOException {
            setError((short) 1, extension);
        }

    }

}
