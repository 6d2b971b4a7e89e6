package fr.belradex.bdfserver.storage;

import java.io.IOException;
import java.io.InputStream;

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

    public void saveBdfResource(short resourceType, String resourcePath, InputStream in) throws IOException;

    public Class getDefaultBdfResourceReferenceClass(short resourceType);

    public void setDefaultBdfResourceReferenceClass(short resourceType, Class referenceClass);

    public BdfResourceList getVarBdfResourceList();

    public BdfResourceList getEtcBdfResourceList();

}
