package fr.belradex.bdfserver.beans;

import java.io.Serializable;

/**
 * An output directory of the configuration in the bean file format: name, public URL and directory.
 */
public class OutputDirectoryBean implements Serializable {

    private String name;
    private String externalUrl;
    private String directoryPath;

    public OutputDirectoryBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

}
