package net.ixsavex.basedefiches.format;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Fournit les libellés d'une source de format (champ ou inclusion) pour une collection.
 */
public interface FormatSourceLibelleProvider {

    public LibelleHolder getLibelleHolder(Subset subset, FormatSourceKey formatSourceKey);

}
