package net.ixsavex.util.xml.ns;

/**
 * A namespace declaration: prefix ("" for the default namespace) and URI.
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
