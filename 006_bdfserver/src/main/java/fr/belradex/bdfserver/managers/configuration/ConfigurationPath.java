/*
 * Holds a named location that can be reached by a public URL and by a directory on the local file
 * system, either of which may be absent. The string getters turn an absent part into an empty
 * string. isSame compares two instances through those strings, so only the URL and the absolute
 * directory path count and the name is ignored. copy returns a new instance that refers to the
 * same name, URL and File objects.
 */
package fr.belradex.bdfserver.managers.configuration;

import java.io.File;
import java.net.URL;

public class ConfigurationPath {

    private String name;
    private URL publicURL;
    private File systemDirectory;

    /**
     * Leaves all three fields null; copy uses it and then fills the fields through the setters.
     */
    public ConfigurationPath() {

    }

    public ConfigurationPath(String name, URL publicURL, File systemDirectory) {
        setName(name);
        setPublicURL(publicURL);
        setSystemFile(systemDirectory);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getSystemDirectory() {
        return systemDirectory;
    }

    /**
     * Returns the absolute path, or an empty string when no directory is set, so callers and
     * isSame never receive null.
     */
    public String getSystemDirectoryString() {
        if (systemDirectory == null) {
            return "";
        } else {
            return systemDirectory.getAbsolutePath();
        }
    }

    /**
     * Returns an empty string when no URL is set, so a missing URL compares equal to another
     * missing URL in isSame.
     */
    public String getPublicURLString() {
        if (publicURL == null) {
            return "";
        } else {
            return publicURL.toString();
        }
    }

    /**
     * Sets the same field that getSystemDirectory and hasSystemDirectory read.
     */
    public void setSystemFile(File systemFile) {
        this.systemDirectory = systemFile;
    }

    public URL getPublicURL() {
        return publicURL;
    }

    public void setPublicURL(URL publicURL) {
        this.publicURL = publicURL;
    }

    public boolean hasPublicURL() {
        return (publicURL != null);
    }

    public boolean hasSystemDirectory() {
        return (systemDirectory != null);
    }

    /**
     * The copy is shallow and shares the URL and File instances, which both standard classes treat
     * as immutable values.
     */
    public ConfigurationPath copy() {
        ConfigurationPath newObj = new ConfigurationPath();
        newObj.setName(getName());
        newObj.setPublicURL(getPublicURL());
        newObj.setSystemFile(getSystemDirectory());
        return newObj;
    }

    /**
     * Two paths with neither a URL nor a directory are the same, because each side yields empty
     * strings. For example, a path with directory /data and no URL matches any other path with
     * /data and no URL, whatever their names.
     */
    public boolean isSame(ConfigurationPath configurationPath) {
        if (configurationPath == null) {
            return false;
        }
        if (!equalsToNul(configurationPath.getPublicURLString(), getPublicURLString())) {
            return false;
        }
        if (!equalsToNul(configurationPath.getSystemDirectoryString(), getSystemDirectoryString())) {
            return false;
        }
        return true;
    }

    /**
     * Compares strings while tolerating null: true when both are null or both are equal. With the
     * getters above, neither argument is ever null.
     */
    private boolean equalsToNul(String newString, String oldString) {
        if (oldString == null) {
            return (newString == null);
        } else {
            if (newString == null) {
                return false;
            }
            return oldString.equals(newString);
        }
    }

}
