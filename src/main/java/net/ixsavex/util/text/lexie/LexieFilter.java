package net.ixsavex.util.text.lexie;

/**
 * Dit si une lexie (un mot) est pertinente, par exemple pour une recherche.
 */
public interface LexieFilter {

    public boolean acceptLexie(String lexie);

}
