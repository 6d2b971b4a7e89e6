/*
 * Copies an information field of a fiche into a propriete or another information field of the same
 * fiche; a missing or empty source leaves the fiche unchanged.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class InformationToFicheItemField extends FicheConverter {

    FieldKey sourceKey;
    FieldKey destinationKey;

    public InformationToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
    }

    void convertContent(AbregeFiche abregeFiche, Fiche fiche) {
        Information source = fiche.getInformation(sourceKey);
        if ((source == null) || (source.getFicheItemCount() == 0)) {
            return;
        }
        // A propriete takes one item, so only the first is kept, and a warning naming the source
        // key is logged when more were present; for example, two items store item 0 and log once.
        if (destinationKey.isProprieteFieldKey()) {
            FicheItem ficheItem = source.getFicheItem(0);
            fiche.setPropriete(destinationKey, ficheItem);
            if (source.getFicheItemCount() > 1) {
                addLog("WRN", "warning_information_size", sourceKey.toString());
            }
        } else {
            fiche.setInformation(destinationKey, source);
        }
    }

}
