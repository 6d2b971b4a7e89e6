package fr.belradex.bdfserver.extension;

import java.io.File;

/**
 * The environment given to one extension: its registration name, configuration and data
 * directories, and a name-keyed store of shared objects.
 */
public interface BdfExtensionContext {

    public String getRegistrationName();

    public File getConfigDirectory();

    public File getDataDirectory();

    public Object getContextObject(String name);

    public void putContextObject(String name, Object value);

}
