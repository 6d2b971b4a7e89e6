/*
 * Declares how to get, for each corpus key, an object that turns filtered include keys into labels
 * for a language.
 */
package net.ixsavex.basedefiches.include;

import net.ixsavex.basedefiches.SubsetKey;

public interface LibelleSource {

    public CorpusInclude getCorpusInclude(SubsetKey corpusKey);

    public interface CorpusInclude {

        public String getLibelleString(FilteredIncludeKey filteredIncludeKey, int langInteger);

    }

}
