package fr.belradex.bdfserver.sqlexport;

import fr.belradex.bdfserver.BdfServer;

import net.ixsavex.basedefiches.sqlexport.SqlExport;

/**
 * Exportation SQL qui a besoin du serveur : elle le reçoit avant exportDump.
 */
public interface BdfServerSqlExport extends SqlExport {

    void setBdfServer(BdfServer bdfServer);

}
