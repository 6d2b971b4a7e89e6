/*
 * Holds the two string keys naming the session and extension managers.
 */
package fr.belradex.bdfserver;

public interface BdfContextConstants {

    public final static String SESSIONMANAGER_NAME = "sessionManager";
    public final static String BDFEXTENSIONMANAGER_NAME = "bdfExtensionManager";

}
