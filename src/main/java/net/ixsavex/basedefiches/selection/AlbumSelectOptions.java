/*
 * Holds two optional album filters, an array of album keys and an array of dimension names, each
 * null when not given.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.SubsetKey;

public class AlbumSelectOptions {

    private SubsetKey[] albumKeyArray;
    private String[] albumDimNameArray;

    public AlbumSelectOptions() {
    }

    public SubsetKey[] getAlbumKeyArray() {
        return albumKeyArray;
    }

    public void setAlbumKeyArray(SubsetKey[] albumKeyArray) {
        this.albumKeyArray = albumKeyArray;
    }

    public String[] getAlbumDimNameArray() {
        return albumDimNameArray;
    }

    public void setAlbumDimNameArray(String[] albumDimNameArray) {
        this.albumDimNameArray = albumDimNameArray;
    }

    /**
     * Permet de voir si des options sont données (dans les faits, soit albumKeyArray soit albumDimNameArray)
     */
    public boolean containsOption() {
        // Only null counts as absent, so an empty array still reports an option.
        if (albumKeyArray != null) {
            return true;
        }
        if (albumDimNameArray != null) {
            return true;
        }
        return false;
    }
}
