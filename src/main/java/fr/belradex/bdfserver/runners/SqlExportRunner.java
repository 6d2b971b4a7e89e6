package fr.belradex.bdfserver.runners;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.servlets.exportation.run.SqlExportRun;

import java.io.IOException;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.logging.CommandMessage;

/**
 * Runs a SQL export outside any request: the dump goes to the path of the export.
 */
public class SqlExportRunner {

    private SqlExportRunner() {
    }

    /**
     * Returns an error message when the export class cannot be used or its path cannot be
     * written.
     */
    public static CommandMessage run(BdfServer bdfServer, SqlExportBean sqlExportBean) throws IOException {
        return SqlExportRun.runExport(bdfServer, sqlExportBean);
    }

}
