package net.ixsavex.basedefiches.conversion;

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

    void convert(Fiche fiche) {
        FicheBlockList source;
        if (sourceKey.equals(FieldKey.TEXTE)) {
            source = fiche.getTexteBlockList();
        } else {
            source = fiche.getAnnexe(sourceKey);
        }
        // A missing or empty source leaves the fiche unchanged, so the destination keeps whatever
        // it already held.
        if ((source == null) || (source.size() == 0)) {
            return;
        }
        if (destinationKey.equals(FieldKey.TEXTE)) {
            FicheBlockList texte = fiche.getTexteBlockList();
            // The texte is replaced, not appended: once cleared, it holds only the source blocks.
            texte.clear();
            texte.addFicheBlockList(source);
        } else {
            Annexe annexe = new Annexe(destinationKey.getTypeString());
            annexe.addFicheBlockList(source);
            fiche.addAnnexe(annexe, false);
        }
    }

}
