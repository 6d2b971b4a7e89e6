/*
 * Supplies the string value for a given PatternArgument.
 */
package net.ixsavex.util.text;

public interface PatternValueSet {

    public String getValue(PatternArgument patternArgument);

}
