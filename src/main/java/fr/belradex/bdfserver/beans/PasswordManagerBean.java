/*
 * Holds the key/password pairs edited in the configuration manager, together with a confirmation
 * password.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class PasswordManagerBean implements Serializable, ManagerBean {

    /**
     * Starts non-null, and setConfirmPassword rejects null, so through this class's constructor
     * and setter the getter never returns null.
     */
    private String confirmPassword = "test";
    /**
     * Has no initialiser, so it is null until setPasswordRedacteurBeanArray is called.
     */
    private PasswordRedacteurBean[] passwordRedacteurBeanArray;

    public PasswordManagerBean() {
    }

    public PasswordRedacteurBean[] getPasswordRedacteurBeanArray() {
        return passwordRedacteurBeanArray;
    }

    public void setPasswordRedacteurBeanArray(PasswordRedacteurBean[] passwordRedacteurBeanArray) {
        this.passwordRedacteurBeanArray = passwordRedacteurBeanArray;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        if (confirmPassword == null) {
            throw new IllegalArgumentException("confirmPassword is null");
        }
        this.confirmPassword = confirmPassword;
    }

}
