/*
 * Builds a PatternArgument from a name and mode string.
 */
package net.ixsavex.util.text;

public interface PatternArgumentFactory {

    public PatternArgument getPatternArgument(String name, String mode);

}
