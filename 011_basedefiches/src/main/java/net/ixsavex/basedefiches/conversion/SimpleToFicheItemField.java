/*
 * Copies one of a fiche's built-in values (titre, soustitre, language code or corpus id) into a
 * named field of the same fiche. convert first asks getFicheItem for an item built from the source
 * key. It then wraps that item in a new Propriete or Information, depending on the destination
 * key, and adds it to the fiche. getItem turns an empty titre or soustitre into null, so nothing
 * is added.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.exceptions.SwitchException;

public class SimpleToFicheItemField extends FicheConverter {

    FieldKey destinationKey;
    FieldKey sourceKey;

    public SimpleToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.destinationKey = destinationKey;
        this.sourceKey = sourceKey;
    }

    void convert(Fiche fiche) {
        FicheItem ficheItem = getFicheItem(fiche);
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


    /**
     * Only the four keys tested here are handled; any other source key ends in a SwitchException
     * rather than a silent null.
     */
    private FicheItem getFicheItem(Fiche fiche) {
        if (this.sourceKey.equals(FieldKey.TITRE)) {
            return getItem(fiche.getTitre());
        } else if (this.sourceKey.equals(FieldKey.SOUSTITRE)) {
            return getItem(fiche.getSoustitre());
        } else if (this.sourceKey.equals(FieldKey.LANG)) {
            int lang = fiche.getLangInteger();
            Langue langue = new Langue(lang);
            return langue;
        } else if (this.sourceKey.equals(FieldKey.IDCORPUS)) {
            // The corpus id becomes its decimal text, so id 125 gives an Item holding "125".
            return new Item(String.valueOf(fiche.getIdcorpus()));
        }
        throw new SwitchException("sourceKey = " + sourceKey.toString());
    }

    private Item getItem(String s) {
        if (s.length() == 0) {
            return null;
        } else {
            return new Item(s);
        }
    }

}
