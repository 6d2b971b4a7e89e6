package net.ixsavex.util.text.insertpattern.api;

/**
 * A key, with an optional value: "key" or "key=value". Rows and columns give the place in the
 * pattern text (1-based).
 */
public interface Argument {

    public String getKey();

    /**
     * Null when the argument has no '=' part.
     */
    public String getValue();

}
