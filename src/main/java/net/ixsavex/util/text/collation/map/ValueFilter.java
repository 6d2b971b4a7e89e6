package net.ixsavex.util.text.collation.map;

/**
 * Choisit les valeurs retenues par une recherche.
 */
public interface ValueFilter {

    public boolean acceptValue(Object value);

}
