/*
 * Base class for the DOM readers of this package. It holds the error handler they report to and
 * reads intitule elements into any metadata editor. An intitule is looked up or created by its
 * name, then each lib child sets one libelle for its language.
 */
package net.ixsavex.basedefiches.xml;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.TagUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BasedefichesDOMReader {

    /**
     * Shared with subclasses, which report through it directly.
     */
    protected BasedefichesXmlErrorHandler basedefichesXmlErrorHandler;

    public BasedefichesDOMReader(BasedefichesXmlErrorHandler basedefichesXmlErrorHandler) {
        this.basedefichesXmlErrorHandler = basedefichesXmlErrorHandler;
    }


    protected void addIntitule(Element intituleElement, MetadataEditor metadataEditor) {
        String intituleName = intituleElement.getAttribute("name");
        // An intitule without a name is skipped together with its children, and no error is
        // reported.
        if (intituleName.length() == 0) {
            return;
        }
        Intitule intitule = BasedefichesUtils.getOrCreateIntitule(metadataEditor, intituleName);
        NodeList nodeList = intituleElement.getChildNodes();
        Element element;
        String tagName;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) node;
                tagName = element.getTagName();
                if (tagName.equals("lib")) {
                    // A lib whose language cannot be parsed is reported with the intitule name and
                    // the raw xml:lang value. The remaining lib children are still read.
                    try {
                        Libelle libelle = TagUtils.getLibelle(element);
                        metadataEditor.setIntituleLibelle(intitule, libelle.getLibelleString(), libelle.getLangInteger());
                    } catch (LangIntegerException lie) {
                        basedefichesXmlErrorHandler.wrongLangAttributeError("intitule name=\"" + intituleName + "\"", element.getAttribute("xml:lang"));
                    }
                } else {
                    basedefichesXmlErrorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

}
