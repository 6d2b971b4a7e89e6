/*
 * Turns "bdf:" URIs into CssSource objects for the CSS parser, and returns null when nothing
 * matches. getBdfCssSource sends "bdf:_etc_/" and "bdf:_var_/" URIs to files supplied by the
 * transformation manager, wrapped in FileBdfCssSource. It sends any other "bdf:" URI to an entry
 * in the BDF resource storage, wrapped in the nested BdfResourceCssSource. Both kinds of source
 * pass "bdf:" @import URIs back to getBdfCssSource, so imports can move between files and storage.
 */
package fr.belradex.bdfserver.xsltfactory.odcss;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.storage.BdfResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import net.ixsavex.opendocument.css.parse.CssSource;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.DocStream;

public class BdfCssSourceUtils {

    private final static String ETC_BDF_DIR = "bdf:_etc_/";
    private final static String VAR_BDF_DIR = "bdf:_var_/";
    private final static String BDF_PROTOCOL = "bdf:";

    /**
     * This only tests the prefix; a null uri throws a NullPointerException.
     */
    public static boolean isBdfCssSource(String uri) {
        return uri.startsWith(BDF_PROTOCOL);
    }

    public static CssSource getBdfCssSource(String uri, BdfServer bdfServer) {
        if (!isBdfCssSource(uri)) {
            return null;
        }
        // The two directory prefixes are tested before the bare protocol because both also start
        // with "bdf:". For example, "bdf:_etc_/css/a.css" gives the path "css/a.css".
        if (uri.startsWith(ETC_BDF_DIR)) {
            String path = uri.substring(ETC_BDF_DIR.length());
            File etcCommonsFile = bdfServer.getTransformationManager().getEtcCommonsFile(path);
            // A missing file or a directory yields null rather than a source that would fail when
            // it is read.
            if ((!etcCommonsFile.exists()) || (etcCommonsFile.isDirectory())) { 
                return null;
            }
            // The base URI is kept so that the file, and any file it imports, reports a URI under
            // the same "bdf:" directory.
            return new FileBdfCssSource(getBaseUri(uri), etcCommonsFile, bdfServer);         
        }
        if (uri.startsWith(VAR_BDF_DIR)) {
            String path = uri.substring(VAR_BDF_DIR.length());
            File varCommonsFile = bdfServer.getTransformationManager().getVarCommonsFile(path);
            if ((!varCommonsFile.exists()) || (varCommonsFile.isDirectory())) { 
                return null;
            }
            return new FileBdfCssSource(getBaseUri(uri), varCommonsFile, bdfServer);         
        }
        String path = uri.substring(BDF_PROTOCOL.length());
        // Existence is checked here so that getReader can treat a missing stream as impossible.
        // The same (short) 10 is passed in getReader, and the two must match.
        boolean exists = BdfResourceUtils.containsBdfResource(bdfServer.getBdfResourceStorage(), (short) 10, path, true);
        if (!exists) {
            return null;
        }
        return new BdfResourceCssSource(path, bdfServer);
    }
    
    /**
     * Returns the URI up to and including its last slash, e.g. "bdf:_var_/css/a.css" gives
     * "bdf:_var_/css/". Both callers pass URIs that contain a slash from their prefix.
     */
    private static String getBaseUri(String uri) {
        int idx = uri.lastIndexOf('/');
        if (idx == -1) {
            return "";
        }
        return uri.substring(0, idx + 1);
    }


    /**
     * CSS source read from BDF resource storage, where resourcePath is the URI with "bdf:"
     * removed.
     */
    private static class BdfResourceCssSource implements CssSource {

        private BdfServer bdfServer;
        private String resourcePath;

        private BdfResourceCssSource(String resourcePath, BdfServer bdfServer) {
            this.resourcePath = resourcePath;
            this.bdfServer = bdfServer;
        }

        @Override
        public Reader getReader() throws IOException {
            // The stream is decoded as UTF-8. An IOException raised while opening or decoding is
            // rethrown wrapped in InternalResourceException.
            try {
                DocStream docStream = BdfResourceUtils.getBdfResourceDocStream(bdfServer.getBdfResourceStorage(), (short) 10, resourcePath);
                // A null stream should not happen, because getBdfCssSource confirmed the resource
                // exists before creating this source.
                if (docStream == null) {
                    throw new ShouldNotOccurException("test of " + resourcePath + " done before");
                }
                return new InputStreamReader(docStream.getInputStream(), "UTF-8");
            } catch (IOException ioe) {
                throw new InternalResourceException(ioe);
            }
        }

        @Override
        public CssSource getImportCssSource(String importUri) {
            // Only "bdf:" URIs ending in ".css" are followed, so a relative import from a storage
            // resource resolves to null.
            if ((importUri.startsWith("bdf:")) && (importUri.endsWith(".css"))) {
                return BdfCssSourceUtils.getBdfCssSource(importUri, bdfServer);
            }
            return null;
        }

        /**
         * Rebuilds the URI this source came from, e.g. the path "css/a.css" gives "bdf:css/a.css".
         */
        public String getCssSourceURI() {
            return "bdf:" + resourcePath;
        }

    }

}
