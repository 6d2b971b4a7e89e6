/*
 * Builds display labels for include keys. DefaultLibelleSource returns one shared CorpusInclude
 * for every corpus key. That object looks up the key's subset through the Basedefiches given at
 * construction. It then returns a thesaurus title, a corpus title, or a localized label. A
 * weight-filter suffix is added only to the thesaurus and corpus titles.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.l10n.BasedefichesL10n;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.text.Libelle;

public class DefaultLibelleSource implements LibelleSource {

    private Basedefiches basedefiches;
    private InternalCorpusInclude internalCorpusInclude = new InternalCorpusInclude();

    public DefaultLibelleSource(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    @Override
    public CorpusInclude getCorpusInclude(SubsetKey corpusKey) {
        // The corpus key is not used, so every caller gets this same instance, which holds no
        // state of its own.
        return internalCorpusInclude;
    }


    private class InternalCorpusInclude implements CorpusInclude {

        @Override
        public String getLibelleString(FilteredIncludeKey filteredIncludeKey, int langInteger) {
            IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
            if (includeKey.isIndexationIncludeKey()) {
                // Indexation keys are expected to name a thesaurus subset; if none is found, the
                // label becomes "?" plus any weight suffix.
                Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(includeKey.getSubsetKey());
                if (thesaurus == null) {
                    return appendPoidsFilter("?", filteredIncludeKey.getPoidsFilter());
                } else {
                    String result = ThesaurusUtils.getThesaurusIntitule(thesaurus, langInteger);
                    return appendPoidsFilter(result, filteredIncludeKey.getPoidsFilter());
                }
            } else if (includeKey.isLiageIncludeKey()) {
                // Liage keys are expected to name a corpus subset; as above, a missing subset
                // gives "?".
                Corpus corpus = (Corpus) basedefiches.getSubset(includeKey.getSubsetKey());
                if (corpus == null) {
                    return appendPoidsFilter("?", filteredIncludeKey.getPoidsFilter());
                } else {
                    String result = CorpusMetadataUtils.getCorpusIntituleString(corpus, langInteger);
                    return appendPoidsFilter(result, filteredIncludeKey.getPoidsFilter());
                }
            } else {
                Libelle libelle = BasedefichesL10n.getLibelle(includeKey, langInteger);
                if (libelle == null) {
                    // With no localized label, the key's own string form is shown and no weight
                    // suffix is added.
                    return includeKey.toString();
                } else {
                    return libelle.getLibelleString();
                }
            }
        }

        private String appendPoidsFilter(String result, int poidsFilter) {
            // A filter below 1 means no weight condition. Otherwise the suffix shows the filter
            // minus one: a filter of 3 on "Title" gives "Title (+2)".
            if (poidsFilter < 1) {
                return result;
            }
            return new StringBuffer().append(result).append(" (+").append(String.valueOf(poidsFilter - 1)).append(")").toString();
        }

    }

}
