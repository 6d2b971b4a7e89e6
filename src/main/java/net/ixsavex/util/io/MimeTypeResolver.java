package net.ixsavex.util.io;

public interface MimeTypeResolver {

    /**
     * The mime type of a file from its name (its extension).
     */
    public String getMimeTypeFromFileName(String fileName);

}
