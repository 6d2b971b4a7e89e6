package fr.belradex.bdfserver.request;

import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.servlets.CommandRequestMap;
import net.ixsavex.util.xml.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * La classe <code>BdfRequestMap</code> encapsule la requête brute.
 */
public class BdfRequestMap extends CommandRequestMap {

    public final static String BDF_IDSPHERE_PARAMETER = "bdf-idsphere";
    public final static String BDF_SPHERE_PARAMETER = "bdf-sphere";
    public final static String BDF_PASSWORD_PARAMETER = "bdf-password";

    public BdfRequestMap(HttpServletRequest request) {
        super(request);
    }

    public BdfRequestMap(HttpServletRequest request, boolean xmlInit, boolean multiPartInit) throws XMLException {
        super(request, xmlInit, multiPartInit);
    }

    /**
     * Builds a new object on each call, reading the values again.
     */
    public SessionParameters getSessionParameters() {
        return new SessionParameters();
    }

    public class SessionParameters {

        String bdfIdsphere;
        String bdfSphere;
        String bdfPassword;

        /**
         * Without an XML document the values come from request parameters; otherwise from
         * attributes on the root element.
         */
        SessionParameters() {
            Document document = getDocument();
            if (document == null) {
                bdfIdsphere = request.getParameter(BDF_IDSPHERE_PARAMETER);
                bdfSphere = request.getParameter(BDF_SPHERE_PARAMETER);
                bdfPassword = request.getParameter(BDF_PASSWORD_PARAMETER);
            } else {
                Element root = document.getDocumentElement();
                bdfIdsphere = root.getAttribute(BDF_IDSPHERE_PARAMETER);
                // getAttribute gives an empty string for a missing attribute. Mapping it to null
                // makes both sources report absence the same way, though an empty request
                // parameter stays empty.
                if (bdfIdsphere.length() == 0) {
                    bdfIdsphere = null;
                }
                bdfSphere = root.getAttribute(BDF_SPHERE_PARAMETER);
                if (bdfSphere.length() == 0) {
                    bdfSphere = null;
                }
                bdfPassword = root.getAttribute(BDF_PASSWORD_PARAMETER);
                if (bdfPassword.length() == 0) {
                    bdfPassword = null;
                }
            }
        }

        public String getBdfIdsphere() {
            return bdfIdsphere;
        }

        public String getBdfSphere() {
            return bdfSphere;
        }

        public String getBdfPassword() {
            return bdfPassword;
        }

    }

}
