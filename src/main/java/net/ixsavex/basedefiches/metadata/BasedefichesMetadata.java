/*
 * Declares read access to a base's authority UUID, its name, and the base itself.
 */
package net.ixsavex.basedefiches.metadata;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Metadata;

public interface BasedefichesMetadata extends Metadata {

    public String getAuthorityUUID();

    public String getBasedefichesName();

    public Basedefiches getBasedefiches();

}
