/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport.api;


public interface FicheExport {

    public void setTitre(String titre);

    public void setSoustitre(String soustitre);

    public void setLang(String lang);

    public void setDate(String date);

    public void addComplement(int complementNumber, String value);

    public void setHref(String href);

    public void setGeoloc(String latitude, String longitude);

}
