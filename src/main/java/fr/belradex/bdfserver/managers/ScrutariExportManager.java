/*
 * Registry of ScrutariExport definitions keyed by name. Each name maps to at most one export, and
 * putting an export with an existing name replaces the previous one.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;

import java.text.ParseException;
import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

public class ScrutariExportManager implements BeanableManager {

    private BdfServer bdfServer;
    private TreeMap scrutariExportMap = new TreeMap();
    /**
     * Read-only wrapper around the TreeMap's live key set, so it shows later puts and removes in
     * sorted name order. Callers cannot change the map through it.
     */
    private Set unmodifiableSet;

  public ScrutariExportManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        unmodifiableSet = Collections.unmodifiableSet(scrutariExportMap.keySet());
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public ScrutariExport getScrutariExport(String name) {
        return (ScrutariExport) scrutariExportMap.get(name);
    }

    public Set getScrutariExportNameSet() {
        return unmodifiableSet;
    }

    public void putScrutariExport(ScrutariExport scrutariExport) {
        scrutariExportMap.put(scrutariExport.getName(), scrutariExport);
    }

    public void removeScrutariExport(String name) {
        scrutariExportMap.remove(name);
    }

    /**
     * Builds a new export bound to the base but does not register it. putScrutariExport must be
     * called to store it.
     */
    public ScrutariExport newDefaultScrutariExportInstance(String exportName) throws ParseException {
        return new ScrutariExport(bdfServer.getBasedefiches(), exportName);
    }

}
