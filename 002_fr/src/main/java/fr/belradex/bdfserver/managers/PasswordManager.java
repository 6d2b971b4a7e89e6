/*
 * Declares a server manager that checks and sets passwords by identifier, computes MD5 forms and
 * exports the stored passwords as an array.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfManager;

public interface PasswordManager extends BdfManager {

    public final static String CONFIRM_PASSWORDKEY = "confirm";

    boolean checkPassword(String identifiant, String password);

    void setPassword(String identifiant, String password);

    String getMD5Password(String password);

    String[] toPasswordArray();


}
