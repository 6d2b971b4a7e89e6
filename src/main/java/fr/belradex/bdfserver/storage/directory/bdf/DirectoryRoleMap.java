/*
 * Keeps the roles in a name-sorted map that init fills once from the role files. A role file is
 * written back whenever a role is created or reported changed, and deleted when the role is
 * removed. init must run before the other methods, which only consult the map, and init itself is
 * not synchronized, unlike them. The default role is present in the map after init and cannot be
 * removed, so getRoleArray can fetch it without a check.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.roles.RoleMap;
import fr.belradex.bdfserver.roles.xml.RoleDOMReader;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.directory.bdf.utils.RoleErrorHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.xml.UtilXMLWriter;

import org.w3c.dom.Document;

/**
 * Roles stored one per file, conf/roles/<name>.xml, in the format RoleDOMReader reads. The
 * default role exists even without a file.
 */
public class DirectoryRoleMap implements RoleMap {

    private final static String DEFAULT_ROLE = "_default";
    private final static String ROLES_PATH = "conf" + File.separator + "roles";
    private BdfDirectories bdfDirectories;
    /**
     * TreeMap orders the roles by name in case-sensitive String order, so getRoleArray lists the
     * named roles alphabetically.
     */
    private Map<String, Role> roleMap = new TreeMap<String, Role>();

    public DirectoryRoleMap(BdfDirectories bdfDirectories) {
        this.bdfDirectories = bdfDirectories;
    }

    /**
     * Reads every role file; problems go to the log.
     */
    public void init(MutableProcessLog storageProcessLog) {
        File rolesDirectory = new File(bdfDirectories.getBaseDirectory(), ROLES_PATH);
        if (rolesDirectory.isDirectory()) {
            RoleDOMReader roleDOMReader = new RoleDOMReader(new RoleErrorHandler(storageProcessLog));
            for (File file : rolesDirectory.listFiles()) {
                String fileName = file.getName();
                if ((file.isDirectory()) || (!fileName.endsWith(".xml"))) {
                    continue;
                }
                // The role name is the file name without its last 4 characters, ".xml": editor.xml
                // gives editor, and a file _default.xml is loaded as the default role.
                String roleName = fileName.substring(0, fileName.length() - 4);
                StorageFile storageFile = getStorageFile(roleName);
                Document document = storageFile.readDocument();
                // When readDocument returns null, the file gives no role and nothing is added to
                // the map.
                if (document != null) {
                    // The current URI is set before readRole, so messages the reader sends to the
                    // log through RoleErrorHandler refer to this file.
                    storageProcessLog.setCurrentURI(storageFile.toProcessURI());
                    Role role = new Role(roleName);
                    roleDOMReader.readRole(role, document.getDocumentElement());
                    roleMap.put(roleName, role);
                }
            }
        }
        // Added only after loading, so a _default.xml file takes precedence; without one, the
        // default role is a new Role carrying only its name.
        if (!roleMap.containsKey(DEFAULT_ROLE)) {
            roleMap.put(DEFAULT_ROLE, new Role(DEFAULT_ROLE));
        }
    }

    @Override
    public synchronized Role getRole(String roleName) {
        return roleMap.get(roleName);
    }

    @Override
    public synchronized Role[] getRoleArray(boolean withDefault) {
        List<Role> list = new ArrayList<Role>();
        for (Role role : roleMap.values()) {
            if (!role.getName().equals(DEFAULT_ROLE)) {
                list.add(role);
            }
        }
        if (withDefault) {
            // The default role is appended last, after the sorted named roles, so callers find it
            // at the end of the array.
            list.add(roleMap.get(DEFAULT_ROLE));
        }
        return list.toArray(new Role[list.size()]);
    }

    @Override
    public synchronized Role newRole(String roleName) {
        // An existing name gives null and leaves both the map and the file untouched; a new role
        // is saved at once, so its file exists as soon as the role does.
        if (roleMap.containsKey(roleName)) {
            return null;
        }
        Role role = new Role(roleName);
        roleMap.put(roleName, role);
        saveRole(role);
        return role;
    }

    @Override
    public synchronized void checkRoleChange(String roleName) {
        // Rewrites the file from the role as it now stands in memory; an unknown name does
        // nothing.
        Role role = roleMap.get(roleName);
        if (role != null) {
            saveRole(role);
        }
    }

    @Override
    public synchronized void removeRole(String roleName) {
        // The default role is never removed, neither from the map nor from disk.
        if (roleName.equals(DEFAULT_ROLE)) {
            return;
        }
        // The file is deleted only when a role was actually in the map, so an unknown name leaves
        // the disk alone.
        if (roleMap.remove(roleName) != null) {
            getStorageFile(roleName).delete();
        }
    }

    private StorageFile getStorageFile(String roleName) {
        return new StorageFile(bdfDirectories, ROLES_PATH + File.separator + roleName + ".xml");
    }

    private void saveRole(Role role) {
        StorageFile storageFile = getStorageFile(role.getName());
        try {
            // The writer is closed in finally even when writing fails. Any IOException becomes an
            // unchecked BdfStorageException, which leaves newRole after the role was already put
            // in the map.
            BufferedWriter writer = storageFile.getXMLWriter();
            try {
                UtilXMLWriter xmlWriter = new UtilXMLWriter();
                xmlWriter.setAppendable(writer);
                xmlWriter.setIndentLength(0);
                // Written shape: a role element holding the labels, then one corpus-permission
                // element per corpus with a corpus attribute and create set to 1 or 0, each
                // holding empty read-fiche and write-fiche elements.
                xmlWriter.openTag("role");
                xmlWriter.addLibelleList(role.getRoleLibelleHolder().getLibelleList(), false);
                for (Map.Entry<SubsetKey, CorpusPermission> entry : role.getCorpusPermissionMap().entrySet()) {
                    CorpusPermission corpusPermission = entry.getValue();
                    xmlWriter.startOpenTag("corpus-permission");
                    xmlWriter.addAttribute("corpus", entry.getKey().getSubsetName());
                    xmlWriter.addAttribute("create", (corpusPermission.canCreateFiche()) ? "1" : "0");
                    xmlWriter.endOpenTag();
                    appendPermission(xmlWriter, "read-fiche", corpusPermission.getReadFichePermission());
                    appendPermission(xmlWriter, "write-fiche", corpusPermission.getWriteFichePermission());
                    xmlWriter.closeTag("corpus-permission");
                }
                xmlWriter.closeTag("role");
            } finally {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    private static void appendPermission(UtilXMLWriter xmlWriter, String tagName, FicheActionPermission ficheActionPermission) throws IOException {
        xmlWriter.startOpenTag(tagName);
        // typeToString gives the text of the permission type that is stored in the type attribute.
        xmlWriter.addAttribute("type", FicheActionPermission.typeToString(ficheActionPermission.getType()));
        xmlWriter.closeEmptyTag();
    }

}
