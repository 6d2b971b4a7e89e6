/*
 * Checked exception declared by the BasedefichesEditor remove methods; it carries no message.
 */
package net.ixsavex.basedefiches;

public class NoRemoveableSubsetException extends Exception {

}
