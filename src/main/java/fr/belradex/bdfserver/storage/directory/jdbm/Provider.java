package fr.belradex.bdfserver.storage.directory.jdbm;

import java.io.IOException;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerProvider;

/**
 * Record manager provider named by the jdbm.provider property of the bdf storage; hands on to
 * the jdbm file record manager.
 */
public class Provider implements RecordManagerProvider {

    public Provider() {
    }

    @Override
    public RecordManager createRecordManager(String name, Properties options) throws IOException {
        return new jdbm.recman.Provider().createRecordManager(name, options);
    }

}
