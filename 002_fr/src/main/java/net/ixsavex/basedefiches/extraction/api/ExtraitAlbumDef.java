package net.ixsavex.basedefiches.extraction.api;

import net.ixsavex.basedefiches.selection.IllustrationSelectOptionsList;

/**
 * Illustrations à inclure dans les extraits
 *
 */
public interface ExtraitAlbumDef {

    public String getExtraitName(); // Nom de l'extrait (cad reprendre le nom de l'extrait)

    public String getTagName(); // Nom du type d'extrait

    /**
     * Never null on a def built by ExtraitAlbumDefBuilder, which refuses to build without a
     * filter.
     */
    public IllustrationFilter getIllustrationFilter();

    public IllustrationSelectOptionsList getIllustrationSelectOptionsList();

}
