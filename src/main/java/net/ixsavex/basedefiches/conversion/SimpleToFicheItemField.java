/*
 * Copies one value from a fiche into a metadata field that expects a FicheItem. The value comes
 * from the fiche's title, subtitle or language, or from the abrégé's idcorpus. convertContent asks
 * getFicheItem for the item and writes it as a propriété when the destination key is a propriété
 * key. Otherwise it writes a one-item information list. A null item leaves the fiche untouched.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.exceptions.SwitchException;

/**
 * Rattachement direct d'un SimpleField vers un champ de métadonnée attendant un FicheItem
 */
public class SimpleToFicheItemField extends FicheConverter {

    private FieldKey destinationKey;
    private FieldKey sourceKey;

    public SimpleToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.destinationKey = destinationKey;
        this.sourceKey = sourceKey;
    }

    @Override
    void convertContent(AbregeFiche abregeFiche, Fiche fiche) {
        FicheItem ficheItem = getFicheItem(abregeFiche, fiche);
        if (ficheItem == null) {
            return;
        }
        if (this.destinationKey.isProprieteFieldKey()) {
            fiche.setPropriete(destinationKey, ficheItem);
        } else {
            fiche.setInformation(destinationKey, new MutableFicheItemList(ficheItem));
        }
    }

    /**
     * Picks the value by source key; TITRE, SOUSTITRE, LANG and IDCORPUS are the only accepted
     * keys, and any other key throws SwitchException. For example, an idcorpus of 42 becomes
     * Item("42").
     */
    private FicheItem getFicheItem(AbregeFiche abregeFiche, Fiche fiche) {
        if (sourceKey.equals(FieldKey.TITRE)) {
            return getItem(fiche.getTitre());
        } else if (sourceKey.equals(FieldKey.SOUSTITRE)) {
            return fiche.getSoustitre();
        } else if (sourceKey.equals(FieldKey.LANG)) {
            int langInteger = fiche.getLangInteger();
            return new Langue(langInteger);
        } else if (sourceKey.equals(FieldKey.IDCORPUS)) {
            return new Item(String.valueOf(abregeFiche.getIdcorpus()));
        } else {
            throw new SwitchException("sourceKey = " + sourceKey.toString());
        }
    }

    /**
     * An empty title yields null, so convertContent writes nothing instead of an empty item.
     */
    private Item getItem(String titre) {
        if (titre.length() == 0) {
            return null;
        }
        return new Item(titre);
    }

}
