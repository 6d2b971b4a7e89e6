/*
 * Include element that exposes a count of illustrations and fetches each one by index.
 */
package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.album.Illustration;

public interface AlbumIncludeElement extends IncludeElement {

    public int getIllustrationCount();

    public Illustration getIllustration(int index);

}
