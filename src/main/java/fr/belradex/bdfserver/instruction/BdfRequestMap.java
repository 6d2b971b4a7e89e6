/*
 * Wraps the raw servlet request through CommandRequestMap and adds accessors for the page
 * parameter. SessionParameters takes a snapshot of the session-related values. These come from
 * plain request parameters, or from the root element's attributes when the request carries an XML
 * document. In the document case only the three identity values are read, so the screen width
 * stays 0 and jQuery stays off.
 */
package fr.belradex.bdfserver.instruction;

import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.CommandRequestMap;
import net.ixsavex.util.servlets.MultiPartParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * La classe <code>BdfRequestMap</code> encapsule la requête brute.
 */
public class BdfRequestMap extends CommandRequestMap implements RequestMap {

    public final static String BDF_IDSPHERE_PARAMETER = "bdf-idsphere";
    public final static String BDF_SPHERE_PARAMETER = "bdf-sphere";
    public final static String BDF_PASSWORD_PARAMETER = "bdf-password";
    public final static String PAGE_PARAMETER = "page";
    public final static String BDF_SCREENWIDTH_PARAMETER = "bdf-screenwidth";
    public final static String BDF_JQUERY_PARAMETER = "bdf-jquery";

    public BdfRequestMap(HttpServletRequest request, MultiPartParser multiPartParser) {
        super(request, multiPartParser);
    }

    public boolean isPageDefined() {
        return (getParameter(PAGE_PARAMETER) != null);
    }

    public String getPageParameter() {
        return getParameter(PAGE_PARAMETER);
    }

    /**
     * Each call builds a new snapshot, read from the request at that moment.
     */
    public SessionParameters getSessionParameters() {
        return new SessionParameters();
    }

    /**
     * Non-static inner class, so it reads getDocument and the request field of the enclosing map.
     */
    public class SessionParameters {

        String bdfIdsphere;
        String bdfSphere;
        String bdfPassword;
        short screenWidth = 0;
        boolean withJQuery;

        SessionParameters() {
            // The presence of a document selects the source of every value below.
            Document document = getDocument();
            if (document == null) {
                bdfIdsphere = request.getParameter(BDF_IDSPHERE_PARAMETER);
                bdfSphere = request.getParameter(BDF_SPHERE_PARAMETER);
                bdfPassword = request.getParameter(BDF_PASSWORD_PARAMETER);
                // Both are optional: a missing or unreadable width stays 0, jQuery is on with "1" only.
                try {
                    // Short.parseShort throws NumberFormatException on null, so an absent width
                    // also ends in the empty catch. A value above 32767 fails the same way and
                    // leaves 0.
                    screenWidth = Short.parseShort(request.getParameter(BDF_SCREENWIDTH_PARAMETER));
                } catch (NumberFormatException nfe) {
                }
                withJQuery = "1".equals(request.getParameter(BDF_JQUERY_PARAMETER));
            } else {
                // A DOM attribute that is absent reads as an empty string. Each empty value is
                // turned into null so that it matches the request-parameter case.
                Element root = document.getDocumentElement();
                bdfIdsphere = root.getAttribute(BDF_IDSPHERE_PARAMETER);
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

        public short getScreenWidth() {
            return screenWidth;
        }

        public boolean isWithJQuery() {
            return withJQuery;
        }

    }

}
