package net.ixsavex.util.text.collation.map;

/**
 * Résultat d'une recherche filtrée (search(String, int, ValueFilter)).
 */
public interface SearchResultUnit extends SearchResultItem {

}
