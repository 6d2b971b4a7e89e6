package net.ixsavex.util.text;

/**
 * Argument {name} ou {name:mode} d'un AccoladePattern.
 */
public interface AccoladeArgument extends PatternArgument {

}
