/*
 * A checked exception reporting which parts of a configuration path were rejected: a malformed
 * public URL, a missing system directory, or both flags at once. It carries no message.
 */
package fr.belradex.bdfserver.managers.configuration;

public class ConfigurationPathException extends Exception {

    private boolean malformedPublicURL;
    private boolean systemDirectoryNotFound;

    public ConfigurationPathException(boolean malformedPublicURL, boolean systemDirectoryNotFound) {
        this.malformedPublicURL = malformedPublicURL;
        this.systemDirectoryNotFound = systemDirectoryNotFound;
    }

    public boolean isMalformedPublicURL() {
        return malformedPublicURL;
    }

    public boolean isSystemDirectoryNotFound() {
        return systemDirectoryNotFound;
    }

}
