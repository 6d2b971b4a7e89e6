package net.ixsavex.util.logging;

import java.util.List;
import java.util.Set;

/**
 * Log items of a process, grouped by the URI (file, resource) each one is about.
 */
public interface ProcessLog {

    public boolean hasLog();

    public boolean hasLog(String processURIString);

    public List<ProcessLogItem> getProcessLogItemList(String processURIString);

    public Set<String> getProcessSourceURISet();

}
