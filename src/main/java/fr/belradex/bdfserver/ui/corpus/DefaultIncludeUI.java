/*
 * Holds the display settings for one inclusion of a corpus: its filtered include key, its input,
 * limit, value and pioche-select options, and either the default label or a set of custom labels
 * per language. A key-based constructor creates only the options that the key type calls for, and
 * the copy constructor takes them from another IncludeUI. Each option is held in a private inner
 * subclass so that the protected update methods here can reach the inherited innerUpdate.
 * Subclasses expose those protected methods publicly to make instances editable.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.DefaultLimitOption;
import fr.belradex.bdfserver.ui.options.DefaultPiocheSelectOption;
import fr.belradex.bdfserver.ui.options.DefaultValueOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.text.AbstractLibelleHolder;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class DefaultIncludeUI implements IncludeUI {

    private FilteredIncludeKey filteredIncludeKey;
    /**
     * Starts true, so an instance built from a key has no custom labels until
     * internalSetDefaultLibelleUsage(false) creates an empty holder.
     */
    private boolean defaultLibelle = true;
    /**
     * Non-null exactly when defaultLibelle is false: every constructor and
     * internalSetDefaultLibelleUsage set or clear the two together.
     */
    private CustomLibelleHolder customLibelleHolder;
    /**
     * The input, limit and pioche-select options stay null when the key type does not call for
     * them, and their getters then return null.
     */
    private InternalInputOption internalInputOption;
    private InternalLimitOption internalLimitOption;
    private InternalValueOption internalValueOption;
    private InternalPiocheSelectOption internalPiocheSelectOption;

    public DefaultIncludeUI(IncludeKey includeKey) {
        this.filteredIncludeKey = new FilteredIncludeKey(includeKey);
        init();
    }

    public DefaultIncludeUI(FilteredIncludeKey filteredIncludeKey) {
        this.filteredIncludeKey = filteredIncludeKey;
        init();
    }

    /**
     * Builds the option set from the kind of include key. An indexation key gets an input option
     * with the indexation default, a liage key gets a pioche-select option, and LIAGE and
     * ASSOCIATION each get their own default limit option.
     */
    private void init() {
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        if (includeKey.isIndexationIncludeKey()) {
            internalInputOption = new InternalInputOption(CorpusUIUtils.getDefaultIndexationInputOption());
        }
        if (includeKey.isLiageIncludeKey()) {
            internalPiocheSelectOption = new InternalPiocheSelectOption();
        }
        // For LIAGE, a fresh pioche-select option is assigned here, replacing the one created just
        // above if LIAGE also counts as a liage key.
        if (includeKey.equals(IncludeKey.LIAGE)) {
            internalLimitOption = new InternalLimitOption(CorpusUIUtils.getDefaultSpecialLiageLimitOption());
            internalPiocheSelectOption = new InternalPiocheSelectOption();
        }
        if (includeKey.equals(IncludeKey.ASSOCIATION)) {
            internalLimitOption = new InternalLimitOption(CorpusUIUtils.getDefaultSpecialAssociationLimitOption());
        }
        // The value option is created for every key type, so internalUpdateValueOption needs no
        // null check.
        internalValueOption = new InternalValueOption();
    }


    /**
     * Does not call init: the options present follow the source's non-null options, not the key
     * type, and a source without a limit option gives an instance without one even for LIAGE.
     */
    public DefaultIncludeUI(IncludeUI includeUI) {
        this.filteredIncludeKey = includeUI.getFiteredIncludeKey();
        internalValueOption = new InternalValueOption(includeUI.getValueOption());
        LimitOption limitOption = includeUI.getLimitOption();
        if (limitOption != null) {
            internalLimitOption = new InternalLimitOption(limitOption);
        } else {
            internalLimitOption = null;
        }
        InputOption inputOption = includeUI.getInputOption();
        if (inputOption != null) {
            internalInputOption = new InternalInputOption(inputOption);
        } else {
            internalInputOption = null;
        }
        PiocheSelectOption piocheSelectOption = includeUI.getPiocheSelectOption();
        if (piocheSelectOption != null) {
            internalPiocheSelectOption = new InternalPiocheSelectOption(piocheSelectOption);
        } else {
            internalPiocheSelectOption = null;
        }
        this.defaultLibelle = includeUI.useDefaultLibelle();
        // The source must return a non-null custom holder whenever it does not use the default
        // label, since its libelles are read one by index here.
        if (!defaultLibelle) {
            customLibelleHolder = new CustomLibelleHolder();
            LibelleHolder parentLibelleHolder = includeUI.getCustomLibelle();
            int count = parentLibelleHolder.getLibelleCount();
            for (int i = 0; i < count; i++) {
                Libelle libelle = parentLibelleHolder.getLibelleByIndex(i);
                // The holder takes the string first and the language second, the reverse of
                // internalSetLibelleString.
                customLibelleHolder.internalSetLibelle(libelle.getLibelleString(), libelle.getLangInteger());
            }
        }
    }

    @Override
    public InputOption getInputOption() {
        return internalInputOption;
    }

    @Override
    public LimitOption getLimitOption() {
        return internalLimitOption;
    }

    @Override
    public ValueOption getValueOption() {
        return internalValueOption;
    }

    @Override
    public PiocheSelectOption getPiocheSelectOption() {
        return internalPiocheSelectOption;
    }

    @Override
    public String getKeyString() {
        return filteredIncludeKey.toString();
    }

    @Override
    public LibelleHolder getCustomLibelle() {
        return customLibelleHolder;
    }

    @Override
    public FilteredIncludeKey getFiteredIncludeKey() {
        return filteredIncludeKey;
    }

    @Override
    public boolean useDefaultLibelle() {
        return defaultLibelle;
    }

    /**
     * An update for an option this key does not have is silently ignored rather than creating the
     * option.
     */
    protected void internalUpdateInputOption(InputOption inputOption) {
        if (internalInputOption != null) {
            internalInputOption.update(inputOption);
        }
    }

    protected void internalUpdateLimitOption(LimitOption limitOption) {
        if (internalLimitOption != null) {
            internalLimitOption.update(limitOption);
        }
    }

    protected void internalUpdatePiocheSelectOption(PiocheSelectOption piocheSelectOption) {
        if (internalPiocheSelectOption != null) {
            internalPiocheSelectOption.update(piocheSelectOption);
        }
    }

    protected void internalUpdateValueOption(ValueOption valueOption) {
        internalValueOption.update(valueOption);
    }

    /**
     * Returns false when the flag already has the requested value, leaving any custom labels
     * untouched. Switching to the default discards all custom labels. Switching away starts from
     * an empty holder, so a true-to-false-to-true-to-false sequence ends with no labels.
     */
    protected boolean internalSetDefaultLibelleUsage(boolean defaultLibelleUsage) {
        if (defaultLibelleUsage == defaultLibelle) {
            return false;
        }
        this.defaultLibelle = defaultLibelleUsage;
        if (defaultLibelleUsage) {
            customLibelleHolder = null;
        } else {
            customLibelleHolder = new CustomLibelleHolder();
        }
        return true;
    }

    /**
     * Throws IllegalArgumentException while the default label is in use, so
     * internalSetDefaultLibelleUsage(false) must come first.
     */
    protected boolean internalSetLibelleString(int lang, String labelString) {
        if (customLibelleHolder == null) {
            throw new IllegalArgumentException("defaultLibelleUsage is set");
        }
        return customLibelleHolder.internalSetLibelle(labelString, lang);
    }


    /**
     * Non-static inner classes whose private update method the outer class can call, giving it
     * access to the inherited innerUpdate.
     */
    private class InternalInputOption extends DefaultInputOption {

        InternalInputOption(InputOption parentInputOption) {
            super(parentInputOption);
        }

        private void update(InputOption inputOption) {
            innerUpdate(inputOption);
        }

    }


    private class InternalLimitOption extends DefaultLimitOption {

        InternalLimitOption(LimitOption limitOption) {
            super(limitOption);
        }

        private void update(LimitOption limitOption) {
            innerUpdate(limitOption);
        }

    }


    private class InternalValueOption extends DefaultValueOption {

        /**
         * Used by init: the value is not mandatory and defaults to the empty string.
         */
        InternalValueOption() {
            innerSetMandatory(false);
            innerSetDefaultValue("");
        }

        InternalValueOption(ValueOption parentValueOption) {
            super(parentValueOption);
        }

        private void update(ValueOption valueOption) {
            innerUpdate(valueOption);
        }

    }


    private class InternalPiocheSelectOption extends DefaultPiocheSelectOption {

        public InternalPiocheSelectOption() {
        }

        public InternalPiocheSelectOption(PiocheSelectOption parentPiocheSelectOption) {
            super(parentPiocheSelectOption);
        }

        private void update(PiocheSelectOption piocheSelectOption) {
            innerUpdate(piocheSelectOption);
        }

    }


    /**
     * Gives the outer class a path to the inherited setLibelle, which is not called from outside
     * this class.
     */
    private class CustomLibelleHolder extends AbstractLibelleHolder {

        private boolean internalSetLibelle(String libelleString, int lang) {
            return setLibelle(libelleString, lang);
        }

    }

}
