/*
 * Prints a table of comparison results. The constructor takes a list of ComparaisonItem from the
 * "Comparaison" parameter and a language code from "Lang". Each row shows the item's motcle id and
 * its label in that language, followed by the same two cells for the other motcle when there is
 * one.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.tools.thesaurus.ComparaisonItem;

public class ComparaisonPage extends ThesaurusHtmlPage {


    private List comparaisonList;
    private int lang;

    public ComparaisonPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        comparaisonList = (List)responseParameters.getParameter("Comparaison");
        // If "Lang" is absent, unboxing the null Integer throws NullPointerException here, at
        // construction.
        lang = ((Integer)responseParameters.getParameter("Lang")).intValue();
    }

    @Override
    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        startTable();
        Iterator it = comparaisonList.iterator();
        while (it.hasNext()) {
            ComparaisonItem comparaisonItem = (ComparaisonItem) it.next();
            Motcle m = comparaisonItem.getMotcle();
            startRow();
            startCell();
            append(String.valueOf(m.getIdths()));
            endCell();
            startCell();
            // The label can be null when the motcle has no label for this language; the cell is
            // then left empty.
            String lib = m.getLibelleString(lang, false);
            if (lib != null) {
                // Label text is escaped before output, while the id cells are appended as they
                // are.
                escape(String.valueOf(lib));
            }
            endCell();
            Motcle mm = comparaisonItem.getOtherMotcle();
            // Items without another motcle produce rows of two cells instead of four, so rows in
            // the table can differ in width.
            if (mm != null) {
                startCell();
                append(String.valueOf(mm.getIdths()));
                endCell();
                startCell();
                lib = mm.getLibelleString(lang, false);
                if (lib != null) {
                    escape(String.valueOf(lib));
                }
                endCell();
            }
            endRow();
        }
        endTable();
        end();
    }

}
