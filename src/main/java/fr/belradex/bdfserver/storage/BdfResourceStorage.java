package fr.belradex.bdfserver.storage;


import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.MimeTypeResolver;

/**
 * Resources of the base (css, js, theme, icons, logos), found by type and path. The inner
 * resources (icons, logo) are the resources of type 11 of their name.
 */
public interface BdfResourceStorage extends InnerResourceStorage {

    public MimeTypeResolver getMimeTypeResolver();

    public boolean containsBdfResource(short resourceType, String resourcePath);

    public DocStream getBdfResourceDocStream(short resourceType, String resourcePath);

    public Class getDefaultBdfResourceReferenceClass(short resourceType);

}
