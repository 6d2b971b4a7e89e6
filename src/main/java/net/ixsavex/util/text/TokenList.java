package net.ixsavex.util.text;

/**
 * L'objet TokenList est une liste de mots ou de Tokens.
 */
public interface TokenList {


    public String[] toStringArray();

    /**
     * Overloads Object.toString() rather than overriding it, so both versions coexist.
     */
    public String toString(String separator);


}
