package net.ixsavex.util.localisation;

import java.util.Locale;

/**
 * Fournit la source de messages d'une locale.
 */
public interface ResourceLocalisationProvider {

    public ResourceLocalisation getResourceLocalisation(Locale locale);

}
