/*
 * Copies a fiche's block content, either its texte or an annexe, into the texte or another annexe
 * of the same fiche, as chosen by the two keys given at construction.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;

import net.ixsavex.basedefiches.corpus.fiche.Annexe;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class AnnexeToFicheBlockField extends FicheConverter {

    FieldKey sourceKey;
    FieldKey destinationKey;

    public AnnexeToFicheBlockField(FieldKey sourceKey, FieldKey destinationKey) {
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
    }

    void convertContent(AbregeFiche abregeFiche, Fiche fiche) {
        FicheBlockList source;
        if (sourceKey.equals(FieldKey.TEXTE)) {
            source = fiche.getTexte();
        } else {
            source = fiche.getAnnexe(sourceKey);
        }
        // A missing or empty source returns early, so an existing destination keeps its content
        // instead of being cleared.
        if ((source == null) || (source.getFicheBlockCount() == 0)) {
            return;
        }
        if (destinationKey.equals(FieldKey.TEXTE)) {
            // The texte is replaced, not appended: it holds only the source blocks.
            fiche.setTexte(source);
        } else {
            // Any destination key other than TEXTE is treated as an annexe key.
            fiche.setAnnexe(destinationKey, source);
        }
    }

}
