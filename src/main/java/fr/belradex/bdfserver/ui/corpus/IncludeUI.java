/*
 * Read-only view of how an inclusion is shown in a corpus form: the filtered include key, whether
 * labels are default or custom, and the input, limit, value and pioche-select options, any of
 * which an implementation may leave null.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import java.text.ParseException;

import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.LibelleHolder;

public interface IncludeUI extends ComponentUI {

    public FilteredIncludeKey getFiteredIncludeKey();

    /**
     * The key of the inclusion with its weight filter, as one include key (thesaurus_xxx_2).
     */
    public default IncludeKey getIncludeKey() {
        // Round-trips through the string form of the filtered key. A parse failure is wrapped as
        // ShouldNotOccurException because that string form is expected to always parse.
        try {
            return IncludeKey.parse(getFiteredIncludeKey().toString());
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
    }

    public boolean useDefaultLibelle();

    public LibelleHolder getCustomLibelle();

    public InputOption getInputOption();

    public LimitOption getLimitOption();

    public ValueOption getValueOption();

    public PiocheSelectOption getPiocheSelectOption();

}
