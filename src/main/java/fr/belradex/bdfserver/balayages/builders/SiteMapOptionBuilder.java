/*
 * Normalises site-map settings read from a definition and freezes them into a SiteMapOption whose
 * base URL is never null. Setters can be called in any order and any number of times.
 * toSiteMapOption copies the current three values into a new holder with final fields, so later
 * setter calls do not affect options already built.
 */
package fr.belradex.bdfserver.balayages.builders;

import fr.belradex.bdfserver.balayages.api.SiteMapOption;

/**
 * Les chaînes vides valent absence : pas de chemin, nom de fichier « sitemap.xml ».
 */
public class SiteMapOptionBuilder {

    private String baseUrl = "";
    private String path = null;
    private String fileName = "sitemap.xml";

    public SiteMapOptionBuilder() {
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = (baseUrl == null) ? "" : baseUrl;
    }

    public void setPath(String path) {
        this.path = ((path == null) || (path.length() == 0)) ? null : path;
    }

    /**
     * Null or empty is ignored rather than reset: after setFileName("plan.xml"), a later
     * setFileName("") still leaves "plan.xml".
     */
    public void setFileName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            this.fileName = fileName;
        }
    }

    public SiteMapOption toSiteMapOption() {
        return new InternalSiteMapOption(baseUrl, path, fileName);
    }


    private static class InternalSiteMapOption implements SiteMapOption {

        private final String baseUrl;
        private final String path;
        private final String fileName;

        private InternalSiteMapOption(String baseUrl, String path, String fileName) {
            this.baseUrl = baseUrl;
            this.path = path;
            this.fileName = fileName;
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

    }

}
