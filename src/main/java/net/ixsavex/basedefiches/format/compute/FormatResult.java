package net.ixsavex.basedefiches.format.compute;

import java.util.List;

/**
 * Résultat d'un formatage, en liste de valeurs ou en une seule chaîne.
 */
public interface FormatResult {

    public List<String> getResultList();

    public String getResultString();

}
