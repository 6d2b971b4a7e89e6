package fr.belradex.bdfserver.request.form;

/**
 * Geopoint field entered as latitude and longitude; getAdresseFieldNameArray() names the fields
 * holding the address used to find the point (empty when none).
 */
public interface GeopointSubfieldsElement extends CorpusFieldElement {

    public String getLatitude();

    public String getLongitude();

    public String[] getAdresseFieldNameArray();

}
