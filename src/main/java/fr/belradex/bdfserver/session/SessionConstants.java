/*
 * Shared string keys for the session manager and servlet context.
 */
package fr.belradex.bdfserver.session;

public interface SessionConstants {

    public final static String SESSIONMANAGER_KEY = "sessionManager";
    public final static String SERVLETCONTEXT_KEY = "servletContext";

}
