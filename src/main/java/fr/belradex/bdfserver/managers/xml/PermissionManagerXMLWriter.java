/*
 * Serialises the admin list of a PermissionManager as a permission-manager element for
 * PermissionManagerDOMReader.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PermissionManager;

import java.io.IOException;

import net.ixsavex.basedefiches.sphere.RedacteurKey;

/**
 * Writes one admin element per administrator, with its sphere and idsphere.
 */
public class PermissionManagerXMLWriter extends ManagerXMLWriter {

    public PermissionManagerXMLWriter() {
    }

    @Override
    public void appendManager(Object manager) throws IOException {
        appendPermissionManager((PermissionManager) manager);
    }

    public void appendPermissionManager(PermissionManager permissionManager) throws IOException {
        openTag("permission-manager");
        // Only administrators are written, each as one empty admin element with sphere name and
        // idsphere. Redacteurs without admin status leave no trace, which matches a reader that
        // only ever sets admin to true.
        for (RedacteurKey redacteurKey : permissionManager.getAdminList()) {
            startOpenTag("admin");
            addAttribute("sphere", redacteurKey.getSphereKey().getSubsetName());
            addAttribute("idsphere", redacteurKey.getIdsphereString());
            closeEmptyTag();
        }
        closeTag("permission-manager");
    }

}
