/*
 * Holds a named pairing of an optional public URL and an optional local directory, with
 * null-tolerant string views and a comparison on those two values. The string getters turn a
 * missing URL or directory into an empty string. isSame compares through those getters, so the
 * name never takes part in the comparison. copy builds a new instance through the setters and
 * hands it the same URL and File references rather than duplicates of them.
 */
package fr.belradex.bdfserver.managers.configuration;

import java.io.File;
import java.net.URL;

public class ConfigurationPath {

    private String name;
    private URL publicURL;
    private File systemDirectory;

    /**
     * Leaves all three fields null; copy relies on this before its setters fill them in.
     */
    public ConfigurationPath() {
    }

    public ConfigurationPath(String pathName, URL publicURL, File systemDirectory) {
        this.setName(pathName);
        this.setPublicURL(publicURL);
        // setSystemFile is the setter for the systemDirectory field.
        this.setSystemFile(systemDirectory);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String pathName) {
        this.name = pathName;
    }

    public File getSystemDirectory() {
        return systemDirectory;
    }

    /**
     * Returns the absolute path rather than the path as given, so a relative File and the absolute
     * File it resolves to compare equal in isSame.
     */
    public String getSystemDirectoryString() {
        if (systemDirectory == null) {
            return "";
        } else {
            return systemDirectory.getAbsolutePath();
        }
    }

    public String getPublicURLString() {
        if (publicURL == null) {
            return "";
        } else {
            return publicURL.toString();
        }
    }

    public void setSystemFile(File systemDirectory) {
        this.systemDirectory = systemDirectory;
    }

    public URL getPublicURL() {
        return publicURL;
    }

    public void setPublicURL(URL publicURL) {
        this.publicURL = publicURL;
    }

    public boolean hasPublicURL() {
        return (this.publicURL != null);
    }

    public boolean hasSystemDirectory() {
        return (systemDirectory != null);
    }

    public ConfigurationPath copy() {
        ConfigurationPath path = new ConfigurationPath();
        path.setName(this.getName());
        path.setPublicURL(this.getPublicURL());
        path.setSystemFile(this.getSystemDirectory());
        return path;
    }

    /**
     * Retourne true si les données publicURL et systemFile sont les mêmes
     */
    public boolean isSame(ConfigurationPath path) {
        if (path == null) {
            return false;
        }
        // Both getters map null to "", so two paths that both lack a URL match here, and two paths
        // differing only by name are the same.
        if (!equalsToNul(path.getPublicURLString(), this.getPublicURLString())) {
            return false;
        }
        if (!equalsToNul(path.getSystemDirectoryString(), this.getSystemDirectoryString())) {
            return false;
        }
        return true;
    }

    /**
     * Two nulls are equal and a single null is different; otherwise it falls back to
     * String.equals.
     */
    private boolean equalsToNul(String s1, String s2) {
        if (s2 == null) {
            if (s1 == null) {
                return true;
            } else {
                return false;
            }
        }
        if (s1 == null) {
            return false;
        }
        return s2.equals(s1);
    }

}
