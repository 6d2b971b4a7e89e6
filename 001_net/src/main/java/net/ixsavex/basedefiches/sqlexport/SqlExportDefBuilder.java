package net.ixsavex.basedefiches.sqlexport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.text.StringUtils;

/**
 * Builds a SqlExportDef. The name must be a technical name; an empty value is the same as no
 * value. Parameters keep the order in which they are added.
 */
public class SqlExportDefBuilder {

    private final SqlExportBean sqlExportBean = new SqlExportBean();
    private final List<ParamBean> paramList = new ArrayList<ParamBean>();

    private SqlExportDefBuilder(String name) {
        sqlExportBean.setName(name);
    }

    public static SqlExportDefBuilder newInstance(String name) throws ParseException {
        StringUtils.checkTechnicalName(name, true);
        return new SqlExportDefBuilder(name);
    }

    public SqlExportDefBuilder setSqlExportClassName(String sqlExportClassName) {
        sqlExportBean.setSqlExportClassName(clean(sqlExportClassName));
        return this;
    }

    public SqlExportDefBuilder setTableExportName(String tableExportName) {
        sqlExportBean.setTableExportName(clean(tableExportName));
        return this;
    }

    public SqlExportDefBuilder addParam(String name, String value) {
        paramList.add(new ParamBean(name, value));
        return this;
    }

    public SqlExportDefBuilder setPath(String path) {
        sqlExportBean.setPath(clean(path));
        return this;
    }

    public SqlExportDefBuilder setUrl(String url) {
        sqlExportBean.setUrl(clean(url));
        return this;
    }

    public SqlExportDefBuilder setPostCommand(String postCommand) {
        sqlExportBean.setPostCommand(clean(postCommand));
        return this;
    }

    public SqlExportDef toSqlExportDef() {
        SqlExportBean result = new SqlExportBean(sqlExportBean);
        result.setParamBeanArray(paramList.toArray(new ParamBean[paramList.size()]));
        return result;
    }

    private static String clean(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        return (s.length() == 0) ? null : s;
    }

}
