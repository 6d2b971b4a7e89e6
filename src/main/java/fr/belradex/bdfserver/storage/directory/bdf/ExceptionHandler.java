package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.BdfStorageException;

/**
 * Receives the write failures met by the background saves of the directory storage.
 */
public interface ExceptionHandler {

    public void handleBdfStorageException(BdfStorageException bdfStorageException);

}
