/*
 * Loads a sphere from a parsed DOM element into a SphereEditor, which is the only place the data
 * goes. setSphereEditor must be called before fillSphere, because both the metadata and the
 * redacteur readers write through that editor. fillSphere hands metadata elements to fillMetadata
 * and redacteur elements to addRedacteur. Unknown tags, bad ids, duplicate ids and bad addresses
 * are reported to the error handler and skipped, so reading carries on past them. Text and comment
 * nodes are ignored at every level.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Reads what SphereXMLWriter writes: a metadata element with the intitules, then one redacteur
 * element (idsphere and actif attributes) per redacteur, holding personne-bean and courriel-bean.
 */
public class SphereDOMReader extends BasedefichesDOMReader {

    /**
     * Null until setSphereEditor is called. A metadata or redacteur element read before then would
     * fail on this field.
     */
    private SphereEditor sphereEditor;
    /**
     * Kept with its sphere-specific type for the wrongIdsphereError, redacteurDoublonError and
     * wrongAddrSpecError reports, besides being passed to the superclass.
     */
    private SphereXmlErrorHandler errorHandler;

    public SphereDOMReader(SphereXmlErrorHandler errorHandler) {
        super(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void setSphereEditor(SphereEditor sphereEditor) {
        this.sphereEditor = sphereEditor;
    }

    /**
     * Only direct element children are examined, in document order, so metadata and redacteur
     * elements may appear in any order and any number of times.
     */
    public void fillSphere(Element sphereElement) {
        NodeList nodeList = sphereElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                if (tagName.equals("metadata")) {
                    fillMetadata(element);
                } else if (tagName.equals("redacteur")) {
                    addRedacteur(element);
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    private void fillMetadata(Element metadataElement) {
        NodeList nodeList = metadataElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getTagName().equals("intitule")) {
                    // Each intitule goes through the inherited addIntitule into the sphere's
                    // metadata editor.
                    addIntitule(element, sphereEditor.getSphereMetadataEditor());
                } else {
                    errorHandler.unknownTagWarning(element.getTagName());
                }
            }
        }
    }

    /**
     * A wrong or doubled idsphere drops the element. Only actif="0" makes a redacteur inactive.
     */
    private void addRedacteur(Element redacteurElement) {
        String idsphere = redacteurElement.getAttribute("idsphere");
        Redacteur redacteur;
        try {
            // The idsphere attribute goes to createRedacteur unchanged. Its two checked exceptions
            // decide which error is reported, and either one stops before any child is read.
            redacteur = sphereEditor.createRedacteur(idsphere);
        } catch (ParseException pe) {
            errorHandler.wrongIdsphereError(idsphere);
            return;
        } catch (ExistingIdException eie) {
            errorHandler.redacteurDoublonError(idsphere);
            return;
        }
        if (redacteurElement.getAttribute("actif").equals("0")) {
            sphereEditor.setActif(redacteur, false);
        }
        NodeList nodeList = redacteurElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                if (tagName.equals("personne-bean")) {
                    sphereEditor.setPersonneBean(redacteur, BeanToXML.toPersonneBean(element));
                } else if (tagName.equals("courriel-bean")) {
                    CourrielBean courrielBean = BeanToXML.toCourrielBean(element);
                    // indexOf returns -1 when there is no '@' and 0 when the address starts with
                    // one, so both are rejected: "a@b" gives 1 and is kept, "@b" gives 0 and is
                    // reported. A rejected address leaves the redacteur in place, only without
                    // that courriel bean.
                    if (courrielBean.getAddrSpec().indexOf('@') < 1) {
                        errorHandler.wrongAddrSpecError(idsphere, courrielBean.getAddrSpec());
                    } else {
                        sphereEditor.setCourrielBean(redacteur, courrielBean);
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

}
