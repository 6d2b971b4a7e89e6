package net.ixsavex.basedefiches.xml.sqlexport;

import java.io.IOException;

import net.ixsavex.basedefiches.sqlexport.SqlExportDef;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes a SqlExportDef as the sqlexport element that SqlExportDOMReader reads. Values that are
 * not set are not written.
 */
public class SqlExportXMLPart extends XMLPart {

    public SqlExportXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void addSqlExportDef(SqlExportDef sqlExportDef) throws IOException {
        startOpenTag("sqlexport");
        addAttribute("name", sqlExportDef.getName());
        endOpenTag();
        addNotNull("sqlexport-classname", sqlExportDef.getSqlExportClassName());
        addNotNull("tableexport-name", sqlExportDef.getTableExportName());
        ParamBean[] paramBeanArray = sqlExportDef.getParamBeanArray();
        if (paramBeanArray != null) {
            for (ParamBean paramBean : paramBeanArray) {
                startOpenTag("param");
                addAttribute("name", paramBean.getName());
                addAttribute("value", paramBean.getValue());
                closeEmptyTag();
            }
        }
        addNotNull("path", sqlExportDef.getPath());
        addNotNull("url", sqlExportDef.getUrl());
        addNotNull("post-command", sqlExportDef.getPostCommand());
        closeTag("sqlexport");
    }

    private void addNotNull(String tagName, String value) throws IOException {
        if ((value != null) && (value.length() > 0)) {
            addSimpleElement(tagName, value);
        }
    }

}
