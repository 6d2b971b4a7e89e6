/*
 * Base ProcessLog that keeps one URILog per process URI string, in insertion order. Subclasses
 * create URILogs and register them through putURILog. The public queries read that map: the source
 * URI set is a live read-only view of its keys, and item lists come straight from each URILog.
 */
package net.ixsavex.util.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractProcessLog implements ProcessLog {

    private Map<String, URILog> uriLogMap = new LinkedHashMap<String, URILog>();
    /**
     * This is a view, not a copy. Keys added later by putURILog appear in it, and callers cannot
     * modify it.
     */
    private Set<String> unmodifiableSet = Collections.unmodifiableSet(uriLogMap.keySet());


    @Override
    public Set<String> getProcessSourceURISet() {
        return unmodifiableSet;
    }

    @Override
    public List<ProcessLogItem> getProcessLogItemList(String processURIString) {
        URILog uriLog = uriLogMap.get(processURIString);
        if (uriLog == null) {
            return Collections.emptyList();
        }
        // Returns the URILog's own mutable list, not a copy.
        return uriLog.getLogItemList();
    }

    @Override
    public boolean hasLog() {
        for (URILog uriLog : uriLogMap.values()) {
            if (uriLog.hasLog()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLog(String processURIString) {
        URILog uriLog = getURILog(processURIString);
        if (uriLog == null) {
            return false;
        }
        return uriLog.hasLog();
    }

    protected URILog getURILog(String processURIString) {
        return uriLogMap.get(processURIString);
    }

    protected void putURILog(URILog uriLog) {
        // The key comes from the URILog's ProcessURI. A second URILog with the same URI string
        // replaces the first but keeps the first one's position in iteration order.
        uriLogMap.put(uriLog.processURI.getProcessURIString(), uriLog);
    }


    public class URILog {

        private List<ProcessLogItem> liste;
        protected ProcessURI processURI;

        public URILog(ProcessURI processURI) {
            this.processURI = processURI;
            this.liste = new ArrayList<ProcessLogItem>();
        }

        public boolean hasLog() {
            return (!liste.isEmpty());
        }

        public List<ProcessLogItem> getLogItemList() {
            return liste;
        }

        public void add(ProcessLogItem processLogItem) {
            liste.add(processLogItem);
        }

        public ProcessLogItem newProcessLogItem() {
            // The new item carries this log's URI string but is not recorded; pass it to add to
            // store it.
            return new ProcessLogItem(processURI.getProcessURIString());
        }

    }

}
