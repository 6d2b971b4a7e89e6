/*
 * Applies an edit form to an existing SQL export definition. The export is resolved from the
 * request and each editable field is overwritten from request parameters. The updated bean is then
 * put back into the manager and saved under the server lock. A missing parameter throws before the
 * save, though fields already set on the bean stay set.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.text.StringUtils;

public class SqlExportChangeCommand extends AbstractExportationCommand {

    public final static String AVAILABLEIMPLEMENTATION_PARAMNAME = "availableimplementation";
    public final static String CUSTOMCLASSNAME_PARAMNAME = "customclassname";
    public final static String PATH_PARAMNAME = "path";
    public final static String PARAMS_PARAMNAME = "params";
    public final static String URL_PARAMNAME = "url";
    public final static String TABLEEXPORTNAME_PARAMNAME = "tableexportname";

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        SqlExportBean sqlExportBean = RequestUtils.getSqlExport(requestMap, bdfServer.getSqlExportManager());
        // The update runs before the lock is taken, because only the put and the save need it.
        updateSqlExportBean(sqlExportBean);
        synchronized (bdfServer) {
            sqlExportManager.putSqlExportBean(sqlExportBean);
            bdfServer.saveSqlExportManager();
        }
        ExportationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setSqlExportBean(sqlExportBean);
        responseParameters.setHtmlPageType((short) 13);
        responseParameters.setDoneMessage("exportation_done_sqlexportchange", sqlExportBean.getName());
        return responseParameters;
    }

    public static String getCommandString() {
        return "SqlExportChange";
    }

    /**
     * Fills the bean's class name, path, URL, table export name and parameter list from the
     * request. It throws a ParameterException naming the first absent parameter. Each parameter
     * must be present, even when it is empty.
     */
    private void updateSqlExportBean(SqlExportBean sqlExportBean) throws ParameterException {
        String implementation = requestMap.getParameter(AVAILABLEIMPLEMENTATION_PARAMNAME);
        // An empty implementation choice falls back to the custom class name field. For example,
        // implementation="" and customclassname=" a.b.Export " sets the class name to
        // "a.b.Export". If the custom field is absent, the error names the parameter that caused
        // the fallback: the implementation when it was absent, the custom name when the
        // implementation was merely empty.
        if ((implementation == null) || (implementation.length() == 0)) {
            String custom = requestMap.getParameter(CUSTOMCLASSNAME_PARAMNAME);
            if (custom == null) {
                if (implementation == null) {
                    throw new ParameterException((short) 24, AVAILABLEIMPLEMENTATION_PARAMNAME);
                } else {
                    throw new ParameterException((short) 24, CUSTOMCLASSNAME_PARAMNAME);
                }
            }
            sqlExportBean.setSqlExportClassName(custom.trim());
        } else {
            sqlExportBean.setSqlExportClassName(implementation.trim());
        }
        String path = requestMap.getParameter(PATH_PARAMNAME);
        if (path == null) {
            throw new ParameterException((short) 24, PATH_PARAMNAME);
        }
        sqlExportBean.setPath(path.trim());
        String url = requestMap.getParameter(URL_PARAMNAME);
        if (url == null) {
            throw new ParameterException((short) 24, URL_PARAMNAME);
        }
        sqlExportBean.setUrl(url.trim());
        String tableExportName = requestMap.getParameter(TABLEEXPORTNAME_PARAMNAME);
        if (tableExportName == null) {
            throw new ParameterException((short) 24, TABLEEXPORTNAME_PARAMNAME);
        }
        // An empty table export name is stored as null, and SqlRunCommand.runExport only looks up
        // a table export when this is non-null. The name is not trimmed, so a value made only of
        // spaces is kept as given.
        if (tableExportName.length() == 0) {
            sqlExportBean.setTableExportName(null);
        } else {
            sqlExportBean.setTableExportName(tableExportName);
        }

        String params = requestMap.getParameter(PARAMS_PARAMNAME);
        if (params == null) {
            throw new ParameterException((short) 24, PARAMS_PARAMNAME);
        }
        // Params are split into line tokens, and each token of the form name=value becomes a
        // ParamBean with both sides trimmed, so " host = db1 " gives name "host" and value "db1".
        // The split is at the first '=', so "a=b=c" gives value "b=c". Tokens without '=' or with
        // an empty name are skipped, while an empty value is kept.
        String[] tokens = StringUtils.getLineTokens(params, (short) 2);
        List paramBeanList = new ArrayList();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            int idx = token.indexOf('=');
            if (idx != -1) {
                String name = token.substring(0, idx).trim();
                if (name.length() > 0) {
                    String value = token.substring(idx + 1).trim();
                    paramBeanList.add(new ParamBean(name, value));
                }
            }
        }
        int size = paramBeanList.size();
        // When no usable pairs are found, null is stored rather than an empty array, which matches
        // the null check in SqlRunCommand.runExport.
        if (size == 0) {
            sqlExportBean.setParamBeanArray(null);
        } else {
            ParamBean[] array = new ParamBean[size];
            for (int i = 0; i < size; i++) {
                array[i] = (ParamBean) paramBeanList.get(i);
            }
            sqlExportBean.setParamBeanArray(array);
        }
    }

}
