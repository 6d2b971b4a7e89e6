package net.ixsavex.util.servlets;

/**
 * Result of the check of a command's parameters.
 */
public interface CommandTest {

    public boolean isSuccess();

}
