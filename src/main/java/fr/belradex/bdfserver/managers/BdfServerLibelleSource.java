/*
 * Resolves labels for the includes of a corpus. A custom label set in the corpus UI configuration
 * takes priority, and the default label source built on the same Basedefiches is used otherwise.
 * Each corpus gets a BdfServerCorpusInclude bound to its key. That object looks up the corpus and
 * its UI on every call, so configuration changes apply at once.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.DefaultLibelleSource;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.LibelleSource;
import net.ixsavex.util.text.LibelleHolder;

public class BdfServerLibelleSource implements LibelleSource {

    private DefaultLibelleSource defaultLibelleSource;
    private BdfServer bdfServer;

    public BdfServerLibelleSource(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        defaultLibelleSource = new DefaultLibelleSource(bdfServer.getBasedefiches());
    }

    /**
     * Builds the same kind of object as getBdfServerCorpusInclude; only the declared return type
     * differs.
     */
    public CorpusInclude getCorpusInclude(SubsetKey corpusKey) {
        return new BdfServerCorpusInclude(corpusKey);
    }

    public BdfServerCorpusInclude getBdfServerCorpusInclude(SubsetKey corpusKey) {
        return new BdfServerCorpusInclude(corpusKey);
    }

    public class BdfServerCorpusInclude implements CorpusInclude {

        CorpusInclude defaultInclude;
        SubsetKey corpusKey;

        BdfServerCorpusInclude(SubsetKey corpusKey) {
            this.corpusKey = corpusKey;
            // The default include is resolved once per object and is reused for every fallback
            // below.
            defaultInclude = defaultLibelleSource.getCorpusInclude(corpusKey);
        }

        public String getLibelleString(FilteredIncludeKey filteredIncludeKey, int langInteger) {
            // The cast assumes the key names a corpus. Any other subset type throws
            // ClassCastException.
            Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(corpusKey);
            CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
            // Without a UI for the corpus, or without a UI entry for this filtered include, the
            // default label is used.
            if (corpusUI == null) {
                return defaultInclude.getLibelleString(filteredIncludeKey, langInteger);
            }
            IncludeUI includeUI = corpusUI.getFilteredInclude(filteredIncludeKey);
            if (includeUI == null) {
                return defaultInclude.getLibelleString(filteredIncludeKey, langInteger);
            }
            return getLibelleString(includeUI, langInteger);
        }

        public String getLibelleString(IncludeUI includeUI, int langInteger) {
            LibelleHolder libelleHolder = includeUI.getCustomLibelle();
            if (libelleHolder == null) {
                return defaultInclude.getLibelleString(includeUI.getFiteredIncludeKey(), langInteger);
            } else {
                String lib = libelleHolder.getLibelleString(langInteger, false);
                // A custom label with no text for this language also falls back to the default
                // label, so a partial translation still yields a label.
                if (lib == null) {
                    return defaultInclude.getLibelleString(includeUI.getFiteredIncludeKey(), langInteger);
                }
                return lib;
            }
        }

        public String getLibelleString(IncludeKey includeKey, int langInteger) {
            // A bare IncludeKey is wrapped unfiltered and resolved by the default source only,
            // bypassing any UI custom label.
            return defaultInclude.getLibelleString(new FilteredIncludeKey(includeKey), langInteger);
        }

    }

}
