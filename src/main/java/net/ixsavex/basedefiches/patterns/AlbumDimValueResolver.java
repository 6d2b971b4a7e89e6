package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the arguments album (name of the album) and dim (name of the dimension). An unknown argument gives back its placeholder.
 */
public class AlbumDimValueResolver implements ValueResolver {

    private final AlbumDim albumDim;

    public AlbumDimValueResolver(AlbumDim albumDim) {
        this.albumDim = albumDim;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("album")) {
            return albumDim.getAlbumMetadata().getAlbum().getSubsetKey().getSubsetName();
        }
        if (name.equals("dim")) {
            return albumDim.getName();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
