package net.ixsavex.basedefiches.album;

/**
 * Le nom donné pour une image ou une dim est déjà utilisé.
 *
 *
 */
public class ExistingNameException extends Exception {
}
