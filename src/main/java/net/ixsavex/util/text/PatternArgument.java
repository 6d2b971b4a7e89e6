/*
 * Describes a pattern argument by its name and mode strings.
 */
package net.ixsavex.util.text;

public interface PatternArgument {

    public String getName();

    public String getMode();

}
