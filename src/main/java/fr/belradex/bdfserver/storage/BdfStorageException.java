package fr.belradex.bdfserver.storage;

import java.io.File;

/**
 * Unchecked failure of a storage read or write. The file form names the file in the message.
 */
public class BdfStorageException extends RuntimeException {

    public BdfStorageException(String message) {
        super(message);
    }

    public BdfStorageException(Throwable cause) {
        super(cause);
    }

    public BdfStorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public BdfStorageException(File file, Throwable cause) {
        super("file : " + file.getAbsolutePath(), cause);
    }

}
