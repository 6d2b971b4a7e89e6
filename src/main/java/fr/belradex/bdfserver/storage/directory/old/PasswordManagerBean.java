/*
 * Serializable holder for the confirm password and per-redacteur passwords that ManagerBeanStorage
 * restores into the password manager.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public final class PasswordManagerBean implements Serializable, ManagerBean {

    /**
     * Starts with a non-null default, and the setter below refuses null.
     */
    private String confirmPassword = "test";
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
        // Null is rejected here with IllegalArgumentException before the field is changed.
        if (confirmPassword == null) {
            throw new IllegalArgumentException("confirmPassword is null");
        }
        this.confirmPassword = confirmPassword;
    }
    
}
