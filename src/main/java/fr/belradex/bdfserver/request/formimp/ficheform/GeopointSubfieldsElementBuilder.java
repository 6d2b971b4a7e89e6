/*
 * Builds a geopoint field element. Label and mandatory flag are set first. Latitude and longitude
 * are then copied as strings when the current value is a Geopoint. Last come the keys of the
 * address fields named in the field options, in list order.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultGeopointSubfieldsElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;

import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.metadata.CorpusFieldList;

/**
 * Latitude and longitude in decimal degrees, with the names of the address fields of the field
 * options.
 */
public class GeopointSubfieldsElementBuilder {

    private GeopointSubfieldsElementBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        DefaultGeopointSubfieldsElement element = new DefaultGeopointSubfieldsElement(fieldUI.getCorpusField());
        ElementUtils.init(element, ficheFormParameters, fieldUI);
        Object value = ElementUtils.getValue(ficheFormParameters, fieldUI);
        // Any other value, including null, leaves both subfields empty.
        if (value instanceof Geopoint) {
            Geopoint geopoint = (Geopoint) value;
            // Each coordinate is copied through its toString form into the latitude and longitude
            // subfields.
            element.setLatitude(geopoint.getLatitude().toString());
            element.setLongitude(geopoint.getLongitude().toString());
        }
        CorpusFieldList addressFieldList = fieldUI.getCorpusField().getFieldOptions().getAddressFieldList();
        // No address list in the field options keeps the element's empty array.
        if (addressFieldList != null) {
            int length = addressFieldList.getCorpusFieldCount();
            String[] array = new String[length];
            for (int i = 0; i < length; i++) {
                // Stores each address field's key as a string, in the order of the options list.
                array[i] = addressFieldList.getCorpusField(i).getFieldKey().toString();
            }
            element.setAdresseFieldNameArray(array);
        }
        return element;
    }

}
