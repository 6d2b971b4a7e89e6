/*
 * Declares setters for a base's authority UUID and its name, each returning a boolean.
 */
package net.ixsavex.basedefiches.metadata;

import net.ixsavex.basedefiches.MetadataEditor;

public interface BasedefichesMetadataEditor extends MetadataEditor {

    public boolean setAuthorityUUID(String newAuthorityUUID);

    public boolean setBasedefichesName(String newName);

}
