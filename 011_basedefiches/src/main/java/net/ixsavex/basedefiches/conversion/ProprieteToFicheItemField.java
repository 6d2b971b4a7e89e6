package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * Copies the single item of a propriete to a propriete or an information destination.
 */
public class ProprieteToFicheItemField extends FicheConverter {

    FieldKey sourceKey;
    FieldKey destinationKey;

    public ProprieteToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
    }

    public void convert(Fiche fiche) {
        Propriete source = fiche.getPropriete(sourceKey);
        // With no source propriete, or one without an item, nothing is written to the destination.
        if (source == null) {
            return;
        }
        FicheItem ficheItem = source.getFicheItem();
        if (ficheItem == null) {
            return;
        }
        if (destinationKey.isProprieteFieldKey()) {
            Propriete propriete = new Propriete(destinationKey.getTypeString());
            propriete.setFicheItem(ficheItem);
            fiche.addPropriete(propriete);
        } else {
            Information information = new Information(destinationKey.getTypeString());
            information.addFicheItem(ficheItem);
            fiche.addInformation(information, false);
        }

    }

}
