/*
 * Mutable holder of the latitude and longitude subfields of a geopoint field and the names of its
 * address fields, filled by GeopointSubfieldsElementBuilder through the setters.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.GeopointSubfieldsElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultGeopointSubfieldsElement extends AbstractCorpusFieldElement implements GeopointSubfieldsElement {

    /**
     * Both subfields start empty, so a field whose value is not a Geopoint shows blank inputs.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Empty array when the field options give no address list; the setter stores the array it is
     * given.
     */
    private String[] adresseFieldNameArray = new String[0];

    public DefaultGeopointSubfieldsElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String[] getAdresseFieldNameArray() {
        return adresseFieldNameArray;
    }

    public void setAdresseFieldNameArray(String[] adresseFieldNameArray) {
        this.adresseFieldNameArray = adresseFieldNameArray;
    }

}
