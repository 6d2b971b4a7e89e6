/*
 * Indexed access to a sequence of MotcleSelectOptions, by count and position.
 */
package net.ixsavex.basedefiches.selection;

public interface MotcleSelectOptionsList {

    public int getMotcleSelectOptionsCount();

    public MotcleSelectOptions getMotcleSelectOptions(int idx);

}
