/*
 * Mutable holder of the storages and the external script path. Each setter stores its argument as
 * given and each getter returns it, with no checks, so any storage never set stays null. Nothing
 * ties the fields to each other; the consumer decides which of them it needs.
 */
package fr.belradex.bdfserver.storage;

/**
 * The storages a BdfServer is built from, gathered before its construction.
 */
public class StorageCollection {

    private StorageProcessLog storageProcessLog;
    private BdfStorage bdfStorage;
    /**
     * Typed as BdfResourceStorage although named inner; its accessors keep the inner name.
     */
    private BdfResourceStorage innerResourceStorage;
    private OutputStorage outputStorage;
    private BdfExtensionStorage bdfExtensionStorage;
    private BalayagesStorage balayagesStorage;
    private TableExportStorage tableExportStorage;
    private TransformationStorage transformationStorage;
    /**
     * Unlike the other fields, a path string rather than a storage.
     */
    private String externalScriptPath;

    public StorageCollection() {
    }

    public StorageProcessLog getStorageProcessLog() {
        return storageProcessLog;
    }

    public void setStorageProcessLog(StorageProcessLog storageProcessLog) {
        this.storageProcessLog = storageProcessLog;
    }

    public BdfStorage getBdfStorage() {
        return bdfStorage;
    }

    public void setBdfStorage(BdfStorage bdfStorage) {
        this.bdfStorage = bdfStorage;
    }

    public BdfResourceStorage getInnerResourceStorage() {
        return innerResourceStorage;
    }

    public void setInnerResourceStorage(BdfResourceStorage innerResourceStorage) {
        this.innerResourceStorage = innerResourceStorage;
    }

    public OutputStorage getOutputStorage() {
        return outputStorage;
    }

    public void setOutputStorage(OutputStorage outputStorage) {
        this.outputStorage = outputStorage;
    }

    public BdfExtensionStorage getBdfExtensionStorage() {
        return bdfExtensionStorage;
    }

    public void setBdfExtensionStorage(BdfExtensionStorage bdfExtensionStorage) {
        this.bdfExtensionStorage = bdfExtensionStorage;
    }

    public BalayagesStorage getBalayagesStorage() {
        return balayagesStorage;
    }

    public void setBalayagesStorage(BalayagesStorage balayagesStorage) {
        this.balayagesStorage = balayagesStorage;
    }

    public TableExportStorage getTableExportStorage() {
        return tableExportStorage;
    }

    public void setTableExportStorage(TableExportStorage tableExportStorage) {
        this.tableExportStorage = tableExportStorage;
    }

    public TransformationStorage getTransformationStorage() {
        return transformationStorage;
    }

    public void setTransformationStorage(TransformationStorage transformationStorage) {
        this.transformationStorage = transformationStorage;
    }

    /**
     * Directory of the external scripts, ending with the file separator.
     */
    public String getExternalScriptPath() {
        return externalScriptPath;
    }

    /**
     * The value is stored unchanged, so the trailing separator promised by the getter must already
     * be in the argument.
     */
    public void setExternalScriptPath(String externalScriptPath) {
        this.externalScriptPath = externalScriptPath;
    }

}
