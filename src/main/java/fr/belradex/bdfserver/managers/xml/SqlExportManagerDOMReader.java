/*
 * Fills a SqlExportManager from XML. RootHandler takes each "sqlexport" child and creates a bean
 * with its name. A SqlExportHandler then sets that bean's fields and collects its params. After
 * flush, the bean is put into the manager. The manager is shared with the handlers through
 * currentSqlExportManager, so one reader instance serves one read at a time.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.managers.SqlExportManager;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.beans.ParamBean;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

public class SqlExportManagerDOMReader extends ManagerDOMReader {

    private SqlExportManager currentSqlExportManager;


    public SqlExportManagerDOMReader() {
    }


    public void readManager(Object manager, Element element_xml) {
        readSqlExportManager((SqlExportManager) manager, element_xml);
    }


    public void readSqlExportManager(SqlExportManager sqlExportManager, Element element_xml) {
        // The handlers reach the manager through this field. It is cleared afterwards so the
        // reader keeps no reference to the manager.
        currentSqlExportManager = sqlExportManager;
        DOMReader.readChildren(element_xml, new RootHandler());
        currentSqlExportManager = null;
    }


    private class RootHandler implements ElementHandler {

       RootHandler() {
       }

       public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("sqlexport")) {
                String name = element.getAttribute("name");
                // A name that isTechnicalName rejects skips the whole element, children included,
                // and gives no warning.
                if (!StringUtils.isTechnicalName(name, true)) {
                    return;
                }
                SqlExportBean sqlExport = new SqlExportBean();
                sqlExport.setName(name);
                SqlExportHandler sqlExportHandler = new SqlExportHandler(sqlExport);
                DOMReader.readChildren(element, sqlExportHandler);
                // Has to run after all children have been read, because params are only gathered
                // in the list until flush copies them into the bean.
                sqlExportHandler.flush();
                currentSqlExportManager.putSqlExportBean(sqlExport);
            } else {
                unknownTagWarning(tagName);
            }
       }

    }


    private class SqlExportHandler implements ElementHandler {

        SqlExportBean sqlExport;
        /**
         * Holds ParamBean objects in document order; a repeated name is kept twice.
         */
        List paramList = new ArrayList();

        SqlExportHandler(SqlExportBean sqlExport) {
            this.sqlExport = sqlExport;
        }

        public void flush() {
            int size = paramList.size();
            // When there are no params, the bean's array is left as it was rather than set to an
            // empty array.
            if (size > 0) {
                ParamBean[] array = new ParamBean[size];
                for (int i = 0; i < size; i++) {
                    array[i] = (ParamBean) paramList.get(i);
                }
                sqlExport.setParamBeanArray(array);
            }
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("param")) {
                // A name that is blank after trimming drops the param. A missing value attribute
                // reads as "", so the param is kept with an empty value.
                String name = element.getAttribute("name").trim();
                if (name.length() == 0) {
                    return;
                }
                String value = element.getAttribute("value").trim();
                ParamBean paramBean = new ParamBean(name, value);
                paramList.add(paramBean);
                return;
            }
            // An element with empty content is skipped before its tag is checked, so an empty
            // unknown tag gets no warning. When a tag is repeated, the later one overwrites the
            // earlier.
            String contenu = DOMReader.readSimpleElement(element);
            if (contenu.length() == 0) {
                return;
            }
            if (tagName.equals("path")) {
                sqlExport.setPath(contenu);
            } else if (tagName.equals("url")) {
                sqlExport.setUrl(contenu);
            } else if (tagName.equals("tableexport-name")) {
                sqlExport.setTableExportName(contenu);
            } else if (tagName.equals("sqlexport-classname")) {
                sqlExport.setSqlExportClassName(contenu);
            } else {
                unknownTagWarning(tagName);
            }
        }

    }

}
