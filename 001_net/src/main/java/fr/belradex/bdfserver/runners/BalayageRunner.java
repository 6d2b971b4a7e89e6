package fr.belradex.bdfserver.runners;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.engine.BalayageInitializer;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;

import java.io.File;

/**
 * Runs a balayage outside any request of a user. The log is written to
 * logs/log_balayage_<name>[_<mode>].txt of the output directory.
 */
public class BalayageRunner {

    private BalayageRunner() {
    }

    /**
     * modeName may be null; an unknown mode runs the balayage in its default mode.
     */
    public static RunResult run(Balayage balayage, String modeName, BdfServer bdfServer) {
        BalayageInitializer balayageInitializer = new BalayageInitializer(bdfServer, balayage);
        if (balayageInitializer.hasError()) {
            return new RunResult(null);
        }
        if (modeName != null) {
            BalayageMode mode = BalayageUtils.getMode(balayage, modeName);
            if (mode != null) {
                balayageInitializer.setBalayageMode(mode);
            }
        }
        File logsDirectory = bdfServer.getConfigurationManager().getOutputDirectory("output._logs");
        String suffix = (modeName == null) ? "" : "_" + modeName;
        BalayageLog balayageLog = new BalayageLog(balayage.getName(), new File(logsDirectory, "log_balayage_" + balayage.getName() + suffix + ".txt"));
        balayageInitializer.getBalayageEngine(balayageLog).run();
        return new RunResult(balayageLog);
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

        public BalayageLog getBalayageLog() {
            return balayageLog;
        }

    }

}
