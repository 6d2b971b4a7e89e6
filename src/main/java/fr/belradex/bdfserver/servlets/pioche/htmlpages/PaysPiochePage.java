/*
 * Renders the country pick page. The constructor only hands the parameters to the base class, and
 * handleResponse prepares the response and then prints the shared "pioche" template to the page
 * writer. While printing, the template engine calls getText back for each placeholder key, and the
 * values come from the request parameters, the inherited localization helpers and getSelectSize.
 */
package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.templates.TemplateSource;
import net.ixsavex.util.templates.TemplatesUtils;
import net.ixsavex.util.text.StringUtils;

/**
 * Pioche page for countries. It mirrors the language page: no subsets, no variables, and the same
 * "pioche_iso" script, differing only in category and title.
 */
public class PaysPiochePage extends PiocheHtmlPage implements TemplateSource {

    public PaysPiochePage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        TemplatesUtils.printTemplate(getPrintWriter(), ServletCommons.getTemplateInputStream("pioche"), this);
    }

    public String getText(String key) {
        if (key.equals("CATEGORY")) {
            // Category code 7 is converted through PiocheParameters, as on the language page,
            // which uses 6.
            return PiocheParameters.categoryToString((short) 7);
        } else if (key.equals("SUBSETS")) {
            // Empty because this page is not tied to any subset.
            return "";
        } else if (key.equals("APPELANT")) {
            return piocheResponseParameters.getAppelant();
        } else if (key.equals("LIMITE")) {
            return String.valueOf(piocheResponseParameters.getLimite());
        } else if (key.equals("JAVASCRIPT")) {
            return "pioche_iso";
        } else if (key.equals("NORESULT")) {
            return StringUtils.escapeDoubleQuote(getLocalization("pioche_info_aucunresultat"));
        } else if (key.equals("VARIABLES")) {
            return "";
        } else if (key.equals("SELECTSIZE")) {
            // A limit of 1 gives "2"; any other limit, such as 10, gives "10".
            return getSelectSize();
        } else if (key.equals("TITRE")) {
            return getEscapedLocalization("pioche_title_pays", null);
        } else {
            // Unknown keys fall back to the escaped localization of the key itself.
            return getEscapedLocalization(key, null);
        }
    }

}
