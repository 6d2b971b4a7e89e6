/*
 * Lists language or country entries, chosen by the obj.string parameter, in a two-column table of
 * key and value under a localized heading.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.langinteger.LangIntegerLocalisation;

public class ISOPage extends AffichageHtmlPage {

    SortedMap localisationMap;
    String titleKey;

    public ISOPage(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
        // Only the values languages and countries set the map and the title key, and each map is
        // built for the format locale.
        String command = (String) bdfParameters.getParameter("obj.string");
        if (command.equals("languages")) {
            this.localisationMap = LangIntegerLocalisation.getLanguageMap(formatLocale);
            titleKey = "global_subset_langue";
        } else if (command.equals("countries")) {
            this.localisationMap = LangIntegerLocalisation.getCountryMap(formatLocale);
            titleKey = "global_subset_pays";
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printH1WithIcon(titleKey, titleKey, "..");
        startTable();
        // Rows follow the sorted map's key order, each showing the entry key and then its value,
        // both escaped.
        Iterator iter = localisationMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            startRow();
            startCell();
            escape((String) entry.getKey());
            endCell();
            startCell();
            escape((String) entry.getValue());
            endCell();
            endRow();
        }
        endTable();
        end();
    }

    /**
     * The page title uses the same localization key as the h1 heading.
     */
    @Override
    public String getTitle() {
        return getLocalization(titleKey);
    }
}
