/*
 * Turns a corpus field into its form element. It takes the field's current string value, or the
 * interface default when that is empty. It then chooses between a text area for the texte, annexe
 * and section fields and a one-row item input for every other field. Redacteurs and personne
 * fields also get a sphere key for the item input.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formfactory.FicheFormUtils;
import fr.belradex.bdfserver.request.formimp.DefaultItemFieldElement;
import fr.belradex.bdfserver.request.formimp.DefaultTextFieldElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * A block field (texte, annexe, section) becomes a text area of formatted text; any other field an
 * input of its items, in the syntax that the parsers read back.
 */
public class FieldElementBuilder {

    private FieldElementBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        CorpusField corpusField = fieldUI.getCorpusField();
        FieldKey fieldKey = corpusField.getFieldKey();
        // The string form of the field's current value; an empty result is what triggers the
        // default below.
        String value = FicheFormUtils.getStringValue(corpusField, ficheFormParameters);
        // An empty value on an existing fiche stays empty, since getDefaultValue returns "" unless
        // the fiche is new.
        if (value.length() == 0) {
            value = ElementUtils.getDefaultValue(ficheFormParameters, fieldUI.getValueOption());
        }
        // Block fields get a text area; every other field, including image or geopoint ones routed
        // here, gets an item input.
        if ((fieldKey.equals(FieldKey.TEXTE)) || (fieldKey.isAnnexeFieldKey()) || (fieldKey.isSectionFieldKey())) {
            DefaultTextFieldElement element = new DefaultTextFieldElement(corpusField);
            ElementUtils.init(element, ficheFormParameters, fieldUI);
            element.setFormattedText(value);
            // Text areas default to 10 rows when the input option gives none.
            element.setRows(ElementUtils.getRows(fieldUI.getInputOption(), 10));
            return element;
        }
        DefaultItemFieldElement element = new DefaultItemFieldElement(corpusField);
        ElementUtils.init(element, ficheFormParameters, fieldUI);
        element.setValue(value);
        // Item inputs default to 1 row; a larger value from the input option makes the item
        // element use a multi-row area.
        element.setRows(ElementUtils.getRows(fieldUI.getInputOption(), 1));
        element.setWidthType(ElementUtils.getWidthType(fieldUI.getInputOption()));
        // Only the redacteurs field and personne fields carry a sphere key; for all others it
        // stays null.
        if ((fieldKey.equals(FieldKey.REDACTEURS)) || (corpusField.getFicheItemType() == CorpusField.PERSONNE_FIELD)) {
            SubsetKey sphereKey = corpusField.getFieldOptions().getDefaultSphereKey();
            if (sphereKey == null) {
                // The field's own default sphere takes precedence, with the form parameters'
                // default as fallback.
                sphereKey = ficheFormParameters.getDefaultSphereKey();
            }
            element.setSphereKey(sphereKey);
        }
        return element;
    }

}
