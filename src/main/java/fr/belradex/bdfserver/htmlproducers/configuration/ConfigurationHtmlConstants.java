/*
 * Page identifiers of the configuration screens. The toolbar builds its links from them, and each
 * form producer passes one of them as its own page.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

public interface ConfigurationHtmlConstants {

    public static final String COREFORM_PAGE = "config-core";
    public static final String INTITULESFORM_PAGE = "config-intitules";
    public static final String PATHSFORM_PAGE = "config-paths";
    public static final String LOGOSFORM_PAGE = "config-logos";
    public static final String SUBSETKEYTREEFORM_PAGE = "config-subsetkeytree";
    public static final String EXTENSIONSFORM_PAGE = "config-extensions";

}
