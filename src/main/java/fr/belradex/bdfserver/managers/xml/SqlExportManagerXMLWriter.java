/*
 * Writes a SqlExportManager as XML in the same tags that SqlExportManagerDOMReader reads. The
 * output is one "sqlexport-manager" element holding one "sqlexport" per name, in the iteration
 * order of the manager's name set. Each export carries its name attribute, four simple child
 * elements and one empty "param" element for each parameter.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.managers.SqlExportManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;

public class SqlExportManagerXMLWriter extends ManagerXMLWriter {

    public SqlExportManagerXMLWriter() {
        super();
    }


    public void appendManager(Object manager) throws IOException {
        appendSqlExportManager((SqlExportManager) manager);
    }


    public void appendSqlExportManager(SqlExportManager sqlExportManager) throws IOException {
        openTag("sqlexport-manager");
        // The output order is whatever order this set iterates in.
        Set set = sqlExportManager.getSqlExportNameSet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            appendSqlExport(sqlExportManager.getSqlExportBean(name));
        }
        closeTag("sqlexport-manager");
    }


    private void appendSqlExport(SqlExportBean sqlExport) throws IOException {
        startOpenTag("sqlexport");
        addAttribute("name", sqlExport.getName());
        endOpenTag();
        addSimpleElement("path", sqlExport.getPath());
        addSimpleElement("url", sqlExport.getUrl());
        addSimpleElement("tableexport-name", sqlExport.getTableExportName());
        addSimpleElement("sqlexport-classname", sqlExport.getSqlExportClassName());
        ParamBean[] array = sqlExport.getParamBeanArray();
        // A null array writes no param elements; reading the output back then leaves the bean's
        // array unset.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ParamBean paramBean = array[i];
                startOpenTag("param");
                addAttribute("name", paramBean.getName());
                addAttribute("value", paramBean.getValue());
                closeEmptyTag();
            }
        }
        closeTag("sqlexport");
    }

}
