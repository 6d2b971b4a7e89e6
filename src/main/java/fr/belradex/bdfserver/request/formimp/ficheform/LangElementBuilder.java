/*
 * Builds the mandatory language field of the fiche form. Its label comes from the corpus metadata
 * in the working language. The preselected language is the fiche's own Langue when it has one, and
 * the working language otherwise.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultLangFieldElement;

import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * The language of the fiche as free text (type 3), the working language for a fiche without one.
 */
public class LangElementBuilder {

    private LangElementBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, CorpusField corpusField) {
        DefaultLangFieldElement element = new DefaultLangFieldElement(corpusField, (short) 3);
        // The working language is used twice: for the label, and as the fallback selection below.
        int workingLang = ficheFormParameters.getWorkingLangInteger();
        element.setIntitule(CorpusMetadataUtils.getLibelleString(ficheFormParameters.getFichePointeur().getCorpus(), FieldKey.LANG, workingLang));
        element.setMandatory(true);
        Object value = ficheFormParameters.getFichePointeur().getValue(FieldKey.LANG);
        // Any value that is not a Langue, null included, falls back to the working language.
        if (value instanceof Langue) {
            element.setLangInteger(((Langue) value).getLangInteger());
        } else {
            element.setLangInteger(workingLang);
        }
        return element;
    }

}
