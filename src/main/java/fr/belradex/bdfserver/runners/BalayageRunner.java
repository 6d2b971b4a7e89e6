package fr.belradex.bdfserver.runners;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.exportation.run.BalayageRun;

/**
 * Runs a balayage outside any request of a user, through BalayageRun as the Exportation run does.
 * The log is written to logs/log_balayage_<name>[_<mode>].txt of the output directory.
 */
public class BalayageRunner {

    private BalayageRunner() {
    }

    /**
     * modeName may be null; a mode that the balayage does not define is refused, as the
     * Exportation run refuses it.
     */
    public static RunResult run(Balayage balayage, String modeName, BdfServer bdfServer) {
        if ((modeName != null) && (!BalayageUtils.containsMode(balayage, modeName))) {
            return new RunResult(null);
        }
        BalayageLog balayageLog = new BalayageLog(balayage.getName(), ServletCommons.getBalayageLogFile(bdfServer, balayage.getName(), modeName, null));
        Object result = BalayageRun.runBalayage(balayage, modeName, bdfServer, null, balayageLog);
        balayageLog.close();
        return new RunResult((result == balayageLog) ? balayageLog : null);
    }


    public static class RunResult {

        private BalayageLog balayageLog;

        private RunResult(BalayageLog balayageLog) {
            this.balayageLog = balayageLog;
        }

        /**
         * True when the balayage could not be started.
         */
        public boolean hasInitError() {
            return (balayageLog == null);
        }

    }

}
