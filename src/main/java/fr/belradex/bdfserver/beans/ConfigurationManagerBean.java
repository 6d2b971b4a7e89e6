/*
 * Gathers the server configuration values edited through the configuration manager: context and
 * insert URLs, language configuration, web root path, an originals flag and output directories.
 * The ManagerBean marker tags it as a configuration bean. Every field starts null or false, and
 * the setters store values without checks.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public class ConfigurationManagerBean implements Serializable, ManagerBean {

    private String contextUrl = null;
    private String insertUrl = null;
    /**
     * Kept by reference. Use the LangConfigBean copy constructor when a separate instance is
     * needed.
     */
    private LangConfigBean langConfigBean = null;
    private String wwwRootPath = null;
    private boolean originalAllowed = false;
    /**
     * Stored and returned by reference, so editing the returned array changes this bean.
     */
    private OutputDirectoryBean[] outputDirectoryBeanArray = null;

    public ConfigurationManagerBean() {
    }

    public String getContextUrl() {
        return contextUrl;
    }

    public void setContextUrl(String contextUrl) {
        this.contextUrl = contextUrl;
    }

    public String getInsertUrl() {
        return insertUrl;
    }

    public void setInsertUrl(String insertUrl) {
        this.insertUrl = insertUrl;
    }

    public LangConfigBean getLangConfigBean() {
        return langConfigBean;
    }

    public void setLangConfigBean(LangConfigBean langConfigBean) {
        this.langConfigBean = langConfigBean;
    }

    public String getWwwRootPath() {
        return wwwRootPath;
    }

    public void setWwwRootPath(String wwwRootPath) {
        this.wwwRootPath = wwwRootPath;
    }

    public boolean isOriginalAllowed() {
        return originalAllowed;
    }

    public void setOriginalAllowed(boolean originalAllowed) {
        this.originalAllowed = originalAllowed;
    }

    public OutputDirectoryBean[] getOutputDirectoryBeanArray() {
        return outputDirectoryBeanArray;
    }

    public void setOutputDirectoryBeanArray(OutputDirectoryBean[] outputDirectoryBeanArray) {
        this.outputDirectoryBeanArray = outputDirectoryBeanArray;
    }

}
