/*
 * Copies a propriete's single item into another propriete or into an information field of the same
 * fiche, doing nothing when the source propriete or its item is absent.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class ProprieteToFicheItemField extends FicheConverter {

    FieldKey sourceKey;
    FieldKey destinationKey;

    public ProprieteToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
    }

    void convertContent(AbregeFiche abregeFiche, Fiche fiche) {
        Propriete source = fiche.getPropriete(sourceKey);
        if (source == null) {
            return;
        }
        FicheItem ficheItem = source.getFicheItem();
        if (ficheItem == null) {
            return;
        }
        // A propriete destination receives the source item as it is.
        if (destinationKey.isProprieteFieldKey()) {
            fiche.setPropriete(destinationKey, ficheItem);
        } else {
            // An information takes a list, so the lone item is wrapped in a one-element
            // MutableFicheItemList.
            fiche.setInformation(destinationKey, new MutableFicheItemList(ficheItem));
        }

    }

}
