/*
 * Holds named ScrutariExport objects in a TreeMap sorted by name, and exposes the names through a
 * read-only view of the map's key set. Because the view is made once in the constructor over the
 * live key set, later puts and removes show through it.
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
	private Set unmodifiableSet;

	public ScrutariExportManager(BdfServer bdfServer) {
		this.bdfServer = bdfServer;
		unmodifiableSet = Collections.unmodifiableSet(scrutariExportMap.keySet());
	}

	@Override
	public BdfServer getBdfServer() {
		return bdfServer;
	}

	public ScrutariExport getScrutariExport(String name) {
		return (ScrutariExport) scrutariExportMap.get(name);
	}

	public Set getScrutariExportNameSet() {
		return unmodifiableSet;
	}

	/**
	 * Replaces any export already stored under the same name.
	 */
	public void putScrutariExport(ScrutariExport scrutariExport) {
		scrutariExportMap.put(scrutariExport.getName(), scrutariExport);
	}

	public void removeScrutariExport(String name) {
		scrutariExportMap.remove(name);
	}

	/**
	 * Builds an export for the server's Basedefiches but does not store it; putScrutariExport must
	 * be called to register it.
	 */
	public ScrutariExport newDefaultScrutariExportInstance(String name) throws ParseException {
		ScrutariExport scrutariExport = new ScrutariExport(bdfServer.getBasedefiches(), name);
		return scrutariExport;
	}

}
