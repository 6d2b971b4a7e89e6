/*
 * Supplies the resolver list for a localisation; implementations may vary it by working language.
 */
package net.ixsavex.basedefiches.format.compute;

import net.ixsavex.util.localisation.LocalisationInfo;

public interface FormatResolverListProvider {

    public FormatResolverList getFormatResolverList(LocalisationInfo localisationInfo);

}
