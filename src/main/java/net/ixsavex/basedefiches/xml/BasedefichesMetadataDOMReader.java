/*
 * Reads a basedefiches metadata element into the editor given by setBasedefichesMetadataEditor,
 * which must be called first. Each direct child element is handled by its tag: authority-uuid and
 * basedefiches-name take the element's text, intitule goes to the shared intitule reader, and any
 * other tag gets a warning. A value the editor rejects with IllegalArgumentException is reported
 * as a wrong element value, and reading goes on with the next child.
 */
package net.ixsavex.basedefiches.xml;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BasedefichesMetadataDOMReader extends BasedefichesDOMReader {

    private BasedefichesMetadataEditor basedefichesMetadataEditor;

    public BasedefichesMetadataDOMReader(BasedefichesXmlErrorHandler errorHandler) {
        super(errorHandler);
    }

    public void setBasedefichesMetadataEditor(BasedefichesMetadataEditor basedefichesMetadataEditor) {
        this.basedefichesMetadataEditor = basedefichesMetadataEditor;
    }

    public void fillBasedefichesMetadata(Element metadataElement) {
        NodeList nodeList = metadataElement.getChildNodes();
        Element element;
        String tagName;
        // Repeated authority-uuid or basedefiches-name elements are each passed to the editor in
        // document order.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) node;
                tagName = element.getTagName();
                if (tagName.equals("authority-uuid")) {
                    String authorityUUID = XMLUtils.getData(element);
                    try {
                        basedefichesMetadataEditor.setAuthorityUUID(authorityUUID);
                    } catch (IllegalArgumentException iae) {
                        basedefichesXmlErrorHandler.wrongElementValueError(tagName, authorityUUID);
                    }
                } else if (tagName.equals("basedefiches-name")) {
                    String basedefichesName = XMLUtils.getData(element);
                    try {
                        basedefichesMetadataEditor.setBasedefichesName(basedefichesName);
                    } catch (IllegalArgumentException iae) {
                        basedefichesXmlErrorHandler.wrongElementValueError(tagName, basedefichesName);
                    }
                } else if (tagName.equals("intitule")) {
                    addIntitule(element, basedefichesMetadataEditor);
                } else {
                    basedefichesXmlErrorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }


}
