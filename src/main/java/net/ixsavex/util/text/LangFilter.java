package net.ixsavex.util.text;

/**
 * Choisit les langues à retenir.
 */
public interface LangFilter {

    public boolean accept(int langInteger);

}
