package fr.belradex.bdfserver.storage;

import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.docstream.ClassResourceDocStream;

/**
 * Lookups of a resource in the storage, then among the default resources that stand beside the
 * default reference class of its type.
 */
public class BdfResourceUtils {

    private BdfResourceUtils() {
    }

    /**
     * With withDefault false, only the storage is looked at.
     */
    public static boolean containsBdfResource(BdfResourceStorage bdfResourceStorage, short resourceType, String resourcePath, boolean withDefault) {
        if (bdfResourceStorage.containsBdfResource(resourceType, resourcePath)) {
            return true;
        }
        if (!withDefault) {
            return false;
        }
        Class referenceClass = bdfResourceStorage.getDefaultBdfResourceReferenceClass(resourceType);
        return ((referenceClass != null) && (referenceClass.getResource(resourcePath) != null));
    }

    /**
     * Null when neither the storage nor the default resources hold the path.
     */
    public static DocStream getBdfResourceDocStream(BdfResourceStorage bdfResourceStorage, short resourceType, String resourcePath) {
        DocStream docStream = bdfResourceStorage.getBdfResourceDocStream(resourceType, resourcePath);
        if (docStream != null) {
            return docStream;
        }
        Class referenceClass = bdfResourceStorage.getDefaultBdfResourceReferenceClass(resourceType);
        if (referenceClass == null) {
            return null;
        }
        ClassResourceDocStream classResourceDocStream = ClassResourceDocStream.newInstance(referenceClass, resourcePath);
        if (classResourceDocStream != null) {
            classResourceDocStream.setMimeType(bdfResourceStorage.getMimeTypeResolver().getMimeTypeFromFileName(resourcePath));
            classResourceDocStream.setCharset("UTF-8");
        }
        return classResourceDocStream;
    }

}
