/*
 * Declares a server manager for SQL export definitions, fetched by index or name, stored and
 * removed by name.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfManager;

import net.ixsavex.basedefiches.sqlexport.SqlExportDef;

public interface SqlExportManager extends BdfManager {
    int getSqlExportDefCount();

    SqlExportDef getSqlExportDef(int idx);

    SqlExportDef getSqlExportDef(String name);

    void putSqlExportDef(SqlExportDef def);

    void removeSqlExportDef(String name);
}
