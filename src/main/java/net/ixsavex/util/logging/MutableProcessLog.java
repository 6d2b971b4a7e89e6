package net.ixsavex.util.logging;

/**
 * A log filled while a process runs: setCurrentURI names what is being processed, and each item
 * from newLogItemInstance is recorded under that URI.
 */
public class MutableProcessLog extends AbstractProcessLog {

    private URILog currentURILog;

    public MutableProcessLog() {
    }

    /**
     * A URI already seen goes on with its earlier items.
     */
    public void setCurrentURI(ProcessURI processURI) {
        URILog uriLog = getURILog(processURI.getProcessURIString());
        if (uriLog == null) {
            uriLog = new URILog(processURI);
            putURILog(uriLog);
        }
        this.currentURILog = uriLog;
    }

    /**
     * The item is recorded at once; without a current URI it goes under the empty URI.
     */
    public ProcessLogItem newLogItemInstance() {
        if (currentURILog == null) {
            setCurrentURI(new ProcessURI(""));
        }
        ProcessLogItem processLogItem = currentURILog.newProcessLogItem();
        currentURILog.add(processLogItem);
        return processLogItem;
    }

}
