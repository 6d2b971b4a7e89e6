package fr.belradex.bdfserver.storage;

import net.ixsavex.util.logging.MutableProcessLog;

/**
 * Log of the problems met while the storages are read, kept by the server once started.
 */
public class StorageProcessLog extends MutableProcessLog {

    public StorageProcessLog() {
    }

}
