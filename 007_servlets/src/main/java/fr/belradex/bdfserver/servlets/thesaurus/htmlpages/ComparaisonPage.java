/*
 * Renders a comparison as an HTML table with one row per ComparaisonItem. Each row shows the
 * motcle's idths and label, followed by the other motcle's idths and label when the item has one.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdf.thesaurus.comparaison.ComparaisonItem;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;

public class ComparaisonPage extends ThesaurusHtmlPage {

    /**
     * Taken from the "Comparaison" response parameter; each element is cast to ComparaisonItem
     * when printed.
     */
    private List comparaisonList;
    private int lang;

    public ComparaisonPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        comparaisonList = (List) responseParameters.getParameter("Comparaison");
        // The cast unboxes an Integer, so a missing "Lang" parameter throws a NullPointerException
        // here, before any output is written.
        lang = (Integer) responseParameters.getParameter("Lang");
    }

    @Override
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startTable();
        Iterator it = comparaisonList.iterator();
        while (it.hasNext()) {
            ComparaisonItem item = (ComparaisonItem) it.next();
            Motcle motcle = item.getMotcle();
            startRow();
            startCell();
            append(String.valueOf(motcle.getIdths()));
            endCell();
            startCell();
            // A null label leaves its cell empty, while the cell itself is still written so the
            // columns stay aligned.
            String lib = motcle.getLibelleString(lang, false);
            if (lib != null) {
                escape(String.valueOf(lib));
            }
            endCell();
            Motcle other = item.getOtherMotcle();
            // Items without another motcle produce two-cell rows instead of four. For example, an
            // unmatched motcle yields only its idths and label.
            if (other != null) {
                startCell();
                append(String.valueOf(other.getIdths()));
                endCell();
                startCell();
                String otherlib = other.getLibelleString(lang, false);
                if (otherlib != null) {
                    escape(String.valueOf(otherlib));
                }
                endCell();
            }
            endRow();
        }
        endTable();
        end();
    }

}
