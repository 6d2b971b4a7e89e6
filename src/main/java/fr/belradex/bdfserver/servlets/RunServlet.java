/*
 * Servlet that runs named jobs on request and answers with a single number. GET and POST both go
 * through processRequest, which reads the sqlexport, scrutariexport and balayage parameters in
 * that order. Each named job runs synchronously within the request, and the failures are summed.
 * The body is -1 when none of the three parameters is present; otherwise it is the failure count,
 * so 0 means no counted error.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.managers.BalayageManager;
import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;
import fr.belradex.bdfserver.runners.BalayageRunner;
import fr.belradex.bdfserver.runners.ScrutariExportRunner;
import fr.belradex.bdfserver.runners.SqlExportRunner;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

public class RunServlet extends HttpServlet {


    public RunServlet() {
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        processRequest(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        processRequest(request, response);
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ServletContext servletContext = getServletContext();
        BdfServer bdfServer = ServletContextUtils.getBdfContext(servletContext, request).getBdfServer();
        // -1 marks that no job parameter was given, and the first parameter present resets it to 0
        // before counts are added. Example: sqlexport=a&balayage=b, where a is unknown and b
        // succeeds, gives -1, then 0 + 1 = 1, then 1 + 0 = 1, so 1 is written.
        int returnValue = -1;
        String[] values = request.getParameterValues("sqlexport");
        if (values != null) {
            if (returnValue == -1) {
                returnValue = 0;
            }
            returnValue = returnValue + runSqlExportArray(bdfServer, values);
        }
        values = request.getParameterValues("scrutariexport");
        if (values != null) {
            if (returnValue == -1) {
                returnValue = 0;
            }
            returnValue = returnValue + runScrutariExportArray(bdfServer, values);
        }
        values = request.getParameterValues("balayage");
        if (values != null) {
            if (returnValue == -1) {
                returnValue = 0;
            }
            returnValue = returnValue + runBalayageArray(bdfServer, values);
        }
        // The writer is closed right after printing, so the body holds only the number.
        PrintWriter writer = response.getWriter();
        writer.print(returnValue);
        writer.close();
    }

    /**
     * Counts one error for each name with no matching bean, each run whose result reports an error
     * message, and each IOException. The remaining names still run after a failure.
     */
    private int runSqlExportArray(BdfServer bdfServer, String[] values) {
        int errorCount = 0;
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        for (int i = 0; i < values.length; i++) {
            SqlExportBean sqlExportBean = sqlExportManager.getSqlExportBean(values[i]);
            if (sqlExportBean != null) {
                try {
                    if (SqlExportRunner.run(bdfServer, sqlExportBean).isErrorMessage()) {
                        errorCount++;
                    }
                } catch (IOException ioe) {
                    errorCount++;
                }
            } else {
                errorCount++;
            }
        }
        return errorCount;
    }

    /**
     * Unlike the SQL loop, the run result is not inspected here: only an unknown name or an
     * IOException counts as an error.
     */
    private int runScrutariExportArray(BdfServer bdfServer, String[] values) {
        int errorCount = 0;
        ScrutariExportManager scrutariExportManager = bdfServer.getScrutariExportManager();
        for (int i = 0; i < values.length; i++) {
            ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(values[i]);
            if (scrutariExport != null) {
                try {
                    ScrutariExportRunner.run(scrutariExport, bdfServer);
                } catch (IOException ioe) {
                    errorCount++;
                }
            } else {
                errorCount++;
            }
        }
        return errorCount;
    }

    /**
     * Each value is an export key, optionally followed by '/' and a script key. "b1/s2" runs
     * balayage b1 with script s2, while "b1" passes a null script key.
     */
    private int runBalayageArray(BdfServer bdfServer, String[] values) {
        int errorCount = 0;
        BalayageManager balayageManager = bdfServer.getBalayageManager();
        for (int i = 0; i < values.length; i++) {
            String exportKey = values[i];
            String scriptKey = null;
            // Only the first '/' splits the value, so "b1/s2/x" gives export key "b1" and script
            // key "s2/x".
            int idx = exportKey.indexOf('/');
            if (idx != -1) {
                scriptKey = exportKey.substring(idx + 1);
                exportKey = exportKey.substring(0, idx);
            }
            Balayage balayage = balayageManager.getBalayage(exportKey);
            if (balayage != null) {
                // Only an init error in the run result counts as a failure here.
                if (BalayageRunner.run(balayage, scriptKey, bdfServer).hasInitError()) {
                    errorCount++;
                }
            } else {
                errorCount++;
            }
        }
        return errorCount;
    }

}
