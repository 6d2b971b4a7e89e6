/*
 * Immutable pair of a prefix and a namespace name, read by StylesXMLWriter to write one
 * xmlns:prefix attribute.
 */
package net.ixsavex.opendocument.css.output.ns;

/**
 * A namespace declaration: prefix and URI.
 */
public class NameSpace {

    private final String prefix;
    private final String name;

    public NameSpace(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }

}
