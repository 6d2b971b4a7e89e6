/*
 * Builds the form element for an amount field from the field options and the fiche's current
 * value. The currency list in the options is copied into an int array, and its first entry becomes
 * the default currency. A stored Montant then overrides both the number and the currency. A stored
 * Item fills only the number and keeps the default currency.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultMontantSubfieldsElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.IntegerList;

/**
 * An amount split into the number and the currency, among the currencies of the field options.
 */
public class MontantSubfieldsElementBuilder {

    private MontantSubfieldsElementBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        DefaultMontantSubfieldsElement element = new DefaultMontantSubfieldsElement(fieldUI.getCorpusField());
        ElementUtils.init(element, ficheFormParameters, fieldUI);
        IntegerList currencyList = fieldUI.getCorpusField().getFieldOptions().getCurrencyList();
        // Without a currency list in the options, no currency array is set and no default currency
        // is chosen.
        if (currencyList != null) {
            int length = currencyList.getIntegerCount();
            int[] array = new int[length];
            for (int i = 0; i < length; i++) {
                array[i] = currencyList.getInteger(i);
            }
            element.setCurrencyArray(array);
            // An empty list leaves the currency unset; otherwise the currency at index 0 is
            // preselected.
            if (length > 0) {
                element.setCur(CurrencyInteger.toString(array[0]));
            }
        }
        // The value is read after the defaults are set, so a stored Montant replaces the default
        // currency.
        Object value = ElementUtils.getValue(ficheFormParameters, fieldUI);
        if (value instanceof Montant) {
            Montant montant = (Montant) value;
            element.setNum(montant.getDecimal().toString());
            element.setCur(CurrencyInteger.toString(montant.getCurrencyInteger()));
        } else if (value instanceof Item) {
            // The currency stays the default taken from the list, if there was one.
            element.setNum(((Item) value).getValue());
        }
        return element;
    }

}
