/*
 * Renders the result page of a balayage run. It writes a heading with the name and optional mode,
 * then links to run it again or go back to the balayage index. When a log was passed in, it adds
 * the log text and a link to its saved file. The mode field feeds both the title and the log file
 * name.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class BalayagePage extends ExportationHtmlPage {

    private Balayage balayage;
    private BalayageLog balayageLog;
    private String mode;

    public BalayagePage(ExportationResponseParameters parameters) {
        super(parameters);
        this.balayage = parameters.getBalayage();
        this.mode = parameters.getMode();
        // Null when the parameters carry no "balayageLog" entry, and then the log section below is
        // skipped.
        this.balayageLog = (BalayageLog) parameters.getParameter("balayageLog");
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        String name = balayage.getName();
        initResponse(response);
        String title = name;
        if (mode != null) {
            // For name "b1" and mode "full" the title reads "b1 [full]".
            title += " [" + mode + "]";
        }
        start();
        printH1("exportation_title_balayage", title);
        printMessage();
        startP();
        startSmall();
        printLibColon("exportation_link_balayageagain");
        printBalayageLinks(balayage);
        printTiret();
        appendA("Administration?page=balayageindex&reinit=1", "admin_link_balayageupdate");
        endSmall();
        endP();
        if (balayageLog != null) {
            startPre();
            balayageLog.printLog(getPrintWriter());
            endPre();
            startP();
            // The mode field is rewritten only after the title was built. With name "b1" and mode
            // "full" the link becomes output/logs/log_balayage_b1_full.txt, and with no mode it
            // becomes log_balayage_b1.txt.
            if (mode == null) {
                mode = "";
            } else {
                mode = "_" + mode;
            }
            appendA("output/logs/log_balayage_" + name + mode + ".txt", "exportation_link_balayagelog");
            endP();
        }
        end();
    }

}
