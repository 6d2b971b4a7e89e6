/*
 * Declares the edit operations on the components of one corpus UI: looking up field, include and
 * comment components, setting their options, labels, label usage and location, and setting the
 * overall component order. The boolean results are not read by UIBeanStorage.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;

public interface ComponentUIEditor {

    public FieldUI getFieldUI(FieldKey fieldKey);

    /**
     * When createIfNecessary is true, UIBeanStorage still checks the result for null before using
     * it.
     */
    public IncludeUI getIncludeUI(FilteredIncludeKey filteredIncludeKey, boolean createIfNecessary);

    public CommentUI getCommentUI(String name, boolean createIfNecessary);

    public boolean setInputOption(ComponentUI componentUI, InputOption inputOption);

    public boolean setLimitOption(ComponentUI componentUI, LimitOption limitOption);

    public boolean setValueOption(ComponentUI componentUI, ValueOption valueOption);

    public boolean setPiocheSelectOption(ComponentUI componentUI, PiocheSelectOption piocheSelectOption);

    public boolean setLibelleString(ComponentUI componentUI, int lang, String libelleString);

    public boolean setDefaultLibelleUsage(ComponentUI componentUI, boolean defaultUsage);

    public boolean setLocation(ComponentUI componentUI, int location);

    /**
     * UIBeanStorage passes the normalised keys it accepted, in the order of the stored component
     * beans.
     */
    public boolean setPositionArray(String[] positionArray);

}
