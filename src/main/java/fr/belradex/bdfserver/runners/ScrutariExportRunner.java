package fr.belradex.bdfserver.runners;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.servlets.exportation.run.ScutariExportRun;

import java.io.IOException;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;

/**
 * Runs a Scrutari export outside any request: the files go to scrutari/ of the public output
 * directory.
 */
public class ScrutariExportRunner {

    private ScrutariExportRunner() {
    }

    public static void run(ScrutariExport scrutariExport, BdfServer bdfServer) throws IOException {
        ScutariExportRun.runExport(scrutariExport, bdfServer, null);
    }

}
