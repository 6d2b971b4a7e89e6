/*
 * Makes DefaultIncludeUI editable by making its protected update and label methods public, with
 * one constructor for each parent constructor. Updates to an option that the inclusion lacks are
 * ignored. setLibelleString throws IllegalArgumentException while default labels are in use, so
 * callers must first call setDefaultLibelleUsage(false), which returns false when nothing changed.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;

public class MutableIncludeUI extends DefaultIncludeUI {

    public MutableIncludeUI(IncludeKey includeKey) {
        super(includeKey);
    }

    public MutableIncludeUI(FilteredIncludeKey filteredIncludeKey) {
        super(filteredIncludeKey);
    }

    public MutableIncludeUI(IncludeUI includeUI) {
        super(includeUI);
    }

    public void updateInputOption(InputOption inputOption) {
        internalUpdateInputOption(inputOption);
    }

    public void updateLimitOption(LimitOption limitOption) {
        internalUpdateLimitOption(limitOption);
    }

    public void updateValueOption(ValueOption valueOption) {
        internalUpdateValueOption(valueOption);
    }

    public void updatePiocheSelectOption(PiocheSelectOption piocheSelectOption) {
        internalUpdatePiocheSelectOption(piocheSelectOption);
    }

    public boolean setDefaultLibelleUsage(boolean defaultLibelleUsage) {
        return internalSetDefaultLibelleUsage(defaultLibelleUsage);
    }

    public boolean setLibelleString(int lang, String labelString) {
        return internalSetLibelleString(lang, labelString);
    }

}
