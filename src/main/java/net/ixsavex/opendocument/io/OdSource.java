package net.ixsavex.opendocument.io;

/**
 * Data of a file put in an OpenDocument archive (a picture of a PictureProvider).
 */
public interface OdSource {

}
