/*
 * Exposes a counted list of IllustrationSelectOptions, each read back by its index.
 */
package net.ixsavex.basedefiches.selection;

public interface IllustrationSelectOptionsList {

    public int getIllustrationSelectOptionsCount();

    public IllustrationSelectOptions getIllustrationSelectOptions(int idx);

}
