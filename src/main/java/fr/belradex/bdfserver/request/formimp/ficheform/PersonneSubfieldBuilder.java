/*
 * Builds the form element for a person field from the fiche's current value. A Personne with a
 * redacteur key is shown only by that key, in the nom subfield. Any other Personne fills nom,
 * prenom, original and the nom-avant flag. An Item puts its raw value in nom, and any other value,
 * null included, sets no subfield here.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultPersonneSubfieldsElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Personne;

/**
 * A person is split into nom, prenom and original; a redacteur of a sphere is given by its key in
 * the nom subfield, as the parser reads it.
 */
public class PersonneSubfieldBuilder {

    private PersonneSubfieldBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        DefaultPersonneSubfieldsElement element = new DefaultPersonneSubfieldsElement(fieldUI.getCorpusField());
        ElementUtils.init(element, ficheFormParameters, fieldUI);
        Object value = ElementUtils.getValue(ficheFormParameters, fieldUI);
        if (value instanceof Personne) {
            Personne personne = (Personne) value;
            // The key test comes first: a person given by a redacteur key is edited through that
            // key alone, and its name parts are not set.
            if (personne.getRedacteurKeyString() != null) {
                element.setNom(personne.getRedacteurKeyString());
            } else {
                element.setNom(personne.getNom());
                element.setPrenom(personne.getPrenom());
                element.setOriginal(personne.getOriginal());
                element.setNomAvant(personne.isNomAvant());
            }
        } else if (value instanceof Item) {
            element.setNom(((Item) value).getValue());
        }
        return element;
    }

}
