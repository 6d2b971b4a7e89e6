package fr.belradex.bdfserver.managers.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the values of the configuration paths. A null or blank value gives null.
 */
public class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    public static URL toURL(String urlString) throws MalformedURLException {
        if ((urlString == null) || (urlString.trim().length() == 0)) {
            return null;
        }
        return new URL(urlString.trim());
    }

    /**
     * The directory must exist.
     */
    public static File toDirectory(String path) throws FileNotFoundException {
        if ((path == null) || (path.trim().length() == 0)) {
            return null;
        }
        File directory = new File(path.trim());
        if (!directory.isDirectory()) {
            throw new FileNotFoundException(path);
        }
        return directory;
    }

}
