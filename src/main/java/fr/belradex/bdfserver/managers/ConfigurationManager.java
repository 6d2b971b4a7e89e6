/*
 * Holds the server's configuration state: named paths that pair a public URL with a system
 * directory, the language settings, page substitutions and link path groups. Paths live in a map
 * keyed by name. The short legacy names "public", "private" and "logs" are mapped to their
 * "output_" constants when paths are set. Setters validate the URL and the directory together and
 * report both failures in a single ConfigurationPathException. Setting both parts empty removes
 * the entry. Getters return null or "" for unset names, depending on whether they return an object
 * or a string.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.managers.configuration.ConfigurationUtils;
import fr.belradex.bdfserver.managers.configuration.LinkPathGroup;
import fr.belradex.bdfserver.managers.configuration.PageSubstitution;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigurationManager implements BeanableManager {

    /**
     * These values are the keys of configurationPathMap.
     */
    public static final String CONTEXT_URL = "url_context";
    public static final String INSERT_URL = "url_insert";
    public static final String PUBLIC_OUTPUTDIRECTORY = "output_public";
    public static final String PRIVATE_OUTPUTDIRECTORY = "output_private";
    public static final String LOGS_OUTPUTDIRECTORY = "output_logs";
    public static final String WWW_ROOT = "root_www";
    public static final String CONTEXT_ROOT = "root_context";
    private BdfServer bdfServer;
    /**
     * Starts from a LangConfig built with its no-argument constructor; setLangConfig replaces it
     * and refuses null.
     */
    private LangConfig langConfig = new LangConfig();
    /**
     * Maps a path name to its ConfigurationPath and holds only set entries, since an entry with
     * both parts empty is removed instead of stored.
     */
    private HashMap configurationPathMap = new HashMap();
    private List<PageSubstitution> pageSubstitutionList = new ArrayList<PageSubstitution>();
    private List<LinkPathGroup> linkPathGroupList = new ArrayList<LinkPathGroup>();

    public ConfigurationManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public URL getContextURL() {
        return getPublicURL(CONTEXT_URL);
    }

    public URL getInsertURL() {
        return getPublicURL(INSERT_URL);
    }

    public URL getPublicURL(String name) {
        ConfigurationPath configurationPath = (ConfigurationPath) configurationPathMap.get(name);
        if (configurationPath == null) return null;
        return configurationPath.getPublicURL();
    }

    public String getPublicURLString(String name) {
        ConfigurationPath configurationPath = (ConfigurationPath) configurationPathMap.get(name);
        // The string form returns "" for an unset name, whereas getPublicURL returns null.
        if (configurationPath == null) return "";
        return configurationPath.getPublicURLString();
    }

    public File getSystemDirectory(String name) {
        ConfigurationPath configurationPath = (ConfigurationPath) configurationPathMap.get(name);
        if (configurationPath == null) return null;
        return configurationPath.getSystemDirectory();
    }

    public String getSystemDirectoryString(String name) {
        ConfigurationPath configurationPath = (ConfigurationPath) configurationPathMap.get(name);
        if (configurationPath == null) return "";
        return configurationPath.getSystemDirectoryString();
    }

    public ConfigurationPath getConfigurationPath(String name) {
        ConfigurationPath current = (ConfigurationPath) configurationPathMap.get(name);
        if (current == null) {
            return null;
        }
        // A copy is handed out rather than the stored entry, and addInList builds its list from
        // these copies.
        return current.copy();
    }

    /**
     * Entries come in a fixed order, and unset names are skipped. For example, with only WWW_ROOT
     * set the list holds one element.
     */
    public List getConfigurationPathList() {
        List list = new ArrayList();
        addInList(list, CONTEXT_URL);
        addInList(list, INSERT_URL);
        addInList(list, WWW_ROOT);
        addInList(list, PUBLIC_OUTPUTDIRECTORY);
        addInList(list, PRIVATE_OUTPUTDIRECTORY);
        addInList(list, LOGS_OUTPUTDIRECTORY);
        return list;
    }

    private void addInList(List list, String name) {
        ConfigurationPath configurationPath = getConfigurationPath(name);
        if (configurationPath != null) {
            list.add(configurationPath);
        }
    }

    public boolean setSystemDirectory(String name, String systemDirectoryString) throws ConfigurationPathException {
        // The name is mapped to its canonical key before the lookup, so
        // setSystemDirectory("public", dir) keeps the public URL string of "output_public".
        ConfigurationPath current = (ConfigurationPath) configurationPathMap.get(checkCompatibility(name));
        return setConfigurationPath(name, (current == null) ? null : current.getPublicURLString(), systemDirectoryString);
    }

    public boolean setPublicURL(String name, String publicURLString) throws ConfigurationPathException {
        // This keeps the stored system directory string and replaces only the URL part.
        ConfigurationPath current = (ConfigurationPath) configurationPathMap.get(checkCompatibility(name));
        return setConfigurationPath(name, publicURLString, (current == null) ? null : current.getSystemDirectoryString());
    }

    public boolean setConfigurationPath(String name, String publicURLString, String systemDirectoryString) throws ConfigurationPathException {
        URL publicURL = null;
        File systemDirectory = null;
        boolean malformedPublicURL = false;
        boolean systemDirectoryNotFound = false;
        // Both conversions run before anything is thrown, so a bad URL and a missing directory are
        // reported together.
        try {
            publicURL = ConfigurationUtils.toURL(publicURLString);
        } catch (MalformedURLException mue) {
            malformedPublicURL = true;
        }
        try {
            systemDirectory = ConfigurationUtils.toDirectory(systemDirectoryString);
        } catch (FileNotFoundException fnfe) {
            systemDirectoryNotFound = true;
        }
        // On either failure the map is left untouched.
        if ((malformedPublicURL) || (systemDirectoryNotFound)) {
            throw new ConfigurationPathException(malformedPublicURL, systemDirectoryNotFound);
        }
        // The canonical key is used for storage, so "logs" and "output_logs" name the same entry.
        name = checkCompatibility(name);
        // When both parts come out null, the call turns into a removal, and it returns true only
        // if an entry existed.
        if ((publicURL == null) && (systemDirectory == null)) {
            return removeConfigurationPath(name);
        }
        ConfigurationPath outputDirectory = new ConfigurationPath(name, publicURL, systemDirectory);
        ConfigurationPath current = (ConfigurationPath) configurationPathMap.get(name);
        // An unchanged value returns false, so callers can tell a real change from a no-op.
        if (outputDirectory.isSame(current)) {
            return false;
        }
        configurationPathMap.put(name, outputDirectory);
        return true;
    }

    public boolean setConfigurationPath(ConfigurationPath configurationPath) throws ConfigurationPathException {
        return setConfigurationPath(configurationPath.getName(), configurationPath.getPublicURLString(), configurationPath.getSystemDirectoryString());
    }

    public String getRootPath(String rootName) {
        // The name is prefixed first, so "context" becomes "root_context" and returns ".". "www"
        // and any other name both fall through to the WWW_ROOT directory string, which is "" when
        // unset.
        rootName = "root_" + rootName;
        if (rootName.equals(CONTEXT_ROOT)) {
            return ".";
        }
        if (rootName.equals(WWW_ROOT)) {
            return getSystemDirectoryString(WWW_ROOT);
        }
        return getSystemDirectoryString(WWW_ROOT);

    }

    public LangConfig getLangConfig() {
        return langConfig;
    }

    public void setLangConfig(LangConfig langConfig) {
        if (langConfig == null) {
            throw new IllegalArgumentException("langConfigBean is null");
        }
        this.langConfig = langConfig;
    }

    /**
     * "output.<id>" names the output directory <id> of the output storage ("_pub" public,
     * "_prv" private); it is created when missing. Any other name is a configured system
     * directory, null when unset.
     */
    public File getOutputDirectory(String name) {
        if (name.startsWith("output.")) {
            // substring(7) drops the "output." prefix, so "output._pub" asks the storage for
            // "_pub".
            File directory = bdfServer.getOutputStorage().getOutputFile(name.substring(7));
            // The result of mkdirs is ignored, so the directory is returned even if it could not
            // be created.
            directory.mkdirs();
            return directory;
        }
        return getSystemDirectory(name);
    }

    /**
     * Link to a file of the output directories, relative to root: type 1 public (pub/), type 2
     * private (prv/).
     */
    public String checkPath(short type, String relativePath, String root) {
        switch (type) {
            case 1:
                // For example, type 1, "a.html" and "../" give "../pub/a.html"; root must carry
                // its own trailing separator.
                return root + "pub/" + relativePath;
            case 2:
                return root + "prv/" + relativePath;
            default:
                throw new IllegalArgumentException("wrong type: " + type);
        }
    }

    public List<PageSubstitution> getPageSubstitutionList() {
        // This is the live list, so changes made by callers go straight into the configuration.
        return pageSubstitutionList;
    }

    /**
     * Replaces the substitution of the same original page.
     */
    public void setPageSubstitution(String originalName, String substitutionName) {
        // Only the first entry with the same original name is replaced, and it keeps its position
        // in the list. New names are appended at the end.
        for (int i = 0; i < pageSubstitutionList.size(); i++) {
            if (pageSubstitutionList.get(i).getOriginalName().equals(originalName)) {
                pageSubstitutionList.set(i, new PageSubstitution(originalName, substitutionName));
                return;
            }
        }
        pageSubstitutionList.add(new PageSubstitution(originalName, substitutionName));
    }

    public List<LinkPathGroup> getLinkPathGroupList() {
        // This is the live list, unlike getConfigurationPath, which returns a copy.
        return linkPathGroupList;
    }

    /**
     * Null for an unknown name.
     */
    public LinkPathGroup getLinkPathGroup(String name) {
        // The scan is linear, and the first group with a matching name wins.
        for (LinkPathGroup linkPathGroup : linkPathGroupList) {
            if (linkPathGroup.getName().equals(name)) {
                return linkPathGroup;
            }
        }
        return null;
    }

    /**
     * Returns whether an entry was actually removed, which is passed through as the setter's
     * change flag.
     */
    private boolean removeConfigurationPath(String name) {
        if (!configurationPathMap.containsKey(name)) {
            return false;
        } else {
            configurationPathMap.remove(name);
            return true;
        }
    }

    /**
     * Names other than the three legacy ones pass through unchanged.
     */
    private String checkCompatibility(String name) {
        if (name.equals("public")) {
            return PUBLIC_OUTPUTDIRECTORY;
        }
        if (name.equals("private")) {
            return PRIVATE_OUTPUTDIRECTORY;
        }
        if (name.equals("logs")) {
            return LOGS_OUTPUTDIRECTORY;
        }
        return name;
    }

}
