package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import java.text.ParseException;

import net.ixsavex.basedefiches.sqlexport.SqlExportDef;
import net.ixsavex.basedefiches.sqlexport.SqlExportDefBuilder;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.text.StringUtils;

/**
 * Replaces the settings of an existing SQL export definition with the submitted values. The new
 * definition is built during parameter checking and only stored in doExportationCommand.
 */
public class SqlExportChangeCommand extends AbstractExportationCommand {

    public final static String CUSTOMCLASSNAME_PARAMNAME = "customclassname";
    public final static String PATH_PARAMNAME = "path";
    public final static String PARAMS_PARAMNAME = "params";
    public final static String URL_PARAMNAME = "url";
    public final static String TABLEEXPORTNAME_PARAMNAME = "tableexportname";
    public final static String POSTCOMMAND_PARAMNAME = "postcommand";
    private SqlExportDef sqlExportDef;

    @Override
    protected void doExportationCommand() {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        // Writes to the SQL export manager hold the bdfServer lock, as in the SQL creation and
        // removal commands.
        synchronized (bdfServer) {
            sqlExportManager.putSqlExportDef(sqlExportDef);
        }
        responseParameters.setSqlExportDef(sqlExportDef);
        responseParameters.setHtmlPageCode((short) 13);
        responseParameters.setDoneMessage("exportation_done_sqlexportchange", sqlExportDef.getName());
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        SqlExportDef currentSqlExportDef = RequestUtils.getSqlExportDef(requestMap, sqlExportManager);
        SqlExportDefBuilder builder = null;
        try {
            // The name comes from an existing definition, so its rejection is reported as an
            // ImplementationException.
            builder = SqlExportDefBuilder.newInstance(currentSqlExportDef.getName());
        } catch (ParseException pe) {
            throw new ImplementationException("name from SqlExportDef instance : " + currentSqlExportDef.getName());
        }
        builder.setSqlExportClassName(getMandatoryParameter(CUSTOMCLASSNAME_PARAMNAME).trim());
        builder.setPath(getMandatoryParameter(PATH_PARAMNAME).trim());
        builder.setUrl(getMandatoryParameter(URL_PARAMNAME).trim());
        builder.setPostCommand(getMandatoryParameter(POSTCOMMAND_PARAMNAME).trim());
        String tableExportName = getMandatoryParameter(TABLEEXPORTNAME_PARAMNAME).trim();
        // A blank table export name is stored as null.
        if (tableExportName.length() == 0) {
            builder.setTableExportName(null);
        } else {
            builder.setTableExportName(tableExportName);
        }
        // Each line is split at its first '=' and both sides are trimmed. For example, " host =
        // db=1 " gives key "host" and value "db=1". Lines without '=' or with an empty key are
        // skipped.
        String[] paramArray = StringUtils.getLineTokens(getMandatoryParameter(PARAMS_PARAMNAME), (short) 2);
        int length = paramArray.length;
        for (int i = 0; i < length; i++) {
            String param = paramArray[i];
            int idx = param.indexOf('=');
            if (idx != -1) {
                String key = param.substring(0, idx).trim();
                if (key.length() > 0) {
                    String value = param.substring(idx + 1).trim();
                    builder.addParam(key, value);
                }
            }
        }
        this.sqlExportDef = builder.toSqlExportDef();
    }

    public static String getCommandString() {
        return "SqlExportChange";
    }

}
