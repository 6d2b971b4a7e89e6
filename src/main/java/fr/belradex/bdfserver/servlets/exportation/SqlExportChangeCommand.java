/*
 * Applies the submitted SQL export form to the bean the request names, then stores it and saves
 * the manager. checkExportationParameters changes the bean and keeps it in sqlExportBean.
 * doExportationCommand stores it and saves under the bdfServer lock, then fills the response with
 * the stored bean.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.text.StringUtils;

/**
 * Replaces the settings of an existing SQL export with the submitted values. The changed export
 * is built during parameter checking and only stored in doExportationCommand.
 */
public class SqlExportChangeCommand extends AbstractExportationCommand {

    public final static String CUSTOMCLASSNAME_PARAMNAME = "customclassname";
    public final static String PATH_PARAMNAME = "path";
    public final static String PARAMS_PARAMNAME = "params";
    public final static String URL_PARAMNAME = "url";
    public final static String TABLEEXPORTNAME_PARAMNAME = "tableexportname";
    public final static String POSTCOMMAND_PARAMNAME = "postcommand";
    /**
     * Filled only by checkExportationParameters; doExportationCommand reads it.
     */
    private SqlExportBean sqlExportBean;

    @Override
    protected void doExportationCommand() {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        // Holding the bdfServer lock keeps the put and the save together, so other code locking
        // bdfServer cannot change the manager in between.
        synchronized (bdfServer) {
            sqlExportManager.putSqlExportBean(sqlExportBean);
            bdfServer.saveSqlExportManager();
        }
        responseParameters.setSqlExportBean(sqlExportBean);
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SQLEXPORTFORM_PAGE);
        responseParameters.setDoneMessage("exportation_done_sqlexportchange", sqlExportBean.getName());
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        // The manager hands out a copy, changed here and stored in doExportationCommand.
        SqlExportBean builder = RequestUtils.getSqlExport(requestMap, sqlExportManager);
        builder.setSqlExportClassName(getMandatoryParameter(CUSTOMCLASSNAME_PARAMNAME).trim());
        builder.setPath(getMandatoryParameter(PATH_PARAMNAME).trim());
        builder.setUrl(getMandatoryParameter(URL_PARAMNAME).trim());
        builder.setPostCommand(getMandatoryParameter(POSTCOMMAND_PARAMNAME).trim());
        String tableExportName = getMandatoryParameter(TABLEEXPORTNAME_PARAMNAME).trim();
        // A blank table export name is stored as null, not as an empty string.
        if (tableExportName.length() == 0) {
            builder.setTableExportName(null);
        } else {
            builder.setTableExportName(tableExportName);
        }
        List<ParamBean> paramBeanList = new ArrayList<ParamBean>();
        // Each line should read key=value; both sides are trimmed and only the first '=' splits.
        // For example " db = main " gives key "db" and value "main", and "a=b=c" gives key "a" and
        // value "b=c". Lines with no '=' or an empty key, such as "=x", are skipped.
        String[] paramArray = StringUtils.getLineTokens(getMandatoryParameter(PARAMS_PARAMNAME), (short) 2);
        int length = paramArray.length;
        for (int i = 0; i < length; i++) {
            String param = paramArray[i];
            int idx = param.indexOf('=');
            if (idx != -1) {
                String key = param.substring(0, idx).trim();
                if (key.length() > 0) {
                    String value = param.substring(idx + 1).trim();
                    paramBeanList.add(new ParamBean(key, value));
                }
            }
        }
        // No valid line gives a null array rather than an empty one.
        builder.setParamBeanArray((paramBeanList.isEmpty()) ? null : paramBeanList.toArray(new ParamBean[paramBeanList.size()]));
        this.sqlExportBean = builder;
    }

    public static String getCommandString() {
        return "SqlExportChange";
    }

}
