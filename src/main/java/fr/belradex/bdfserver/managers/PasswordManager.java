/*
 * Keeps a per-redacteur password map in memory, keyed by RedacteurKey, along with a confirm
 * password. Redacteurs are looked up in the server's Basedefiches.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;

import java.util.HashMap;
import java.util.Set;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;

public class PasswordManager implements BeanableManager {

    private String confirmPassword = "test";
    private HashMap passwordMap = new HashMap();
    private BdfServer bdfServer;

    public PasswordManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public Redacteur getRedacteur(RedacteurKey redacteurKey) {
        return SphereUtils.getRedacteur(bdfServer.getBasedefiches(), redacteurKey);
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        // A null confirm password is refused, so getConfirmPassword never returns null.
        if (confirmPassword == null) {
            throw new IllegalArgumentException("confirmPassword is null");
        }
        this.confirmPassword = confirmPassword;
    }

    public String getPassword(RedacteurKey redacteurKey) {
        return (String) passwordMap.get(redacteurKey);
    }

    public void setPassword(Redacteur redacteur, String password) {
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        // A null password removes the entry, so the map never stores a null value.
        if (password == null) {
            passwordMap.remove(redacteurKey);
        } else {
            passwordMap.put(redacteurKey, password);
        }
    }

    public boolean removePassword(RedacteurKey redacteurKey) {
        Object old = passwordMap.remove(redacteurKey);
        // Because no null values are stored, a non-null result means an entry really existed.
        return (old != null);
    }

    public Set getEntrySet() {
        // This returns the map's live entry set, so removing through it also removes passwords.
        return passwordMap.entrySet();
    }

}
