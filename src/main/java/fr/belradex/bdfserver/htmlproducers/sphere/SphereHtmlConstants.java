/*
 * Page names that the Sphere pages put in links and command boxes. For example,
 * "Sphere?page=redacteur-state&" is followed by the redacteur parameters.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

/**
 * Page names carried in the "page" parameter of the Sphere action.
 */
public interface SphereHtmlConstants {

    public static final String SPHERECREATIONFORM_PAGE = "sphere-creationform";
    public static final String SPHERE_PAGE = "sphere";
    public static final String SPHEREMETADATAFORM_PAGE = "sphere-metadataform";
    public static final String REDACTEURCREATIONFORM_PAGE = "redacteur-creationform";
    public static final String REDACTEURADMINFORM_PAGE = "redacteur-adminform";
    public static final String REDACTEURSTATE_PAGE = "redacteur-state";
    public static final String REDACTEURUSERFORM_PAGE = "redacteur-userform";

}
