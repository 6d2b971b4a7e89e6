/*
 * Produces the Fiche to be used for an abrégé under a field filter. When any corps de fiche field
 * is selected, the whole fiche is loaded from its corpus, and the entête filtering is not applied.
 * Otherwise a private builder creates a fresh Fiche in the abrégé's language. It copies only the
 * chosen entête values, read through a FichePointeur positioned on that abrégé.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.List;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

public class FieldFilterUtils {

    private FieldFilterUtils() {
    }


    /**
     * Example: with the abrégé preset (corps NONE, entête PART with TITRE and SOUSTITRE), the
     * result holds only titre, sous-titre and the language. With corps PART, the full stored fiche
     * is returned.
     */
    public static Fiche getFiche(AbregeFiche abregeFiche, FieldFilter fieldFilter) {
        if (fieldFilter.getCorpsdeficheFiltering() != FieldFilter.NONE_FILTERING) {
            return abregeFiche.getCorpus().getFiche(abregeFiche);
        }
        FicheBuilder ficheBuilder = new FicheBuilder(abregeFiche);
        ficheBuilder.addEntete(fieldFilter);
        return ficheBuilder.getFiche();
    }


    private static class FicheBuilder {

        private Fiche fiche;
        private AbregeFiche abregeFiche;
        private FichePointeur fichePointeur;

        FicheBuilder(AbregeFiche abregeFiche) {
            this.abregeFiche = abregeFiche;
            this.fichePointeur = new FichePointeur(abregeFiche.getCorpus(), false);
            fichePointeur.setCurrent(abregeFiche);
            // The built fiche keeps the language of the abrégé.
            fiche = new Fiche();
            fiche.setLangInteger(abregeFiche.getLangInteger());
        }

        public Fiche getFiche() {
            return fiche;
        }


        /**
         * NONE leaves the fiche with only its language set. ALL copies titre, sous-titre, every
         * propriété and then every information field declared in the corpus metadata, and then the
         * rédacteurs. PART follows the key list order.
         */
        private void addEntete(FieldFilter fieldFilter) {
            short type = fieldFilter.getEnteteFiltering();
            if (type == FieldFilter.NONE_FILTERING) {
                return;
            } else if (type == FieldFilter.ALL_FILTERING) {
                addTitre();
                addSoustitre();
                CorpusMetadata corpusMetadata = abregeFiche.getCorpus().getCorpusMetadata();
                for (int i = 0; i < corpusMetadata.getProprieteFieldCount(); i++) {
                    CorpusField corpusField = corpusMetadata.getProprieteField(i);
                    addPropriete(corpusField.getFieldKey());
                }
                for (int i = 0; i < corpusMetadata.getInformationFieldCount(); i++) {
                    CorpusField corpusField = corpusMetadata.getInformationField(i);
                    addInformation(corpusField.getFieldKey());
                }
                addRedacteurs();
            } else {
                List liste = fieldFilter.getEnteteFieldKeyList();
                int size = liste.size();
                if (size == 0) {
                    return;
                }
                for (int i = 0; i < liste.size(); i++) {
                    FieldKey fieldKey = (FieldKey) liste.get(i);
                    // Keys are matched in this order; a key that is none of titre, sous-titre,
                    // rédacteurs, propriété or information is silently skipped.
                    if (fieldKey.equals(FieldKey.TITRE)) {
                        addTitre();
                    } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                        addSoustitre();
                    } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                        addRedacteurs();
                    } else if (fieldKey.isProprieteFieldKey()) {
                        addPropriete(fieldKey);
                    } else if (fieldKey.isInformationFieldKey()) {
                        addInformation(fieldKey);
                    }
                }
            }
        }

        private void addTitre() {
            // The titre is taken from the abrégé itself rather than through the pointer.
            fiche.setTitre(abregeFiche.getTitre());
        }

        private void addSoustitre() {
            // The value is set even when the pointer returns null, unlike the other fields, which
            // are skipped when absent.
            fiche.setSoustitre((Para) fichePointeur.getValue(FieldKey.SOUSTITRE));
        }

        private void addPropriete(FieldKey fieldKey) {
            FicheItem ficheItem = (FicheItem) fichePointeur.getValue(fieldKey);
            if (ficheItem != null) {
                fiche.setPropriete(fieldKey, ficheItem);
            }
        }

        private void addRedacteurs() {
            FicheItemList ficheItemList = (FicheItemList) fichePointeur.getValue(FieldKey.REDACTEURS);
            if (ficheItemList != null) {
                fiche.appendRedacteurs(ficheItemList);
            }
        }

        private void addInformation(FieldKey fieldKey) {
            FicheItemList ficheItemList = (FicheItemList) fichePointeur.getValue(fieldKey);
            if (ficheItemList != null) {
                fiche.appendInformation(fieldKey, ficheItemList);
            }
        }

    }


}
