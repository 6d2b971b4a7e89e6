/*
 * Carries a login failure reason as a short key string and turns that key into a localised message
 * by looking up login_err_ plus the key. The exit key is the exception: it yields an empty
 * message.
 */
package fr.belradex.bdfserver.session;

import net.ixsavex.util.localisation.ResourceLocalisation;

public class LoginException extends Exception {

    private String loginErrorKey;
    private String defaultSphere;
    private String defaultIdsphere;
    /**
     * Reason keys passed to the constructor; each has a message key formed as login_err_ followed
     * by the key.
     */
    public static String PASSWORD_ERROR = "password",
            IDSPHERE_ERROR = "idsphere",
            SPHERE_ERROR = "sphere",
            INACTIF_ERROR = "inactif",
            UNDEFINED_ERROR = "undefined",
            EXIT_ERROR = "exit";


    /**
     * The default sphere and idsphere start empty and nothing here changes them, so their getters
     * return empty strings.
     */
    public LoginException(String errorKey) {
        this.loginErrorKey = errorKey;
        defaultSphere = "";
        defaultIdsphere = "";
    }

    public String getDefaultSphere() {
        return defaultSphere;
    }

    public String getDefaultIdsphere() {
        return defaultIdsphere;
    }

    public String getLoginErrorKey() {
        return loginErrorKey;
    }

    public String getMessage(ResourceLocalisation resourceLocalisation) {
        if (loginErrorKey.equals(EXIT_ERROR)) {
            return "";
        }
        String _key = "login_err_" + loginErrorKey;
        return resourceLocalisation.toString(_key, null);
    }

}
