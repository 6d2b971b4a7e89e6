/*
 * Restores a PasswordManager from the XML written by PasswordManagerXMLWriter. readManager hands
 * each child of the root to RootHandler, which dispatches on the tag name. A confirm-password
 * element sets the confirmation password. A password element is first resolved to a redacteur of
 * the manager, and only then is its value stored. Any other tag only raises a warning.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PasswordManager;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the format of PasswordManagerXMLWriter. A password of a redacteur unknown to the base is
 * skipped.
 */
public class PasswordManagerDOMReader extends ManagerDOMReader {

    public PasswordManagerDOMReader() {
    }

    @Override
    public void readManager(Object manager, Element rootElement) {
        DOMReader.readChildren(rootElement, new RootHandler((PasswordManager) manager));
    }


    private class RootHandler implements ElementHandler {

        private PasswordManager passwordManager;

        private RootHandler(PasswordManager passwordManager) {
            this.passwordManager = passwordManager;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("confirm-password")) {
                String confirmPassword = DOMReader.readSimpleElement(element);
                // An empty confirm-password element leaves the manager's current confirmation
                // password unchanged rather than blanking it.
                if (confirmPassword.length() > 0) {
                    passwordManager.setConfirmPassword(confirmPassword);
                }
            } else if (tagName.equals("password")) {
                // A null key, or a redacteur the manager does not know, drops the element silently
                // with no warning.
                RedacteurKey redacteurKey = getRedacteurKey(element);
                if (redacteurKey != null) {
                    Redacteur redacteur = passwordManager.getRedacteur(redacteurKey);
                    if (redacteur != null) {
                        // The value attribute is stored as read, with no check on its content.
                        passwordManager.setPassword(redacteur, element.getAttribute("value"));
                    }
                }
            } else {
                unknownTagWarning(tagName);
            }
        }

    }

}
