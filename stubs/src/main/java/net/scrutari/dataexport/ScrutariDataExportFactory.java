/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport;

import net.scrutari.dataexport.api.ScrutariDataExport;


public final class ScrutariDataExportFactory {

    private ScrutariDataExportFactory() {
    }

    /**
     * indent: number of spaces by level (negative: no line breaks); xmlDeclaration: writes the
     * XML declaration first.
     */
    public static ScrutariDataExport newInstance(Appendable appendable, int indent, boolean xmlDeclaration) {
        return new XmlScrutariDataExport(appendable, indent, xmlDeclaration);
    }

}
