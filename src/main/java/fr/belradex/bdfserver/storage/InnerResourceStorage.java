/*
 * Storage contract for inner resources: test whether one is stored, read it as a DocStream, save
 * it from an input stream, and open a named file belonging to an extension.
 */
package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.resources.InnerResource;

import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.util.io.DocStream;

public interface InnerResourceStorage {

    public final static String ICON32 = "icon32.png";

    public final static String ICON = "icon.png";

    public final static String LOGO = "logo.png";

    public boolean containsInnerResource(InnerResource innerResource);

    public DocStream getInnerResourceDocStream(InnerResource innerResource);

    public void saveResource(InnerResource innerResource, InputStream inputStream) throws IOException;

    public InputStream getExtensionResource(String extensionName, String filename);

}
