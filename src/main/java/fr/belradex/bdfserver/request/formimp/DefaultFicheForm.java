/*
 * Builds the form element for each include or field of a fiche form. It picks a builder from the
 * kind of include key or the shape of the corpus field, and hands that builder the shared
 * FicheFormParameters given at construction. The include path tests special includes first, then
 * thesaurus, corpus and album includes, and returns null for any other key. The field path returns
 * null for the corpus id and for a generated title. Otherwise it tries language, person, geopoint,
 * currency and image builders in turn, and falls back to the generic field builder.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.form.FicheForm;
import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.ficheform.AlbumIncludeElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.CorpusIncludeElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.ElementUtils;
import fr.belradex.bdfserver.request.formimp.ficheform.FieldElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.GeopointSubfieldsElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.ImageSubfieldsElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.LangElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.MontantSubfieldsElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.PersonneSubfieldBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.SpecialIncludeElementBuilder;
import fr.belradex.bdfserver.request.formimp.ficheform.ThesaurusIncludeElementBuilder;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultFicheForm implements FicheForm {

    private FicheFormParameters ficheFormParameters;

    public DefaultFicheForm(FicheFormParameters ficheFormParameters) {
        this.ficheFormParameters = ficheFormParameters;
    }

    @Override
    public IncludeElement getFormElement(IncludeUI includeUI) {
        IncludeKey includeKey = ElementUtils.getIncludeKey(includeUI);
        // LIAGE is a special include but is built like a corpus include, so it is checked before
        // the special builder takes the other special keys.
        if (includeKey.isSpecialInclude()) {
            if (includeKey.equals(IncludeKey.LIAGE)) {
                return CorpusIncludeElementBuilder.toIncludeElement(ficheFormParameters, includeUI);
            } else {
                return SpecialIncludeElementBuilder.toIncludeElement(ficheFormParameters, includeUI);
            }
        } else if (includeKey.isThesaurusInclude()) {
            return ThesaurusIncludeElementBuilder.toIncludeElement(ficheFormParameters, includeUI);
        } else if (includeKey.isCorpusInclude()) {
            return CorpusIncludeElementBuilder.toIncludeElement(ficheFormParameters, includeUI);
        } else if (includeKey.isAlbumInclude()) {
            return AlbumIncludeElementBuilder.toIncludeElement(ficheFormParameters, includeUI);
        } else {
            // A key matching none of the four kinds yields null, so callers must handle a missing
            // element.
            return null;
        }
    }

    @Override
    public CorpusFieldElement getFormElement(FieldUI fieldUI) {
        CorpusField corpusField = fieldUI.getCorpusField();
        FieldKey fieldKey = corpusField.getFieldKey();
        // The corpus id field gets no element; null here means no input is built for it.
        if (fieldKey == FieldKey.IDCORPUS) {
            return null;
        }
        // Only a title that CorpusMetadataUtils reports as generated is skipped; any other title
        // goes on through the checks below.
        if ((fieldKey == FieldKey.TITRE) && CorpusMetadataUtils.isTitreGenerated(corpusField)) {
            return null;
        }
        if (fieldKey == FieldKey.LANG) {
            return LangElementBuilder.toCorpusFieldElement(ficheFormParameters, corpusField);
        }
        // These subfield checks run in this order and the first match wins, so a field matching
        // several of them goes to the earliest builder.
        if (CorpusMetadataUtils.hasPersonneSubfields(corpusField)) {
            return PersonneSubfieldBuilder.toCorpusFieldElement(ficheFormParameters, fieldUI);
        }
        if (CorpusMetadataUtils.hasGeopointSubfields(corpusField)) {
            return GeopointSubfieldsElementBuilder.toCorpusFieldElement(ficheFormParameters, fieldUI);
        }
        if (CorpusMetadataUtils.isCurrencyArrayField(corpusField)) {
            return MontantSubfieldsElementBuilder.toCorpusFieldElement(ficheFormParameters, fieldUI);
        }
        if (CorpusMetadataUtils.hasImageSubfields(corpusField)) {
            return ImageSubfieldsElementBuilder.toCorpusFieldElement(ficheFormParameters, fieldUI);
        }
        return FieldElementBuilder.toCorpusFieldElement(ficheFormParameters, fieldUI);
    }

}
