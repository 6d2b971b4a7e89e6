/*
 * Supplies labels for corpus includes and for format sources. Each corpus gets one cached
 * include-label map, which prefers a custom label from the corpus UI and otherwise asks
 * DefaultIncludeLibelleMap. The format source provider gives a field key its corpus field and an
 * include key its custom UI label or the intitulé of the included thesaurus or corpus. When
 * nothing is found, it returns an empty holder built from the key's text.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUILibelleMap;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.format.FormatSourceLibelleProvider;
import net.ixsavex.basedefiches.include.DefaultIncludeLibelleMap;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeLibelleManager;
import net.ixsavex.basedefiches.include.IncludeLibelleMap;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

public class LibelleManager implements IncludeLibelleManager {

    private BdfServer bdfServer;
    private DefaultIncludeLibelleMap defaultInclude;
    /**
     * Raw map from corpus key to its BdfServerIncludeLibelleMap, filled on first request and never
     * emptied here.
     */
    private Map ilmMap = new HashMap();
    private InternalFormatSourceLibelleProvider formatSourceLibelleProvider;

    public LibelleManager(BdfServer bdfServer) {
        this.formatSourceLibelleProvider = new InternalFormatSourceLibelleProvider();
        this.bdfServer = bdfServer;
        defaultInclude = new DefaultIncludeLibelleMap(bdfServer.getBasedefiches());
    }

    public FormatSourceLibelleProvider getFormatSourceLibelleProvider() {
        return formatSourceLibelleProvider;
    }

    /**
     * Returns the same cached object as getIncludeLibelleMap, seen through the UI-facing
     * interface.
     */
    public IncludeUILibelleMap getIncludeUILibelleMap(SubsetKey corpusKey) {
        return get(corpusKey);
    }

    @Override
    public IncludeLibelleMap getIncludeLibelleMap(SubsetKey corpusKey) {
        return get(corpusKey);
    }

    /**
     * Creates the map lazily, so each corpus key always gets the same instance; the map is
     * unsynchronized, so concurrent first calls for one key could build two instances.
     */
    private BdfServerIncludeLibelleMap get(SubsetKey corpusKey) {
        BdfServerIncludeLibelleMap ilm = (BdfServerIncludeLibelleMap) ilmMap.get(corpusKey);
        if (ilm == null) {
            ilm = new BdfServerIncludeLibelleMap(corpusKey);
            ilmMap.put(corpusKey, ilm);
        }
        return ilm;
    }


    /**
     * Stores only the corpus key; the corpus and its UI are looked up on every call, so later UI
     * changes are picked up without rebuilding the cache.
     */
    private class BdfServerIncludeLibelleMap implements IncludeUILibelleMap {

        SubsetKey corpusKey;

        BdfServerIncludeLibelleMap(SubsetKey corpusKey) {
            this.corpusKey = corpusKey;
        }

        /**
         * Falls back to the default include labels when the corpus has no UI or the UI has no
         * entry for this filtered include.
         */
        public String getLibelleString(FilteredIncludeKey filteredIncludeKey, int versions) {
            Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(corpusKey);
            CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
            if (corpusUI == null) {
                return defaultInclude.getLibelleString(filteredIncludeKey, versions);
            }
            IncludeUI includeUI = corpusUI.getFilteredInclude(filteredIncludeKey);
            if (includeUI == null) {
                return defaultInclude.getLibelleString(filteredIncludeKey, versions);
            }
            return getLibelleString(includeUI, versions);
        }

        /**
         * A custom label is used only when it exists and yields a string for the requested
         * versions; otherwise the default label for the include's filtered key is returned.
         */
        public String getLibelleString(IncludeUI includeUI, int versions) {
            LibelleHolder libelleHolder = includeUI.getCustomLibelle();
            if (libelleHolder == null) {
                return defaultInclude.getLibelleString(includeUI.getFiteredIncludeKey(), versions);
            }
            String libelleString = libelleHolder.getLibelleString(versions, false);
            if (libelleString == null) {
                return defaultInclude.getLibelleString(includeUI.getFiteredIncludeKey(), versions);
            }
            return libelleString;
        }

    }


    private class InternalFormatSourceLibelleProvider implements FormatSourceLibelleProvider {


        /**
         * Never returns null: a missing label becomes an empty holder named by the format source
         * key's string form.
         */
        public LibelleHolder getLibelleHolder(Subset subset, FormatSourceKey formatSourceKey) {
            LibelleHolder libelleHolder = innerGetLibelleHolder(subset, formatSourceKey);
            if (libelleHolder == null) {
                return LibelleUtils.toEmptyLibelleHolder(formatSourceKey.toString());
            } else {
                return libelleHolder;
            }
        }

        /**
         * A slave corpus key in the format source takes precedence over the given subset; a
         * missing slave corpus or a subset that is not a corpus yields no label.
         */
        private LibelleHolder innerGetLibelleHolder(Subset subset, FormatSourceKey formatSourceKey) {
            SubsetKey slaveCorpusKey = formatSourceKey.getSlaveCorpusKey();
            if (slaveCorpusKey != null) {
                Corpus slaveCorpus = (Corpus) bdfServer.getBasedefiches().getSubset(slaveCorpusKey);
                if (slaveCorpus == null) {
                    return null;
                }
                return getCorpusLibelleHolder(slaveCorpus, formatSourceKey);
            } else {
                if (subset instanceof Corpus) {
                    return getCorpusLibelleHolder((Corpus) subset, formatSourceKey);
                } else {
                    return null;
                }
            }
        }

        /**
         * A field key is labelled by its corpus field itself. An include key uses the custom UI
         * label, or else the included subset's intitulé. Without a corpus UI an include gets null
         * here and so ends with the empty key-text label. Any other key kind gives null.
         */
        private LibelleHolder getCorpusLibelleHolder(Corpus corpus, FormatSourceKey formatSourceKey) {
            if (formatSourceKey.isFieldKey()) {
                CorpusField corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(formatSourceKey.getFieldKey());
                if (corpusField == null) {
                    return null;
                } else {
                    return corpusField;
                }
            } else if (formatSourceKey.isIncludeKey()) {
                IncludeKey includeKey = formatSourceKey.getIncludeKey();
                CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
                if (corpusUI == null) {
                    return null;
                }
                IncludeUI includeUI = corpusUI.getFilteredInclude(formatSourceKey.getFilteredIncludeKey());
                LibelleHolder libelleHolder = null;
                if (includeUI != null) {
                    libelleHolder = includeUI.getCustomLibelle();
                }
                if (libelleHolder == null) {
                    return getDefaultLibelleHolder(includeKey);
                } else {
                    return libelleHolder;
                }
            } else {
                return null;
            }
        }

        /**
         * Thesauri are labelled by their "thesaurus" intitulé and corpora by their "corpus"
         * intitulé. Includes with no subset key, a missing subset or another subset kind get null.
         */
        private LibelleHolder getDefaultLibelleHolder(IncludeKey includeKey) {
            SubsetKey subsetKey = includeKey.getSubsetKey();
            if (subsetKey == null) {
                return null;
            }
            if (subsetKey.isThesaurusSubset()) {
                Thesaurus thesaurus = (Thesaurus) bdfServer.getBasedefiches().getSubset(subsetKey);
                if (thesaurus != null) {
                    return thesaurus.getThesaurusMetadata().getIntituleByName("thesaurus");
                }
            } else if (subsetKey.isCorpusSubset()) {
                Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(subsetKey);
                if (corpus != null) {
                    return corpus.getCorpusMetadata().getIntituleByName("corpus");
                }
            }
            return null;
        }

    }


}
