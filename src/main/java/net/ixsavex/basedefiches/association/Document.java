package net.ixsavex.basedefiches.association;

import net.ixsavex.basedefiches.SubsetItem;

/**
 * Document est associé à un id et regroupe des versions qui ne diffèrent
 * que par la composante extension de leur noms.
 *
 *
 */
public interface Document extends SubsetItem {

    public DocumentSubset getDocumentSubset();

    public String getBasename();

    public int getVersionCount();

    /**
     * The index runs from 0 to getVersionCount() - 1.
     */
    public Version getVersion(int versionIndex);

    /**
     * Returns null when no version has this extension; getOrCreateVersion relies on that.
     */
    public Version getVersionByExtension(String extension);

}
