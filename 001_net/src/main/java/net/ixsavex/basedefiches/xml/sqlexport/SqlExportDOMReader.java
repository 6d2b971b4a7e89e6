package net.ixsavex.basedefiches.xml.sqlexport;

import net.ixsavex.basedefiches.sqlexport.SqlExportDefBuilder;
import net.ixsavex.basedefiches.xml.BasedefichesXmlErrorHandler;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the children of a sqlexport element into the builder: sqlexport-classname,
 * tableexport-name, param (attributes name and value), path, url and post-command. A param with
 * an empty name is an error and is left out; an unknown tag is a warning.
 */
public class SqlExportDOMReader {

    private final SqlExportDefBuilder sqlExportDefBuilder;
    private final BasedefichesXmlErrorHandler errorHandler;

    public SqlExportDOMReader(SqlExportDefBuilder sqlExportDefBuilder, BasedefichesXmlErrorHandler errorHandler) {
        this.sqlExportDefBuilder = sqlExportDefBuilder;
        this.errorHandler = errorHandler;
    }

    public void readSqlExportDef(Element element) {
        DOMUtils.readChildren(element, new RootHandler());
    }


    private class RootHandler implements ElementHandler {

        private RootHandler() {
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("param")) {
                String name = element.getAttribute("name").trim();
                if (name.length() == 0) {
                    errorHandler.emptyAttributeError(tagName, "name");
                } else {
                    sqlExportDefBuilder.addParam(name, element.getAttribute("value").trim());
                }
            } else if (tagName.equals("sqlexport-classname")) {
                sqlExportDefBuilder.setSqlExportClassName(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("tableexport-name")) {
                sqlExportDefBuilder.setTableExportName(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("path")) {
                sqlExportDefBuilder.setPath(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("url")) {
                sqlExportDefBuilder.setUrl(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("post-command")) {
                sqlExportDefBuilder.setPostCommand(DOMUtils.readSimpleElement(element));
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

    }

}
