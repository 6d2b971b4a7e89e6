/*
 * Defines a supplier of a list of pictures, each pairing an href with an OdSource.
 */
package net.ixsavex.opendocument.io;

import java.util.List;

public interface PictureProvider {

    public List<Picture> getPictureList();


    static public interface Picture {

        public String getHref();

        public OdSource getOdSource();

    }

}
