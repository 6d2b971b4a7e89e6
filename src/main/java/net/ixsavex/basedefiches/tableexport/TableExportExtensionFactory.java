/*
 * Creates the extension for a subset; it is loaded by class name and needs a no-argument
 * constructor.
 */
package net.ixsavex.basedefiches.tableexport;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.util.localisation.LocalisationInfo;

public interface TableExportExtensionFactory {

    public TableExportExtension newInstance(Subset subset, LocalisationInfo localisationInfo);

}
