package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the argument album (name of the album). An unknown argument gives back its placeholder.
 */
public class AlbumValueResolver implements ValueResolver {

    private final Album album;

    public AlbumValueResolver(Album album) {
        this.album = album;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("album")) {
            return album.getSubsetKey().getSubsetName();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
