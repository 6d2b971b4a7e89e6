/*
 * Declares a server manager for Scrutari export definitions, which are counted, fetched by index
 * or name, stored and removed by name.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfManager;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;

public interface ScrutariExportManager extends BdfManager {
    int getScrutariExportDefCount();

    ScrutariExportDef getScrutariExportDef(int idx);

    ScrutariExportDef getScrutariExportDef(String name);

    void putScrutariExportDef(ScrutariExportDef def);

    void removeScrutariExportDef(String name);
}
