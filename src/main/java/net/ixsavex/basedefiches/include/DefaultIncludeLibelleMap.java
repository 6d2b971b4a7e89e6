/*
 * Builds display labels for filtered include keys. Indexation keys take their thesaurus title and
 * liage keys take their corpus title, and both get the weight filter as a suffix. Every other key
 * takes its localized label. Subsets are looked up in the Basedefiches given at construction.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.l10n.BasedefichesL10n;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.text.Libelle;

/**
 * Implémentation de base de l'interface {@link IncludeLibelleMap}
 * 
 */
public class DefaultIncludeLibelleMap implements IncludeLibelleMap {

    private Basedefiches basedefiches;

    public DefaultIncludeLibelleMap(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    public String getLibelleString(FilteredIncludeKey filteredKey, int langpos) {
        IncludeKey includeKey = filteredKey.getIncludeKey();
        // The subset is cast to Thesaurus or Corpus according to the key kind. A missing subset
        // gives "?", so a label is still produced, for example "? <2".
        if (includeKey.isIndexationIncludeKey()) {
            Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (thesaurus == null) {
                return appendPoidsFilter("?", filteredKey.getPoidsFilter());
            }
            return appendPoidsFilter(ThesaurusUtils.getThesaurusIntitule(thesaurus, langpos), filteredKey.getPoidsFilter());
        } else if (includeKey.isLiageIncludeKey()) {
            Corpus corpus = (Corpus) basedefiches.getSubset(includeKey.getSubsetKey());
            if (corpus == null) {
                return appendPoidsFilter("?", filteredKey.getPoidsFilter());
            }
            return appendPoidsFilter(CorpusMetadataUtils.getCorpusIntituleString(corpus, langpos), filteredKey.getPoidsFilter());
        } else {
            // Other keys ignore the weight filter. Without a localized label, the raw key string
            // is returned.
            Libelle libelle = BasedefichesL10n.getLibelle(includeKey, langpos);
            if (libelle == null) {
                return includeKey.toString();
            }
            return libelle.getLibelleString();
        }
    }

    private String appendPoidsFilter(String s, int poidsFilter) {
        // Filters below 1 mean no filter, so -1 returns s unchanged, while 3 turns "Title" into
        // "Title <3>".
        if (poidsFilter < 1) {
            return s;
        } else {
            return s + " <" + String.valueOf(poidsFilter) + ">";
        }
    }

}
