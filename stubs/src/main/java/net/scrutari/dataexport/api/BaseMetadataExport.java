/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport.api;


public interface BaseMetadataExport {

    public void setAuthorityUUID(String authorityUUID);

    public void setBaseName(String baseName);

    public void setBaseIcon(String baseIcon);

    public void setIntitule(int intituleIndex, String lang, String text);

    public void addLangUI(String lang);

}
