/*
 * Runs a balayage in the calling thread and returns either an error message or the log it filled.
 */
package fr.belradex.bdfserver.servlets.exportation.run;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.engine.BalayageInitializer;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;

import javax.servlet.ServletContext;

import net.ixsavex.util.logging.CommandMessage;

public class BalayageRun {

    public static Object runBalayage(Balayage balayage, String balayageMode, BdfServer bdfServer, ServletContext servletContext, BalayageLog balayageLog) {
        BalayageInitializer balayageInitializer = new BalayageInitializer(bdfServer, balayage);
        if (balayageInitializer.hasError()) {
            // Initialization errors stop the run here and come back as a CommandMessage, so
            // callers receive either that message or the BalayageLog and must check which one they
            // got.
            return CommandMessage.error(balayageInitializer.getErrorKey(), balayageInitializer.getErrorValue());
        }
        // A null or unknown mode name leaves the initializer's own mode in place rather than
        // failing the run.
        if (balayageMode != null) {
            BalayageMode mode = BalayageUtils.getMode(balayage, balayageMode);
            if (mode != null) {
                balayageInitializer.setBalayageMode(mode);
            }
        }
        balayageInitializer.getBalayageEngine(balayageLog).run();
        return balayageLog;
    }


}
