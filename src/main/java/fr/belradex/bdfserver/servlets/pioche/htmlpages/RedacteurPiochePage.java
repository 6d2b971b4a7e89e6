/*
 * Renders the redacteur pick page. The constructor reads the default sphere from the request
 * param, and handleResponse prepares the response and then prints the shared "pioche" template.
 * While printing, the template engine calls getText back for each placeholder key. Most keys map
 * to fixed strings or to request values, and VARIABLES is the only key whose output depends on
 * defaultSphereKey.
 */
package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.templates.TemplateSource;
import net.ixsavex.util.templates.TemplatesUtils;
import net.ixsavex.util.text.StringUtils;

/**
 * Pioche page for picking redacteurs. The request param, when set, gives the default sphere.
 */
public class RedacteurPiochePage extends PiocheHtmlPage implements TemplateSource {

    /**
     * Null when the request carries no param; only its subset name is read, and only for
     * VARIABLES.
     */
    SubsetKey defaultSphereKey;

    public RedacteurPiochePage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
        // The param must be a SubsetKey or null; any other type makes this cast throw.
        defaultSphereKey = (SubsetKey) piocheResponseParameters.getParam();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        TemplatesUtils.printTemplate(getPrintWriter(), ServletCommons.getTemplateInputStream("pioche"), this);
    }

    public String getText(String key) {
        if (key.equals("CATEGORY")) {
            // Category code 3 goes through SubsetKey, the same route the fiche (1) and motcle (2)
            // pages use.
            return SubsetKey.categoryToString((short) 3);
        } else if (key.equals("SUBSETS")) {
            // Empty because this page gets no subset list, unlike the fiche and motcle pages.
            return "";
        } else if (key.equals("APPELANT")) {
            return piocheResponseParameters.getAppelant();
        } else if (key.equals("LIMITE")) {
            return String.valueOf(piocheResponseParameters.getLimite());
        } else if (key.equals("JAVASCRIPT")) {
            return "pioche_redacteur";
        } else if (key.equals("NORESULT")) {
            return StringUtils.escapeDoubleQuote(getLocalization("pioche_info_aucunresultat"));
        } else if (key.equals("VARIABLES")) {
            // Emits a line like var defaultSphere = "x";. With no default sphere, the value is the
            // empty string "".
            StringBuffer buf = new StringBuffer();
            buf.append("var defaultSphere = \"");
            // Without a default sphere, nothing is written between the quotes, so the line still
            // parses as an empty string.
            if (defaultSphereKey != null) {
                buf.append(defaultSphereKey.getSubsetName());
            }
            buf.append("\";\n");
            return buf.toString();
        } else if (key.equals("SELECTSIZE")) {
            // A limit of 1 gives "2"; other limits, such as 20, pass through as "20".
            return getSelectSize();
        } else if (key.equals("TITRE")) {
            return getEscapedLocalization("pioche_title_redacteur", null);
        } else {
            // Any unmatched key, including ones this page does not use, is looked up as a
            // localization key and escaped.
            return getEscapedLocalization(key, null);
        }
    }

}
