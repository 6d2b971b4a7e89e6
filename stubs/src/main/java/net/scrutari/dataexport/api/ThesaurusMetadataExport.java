/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport.api;


public interface ThesaurusMetadataExport {

    public void setIntitule(int intituleIndex, String lang, String text);

}
