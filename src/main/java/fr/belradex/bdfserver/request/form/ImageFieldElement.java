package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.album.Album;

/**
 * Image field: its src, alt and title subfields, the base url of relative sources, and the album
 * from which an illustration may be chosen (null when none).
 */
public interface ImageFieldElement extends ImageSubfieldsElement {

    public String getBaseUrl();

    public Album getAlbum();

    public boolean isWithSubfields();

    public boolean isSrcAlwaysEditable();

}
