/*
 * Album include element that keeps its illustrations in insertion order and serves them by index
 * through the AlbumIncludeElement interface.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.AlbumIncludeElement;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultAlbumIncludeElement extends AbstractIncludeElement implements AlbumIncludeElement {

    private final List<Illustration> illustrationList = new ArrayList<Illustration>();

    public DefaultAlbumIncludeElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public int getIllustrationCount() {
        return illustrationList.size();
    }

    @Override
    public Illustration getIllustration(int index) {
        // An index outside 0 to getIllustrationCount() minus one makes the list throw
        // IndexOutOfBoundsException.
        return illustrationList.get(index);
    }

    /**
     * Appends with no check for duplicates; AlbumIncludeElementBuilder calls it once per
     * illustration that passes its weight test.
     */
    public void addIllustration(Illustration illustration) {
        illustrationList.add(illustration);
    }

}
