package fr.belradex.bdfserver.sqlexport.impl;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.util.Iterator;

/**
 * Reprend le gestionnaire par noms de managers.SqlExportManager et y ajoute l'accès par indice,
 * dans l'ordre des noms.
 */
public class DefaultSqlExportManager extends fr.belradex.bdfserver.managers.SqlExportManager implements SqlExportManager {

    public DefaultSqlExportManager(BdfServer bdfServer) {
        super(bdfServer);
    }

    @Override
    public int getSqlExportCount() {
        return getSqlExportNameSet().size();
    }

    @Override
    public String getSqlExportName(int idx) {
        Iterator it = getSqlExportNameSet().iterator();
        for (int i = 0; i < idx; i++) {
            it.next();
        }
        return (String) it.next();
    }

}
