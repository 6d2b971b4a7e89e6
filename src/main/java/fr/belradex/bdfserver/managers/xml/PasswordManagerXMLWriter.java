/*
 * Serialises a PasswordManager as a password-manager element that PasswordManagerDOMReader reads
 * back. The confirm-password element comes first. Then each entry of the manager's entry set gets
 * one empty password element, identified by sphere name and idsphere.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PasswordManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import net.ixsavex.basedefiches.sphere.RedacteurKey;

/**
 * Writes the confirmation password, then one password element per redacteur.
 */
public class PasswordManagerXMLWriter extends ManagerXMLWriter {

    public PasswordManagerXMLWriter() {
    }

    @Override
    public void appendManager(Object manager) throws IOException {
        appendPasswordManager((PasswordManager) manager);
    }

    public void appendPasswordManager(PasswordManager passwordManager) throws IOException {
        openTag("password-manager");
        addSimpleElement("confirm-password", passwordManager.getConfirmPassword());
        // The entry set is walked raw, so each key must be a RedacteurKey and each value a String,
        // or the casts below throw ClassCastException. Elements appear in the set's iteration
        // order.
        Iterator it = passwordManager.getEntrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            RedacteurKey redacteurKey = (RedacteurKey) entry.getKey();
            startOpenTag("password");
            addAttribute("sphere", redacteurKey.getSphereKey().getSubsetName());
            addAttribute("idsphere", redacteurKey.getIdsphereString());
            addAttribute("value", (String) entry.getValue());
            closeEmptyTag();
        }
        closeTag("password-manager");
    }

}
