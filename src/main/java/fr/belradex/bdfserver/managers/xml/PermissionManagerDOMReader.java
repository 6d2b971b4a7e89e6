/*
 * Restores the administrators of a PermissionManager from the XML written by
 * PermissionManagerXMLWriter. Each admin child is turned into a RedacteurKey, looked up among the
 * manager's redacteurs and marked admin. Any other tag only gives a warning.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PermissionManager;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the admin elements written by PermissionManagerXMLWriter. An admin who is not a redacteur
 * of the base is skipped.
 */
public class PermissionManagerDOMReader extends ManagerDOMReader {

    public PermissionManagerDOMReader() {
    }

    @Override
    public void readManager(Object manager, Element rootElement) {
        DOMReader.readChildren(rootElement, new RootHandler((PermissionManager) manager));
    }


    private class RootHandler implements ElementHandler {

        private PermissionManager permissionManager;

        private RootHandler(PermissionManager permissionManager) {
            this.permissionManager = permissionManager;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("admin")) {
                RedacteurKey redacteurKey = getRedacteurKey(element);
                if (redacteurKey != null) {
                    Redacteur redacteur = permissionManager.getRedacteur(redacteurKey);
                    if (redacteur != null) {
                        // Reading only ever grants admin status. Nothing here calls setAdmin with
                        // false, so redacteurs already marked admin before reading stay admin even
                        // when the XML omits them. A null key or an unknown redacteur is skipped
                        // without warning.
                        permissionManager.setAdmin(redacteur, true);
                    }
                }
            } else {
                unknownTagWarning(tagName);
            }
        }

    }

}
