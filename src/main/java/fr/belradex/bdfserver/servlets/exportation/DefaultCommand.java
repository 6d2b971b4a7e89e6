/*
 * Handles the export servlet's default request by either running one stored job (a Scrutari
 * export, an SQL export or a balayage) or choosing which HTML page to show.
 * checkExportationParameters reads the request first. When the run parameter is present it sets
 * runType; otherwise it sets pageType. It also loads the beans that job or page needs into
 * responseParameters. doExportationCommand then dispatches on runType and falls back to using
 * pageType as the page code. Each run method reads its bean back from responseParameters and sets
 * the result page and message.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;
import fr.belradex.bdfserver.managers.BalayageManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.exportation.run.BalayageRun;
import fr.belradex.bdfserver.servlets.exportation.run.ScutariExportRun;
import fr.belradex.bdfserver.servlets.exportation.run.SqlExportRun;
import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.logging.CommandMessage;

public class DefaultCommand extends AbstractExportationCommand {

    public final static String MODE_PARAMNAME = "mode";
    public final static String SCRUTARIEXPORTINDEX_PAGE_PARAMVALUE = "scrutariexportindex";
    public final static String SCRUTARIEXPORTCREATION_PAGE_PARAMVALUE = "scrutariexportcreation";
    public final static String SCRUTARIEXPORTREMOVE_PAGE_PARAMVALUE = "scrutariexportremove";
    public final static String SQLEXPORTINDEX_PAGE_PARAMVALUE = "sqlexportindex";
    public final static String SQLEXPORTCREATION_PAGE_PARAMVALUE = "sqlexportcreation";
    public final static String SQLEXPORTREMOVE_PAGE_PARAMVALUE = "sqlexportremove";
    public final static String BALAYAGEINDEX_PAGE_PARAMVALUE = "balayageindex";
    public final static String THESAURUSFORM_PAGE_PARAMVALUE = "thesaurusform";
    public final static String RUN_PARAMETER = "run";
    public final static String SCRUTARI_RUN_PARAMVALUE = "scrutariexport";
    public final static String SQLEXPORT_RUN_PARAMVALUE = "sqlexport";
    public final static String BALAYAGE_RUN_PARAMVALUE = "balayage";
    /**
     * HTML page code taken from the request; only set, and only used, when there is no run
     * parameter.
     */
    private short pageType;
    /**
     * 0 means no job to run; 1 to 3 select runBalayage, runSqlExport or runScrutariExport in
     * doExportationCommand.
     */
    private short runType = 0;
    private final static short BALAYAGE_TYPE = 1;
    private final static short SQLEXPORT_TYPE = 2;
    private final static short SCRUTARIEXPORT_TYPE = 3;

    @Override
    protected void doExportationCommand() {
        // Example: run=sqlexport gives runType 2 and calls runSqlExport; with no run parameter
        // runType stays 0, so the default branch shows the page chosen in
        // checkExportationParameters.
        switch (runType) {
            case BALAYAGE_TYPE:
                runBalayage();
                break;
            case SQLEXPORT_TYPE:
                runSqlExport();
                break;
            case SCRUTARIEXPORT_TYPE:
                runScrutariExport();
                break;
            default:
                this.responseParameters.setHtmlPageCode(pageType);
        }
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // These flags record which bean to load; they are set either from the run value or from
        // the page type, never from both.
        String run = requestMap.getParameter(RUN_PARAMETER);
        boolean scrutariExport = false;
        boolean sqlExport = false;
        boolean balayage = false;
        if (run != null) {
            if (run.equals(SCRUTARI_RUN_PARAMVALUE)) {
                scrutariExport = true;
                runType = SCRUTARIEXPORT_TYPE;
            } else if (run.equals(SQLEXPORT_RUN_PARAMVALUE)) {
                sqlExport = true;
                runType = SQLEXPORT_TYPE;
            } else if (run.equals(BALAYAGE_RUN_PARAMVALUE)) {
                balayage = true;
                runType = BALAYAGE_TYPE;
            } else {
                // Any run value other than the three known ones is rejected instead of falling
                // back to a page.
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "run = " + run);
            }
        } else {
            pageType = getPageType();
            // Pages 8 and 10 need the Scrutari export and pages 13 and 15 need the SQL export.
            // Other page codes load no bean here. Example: page=scrutariexportremove gives 10, so
            // the Scrutari export named in the request is loaded.
            switch (pageType) {
                case 8:
                case 10:
                    scrutariExport = true;
                    break;
                case 13:
                case 15:
                    sqlExport = true;
                    break;
            }
            if (needThesaurus(pageType)) {
                responseParameters.setThesaurus(RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches()));
            }
        }
        if (scrutariExport) {
            responseParameters.setScrutariExport(RequestUtils.getScrutariExport(requestMap, bdfServer.getScrutariExportManager()));
        }
        if (sqlExport) {
            responseParameters.setSqlExportBean(RequestUtils.getSqlExport(requestMap, bdfServer.getSqlExportManager()));
        }
        if (balayage) {
            BalayageManager balayageManager = bdfServer.getBalayageManager();
            Balayage balayageBean = RequestUtils.getBalayage(requestMap, balayageManager);
            responseParameters.setBalayage(balayageBean);
            // The mode parameter is only read for a balayage.
            String mode = requestMap.getParameter(MODE_PARAMNAME);
            if (mode != null) {
                // An empty mode is treated as absent, so no mode is set on the response.
                if (mode.length() == 0) {
                    mode = null;
                } else {
                    // A non-empty mode must be one that BalayageUtils.containsMode accepts for the
                    // loaded balayage; otherwise a wrong-value error is raised.
                    if (BalayageUtils.containsMode(balayageBean, mode)) {
                        responseParameters.setMode(mode);
                    } else {
                        throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "mode = " + mode);
                    }
                }
            }
        }
    }

    /**
     * Returns null, unlike the other export commands, which return fixed names.
     */
    public static String getCommandString() {
        return null;
    }

    /**
     * Maps the request to a page code. With no page parameter, a parameter named scrutariexport
     * gives 8 and one named sqlexport gives 13. That presence is checked in that order, so both
     * together give 8; neither gives 1. An unknown page value raises PAGE_WRONGVALUE.
     */
    private short getPageType() throws ParameterException {
        if (!requestMap.isPageDefined()) {
            String value = requestMap.getParameter(SCRUTARI_RUN_PARAMVALUE);
            if (value != null) {
                return 8;
            }
            value = requestMap.getParameter(SQLEXPORT_RUN_PARAMVALUE);
            if (value != null) {
                return 13;
            }
            return 1;
        }
        String pageParamValue = requestMap.getPageParameter();
        if (pageParamValue.equals(SCRUTARIEXPORTINDEX_PAGE_PARAMVALUE)) {
            return 6;
        } else if (pageParamValue.equals(SCRUTARIEXPORTCREATION_PAGE_PARAMVALUE)) {
            return 7;
        } else if (pageParamValue.equals(SCRUTARIEXPORTREMOVE_PAGE_PARAMVALUE)) {
            return 10;
        } else if (pageParamValue.equals(SQLEXPORTINDEX_PAGE_PARAMVALUE)) {
            return 11;
        } else if (pageParamValue.equals(SQLEXPORTCREATION_PAGE_PARAMVALUE)) {
            return 12;
        } else if (pageParamValue.equals(SQLEXPORTREMOVE_PAGE_PARAMVALUE)) {
            return 15;
        } else if (pageParamValue.equals(BALAYAGEINDEX_PAGE_PARAMVALUE)) {
            return 18;
        } else if (pageParamValue.equals(THESAURUSFORM_PAGE_PARAMVALUE)) {
            return 19;
        } else {
            throw new ParameterException(ParameterException.PAGE_WRONGVALUE, pageParamValue);
        }
    }

    /**
     * Only the thesaurus form page (19) needs a thesaurus loaded from the request.
     */
    private boolean needThesaurus(short pageType) {
        switch (pageType) {
            case 19:
                return true;
            default:
                return false;
        }
    }

    private void runSqlExport() {
        SqlExportBean sqlExportBean = responseParameters.getSqlExportBean();
        CommandMessage commandMessage = null;
        try {
            // The IOException is rethrown wrapped in NestedIOException because this method
            // declares no checked exceptions.
            commandMessage = SqlExportRun.runExport(bdfServer, sqlExportBean);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        // An error message sends the user back to the SQL export form and success goes to the run
        // page; the message is attached in both cases.
        if (commandMessage.isErrorMessage()) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTFORM_PAGE);
        } else {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLRUN_PAGE);
        }
        responseParameters.setCommandMessage(commandMessage);
    }

    private void runScrutariExport() {
        try {
            // The servlet context is fetched from bdfBundle under the key "servletContext".
            ServletContext servletContext = (ServletContext) bdfBundle.getObject("servletContext");
            ScutariExportRun.runExport(responseParameters.getScrutariExport(), bdfServer, servletContext);
        } catch (IOException ioe) {
            // A failed Scrutari export surfaces as BdfStorageException; when it is thrown, the run
            // page and done message below are not set.
            throw new BdfStorageException(ioe);
        }
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTRUN_PAGE);
        responseParameters.setDoneMessage("exportation_done_scrutariexportrun", null);
    }

    private void runBalayage() {
        String modeParamValue = responseParameters.getMode();
        Balayage balayageBean = responseParameters.getBalayage();
        ServletContext servletContext = (ServletContext) bdfBundle.getObject("servletContext");
        // The log file is found from the balayage name and the mode, which may be null when no
        // mode was given.
        File balayageLogFile = ServletCommons.getBalayageLogFile(bdfServer, balayageBean.getName(), modeParamValue, servletContext);
        BalayageLog balayageLog = new BalayageLog(balayageBean.getName(), balayageLogFile);
        // BalayageRun returns either a CommandMessage on error or the BalayageLog on success; the
        // branch below tells them apart by type.
        Object result = BalayageRun.runBalayage(balayageBean, modeParamValue, bdfServer, servletContext, balayageLog);
        if (result instanceof CommandMessage) {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.BALAYAGEERROR_PAGE);
            responseParameters.setCommandMessage((CommandMessage) result);
        } else {
            responseParameters.setHtmlPageCode(ExportationResponseParameters.BALAYAGE_PAGE);
            responseParameters.putParameter("balayageLog", (BalayageLog) result);
        }
        // Closed after the log object has been placed in the response parameters.
        balayageLog.close();
    }

}
