package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.text.LibelleHolder;

/**
 * getCustomLibelle applies only when useDefaultLibelle is false. In DefaultIncludeUI the option
 * getters return null for options the key does not use.
 */
public interface IncludeUI extends ComponentUI {

    public FilteredIncludeKey getFiteredIncludeKey();

    public default IncludeKey getIncludeKey() {
        return getFiteredIncludeKey().getIncludeKey();
    }

    public boolean useDefaultLibelle();

    public LibelleHolder getCustomLibelle();

    public InputOption getInputOption();

    public LimitOption getLimitOption();

    public ValueOption getValueOption();

    public PiocheSelectOption getPiocheSelectOption();

}
