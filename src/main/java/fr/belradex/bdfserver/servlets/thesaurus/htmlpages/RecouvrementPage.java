/*
 * Renders the recouvrement list from the response parameters as a single HTML table. Each
 * RecouvrementUnit produces a group of rows, one for each of its MotcleItem entries. The unit's
 * own motcle label and count fill the first two cells only on the group's first row. Every row
 * then shows the item's motcle, its count, the size of its common set, the unit's label and count
 * again, and one link per AbregeFiche in that set. Each link goes to the fiche-indexation page of
 * the Saisie servlet and opens in the "_New" window.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.tools.thesaurus.RecouvrementUnit;

public class RecouvrementPage extends ThesaurusHtmlPage {

    private int lang;
    private List recouvrementList;

    public RecouvrementPage(ThesaurusResponseParameters pageParam) {
        super(pageParam);
        // The elements are used as RecouvrementUnit objects, and the cast happens one element at a
        // time in handleResponse.
        recouvrementList = (List) pageParam.getParameter("Recouvrement");
        // The value is unboxed at once, so the "Lang" parameter has to be present as an Integer
        // when the page is built.
        lang = ((Integer) pageParam.getParameter("Lang")).intValue();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startTable();
        for (RecouvrementUnit unit : (List<RecouvrementUnit>) recouvrementList) {
            Motcle motcle = unit.getMotcle();
            String motclelibelle = motcle.getLibelleString(lang, false);
            int count = unit.getStatCount();
            List motcleList = unit.getMotcleList();
            // Marks the group's first row, which is the only row that gets the unit's label and
            // count in its first two cells.
            boolean first = true;
            // The separators are already written as "&amp;" because the URL goes into an HTML
            // attribute. The fiche parameter string is appended after the trailing "&amp;".
            String specialBaseUrl = "Saisie?thesaurus=" + motcle.getThesaurus().getSubsetKey().getSubsetName() + "&amp;page=" + "fiche-indexation" + "&amp;";
            for (RecouvrementUnit.MotcleItem item : (List<RecouvrementUnit.MotcleItem>) motcleList) {
                Motcle item_motcle = item.getMotcle();
                int item_count = item.getStatCount();
                Set set = item.getCommonSet();
                startRow();
                if (first) {
                    startCell();
                    escape(motclelibelle);
                    endCell();
                    startCell();
                    append(String.valueOf(count));
                    endCell();
                    first = false;
                } else {
                    // Empty cells keep the same column count as the first row, so the later cells
                    // stay under their headers.
                    startCell();
                    endCell();
                    startCell();
                    endCell();
                }
                startCell();
                escape(item_motcle.getLibelleString(lang, false));
                endCell();
                startCell();
                append(String.valueOf(item_count));
                endCell();
                startCell();
                append(String.valueOf(set.size()));
                endCell();
                startCell();
                escape(motclelibelle);
                endCell();
                startCell();
                append(String.valueOf(count));
                endCell();
                startCell();
                // Each fiche becomes link text of the form corpusName-idcorpus, preceded by a
                // space. An empty common set leaves the cell empty.
                for (AbregeFiche abregefiche : (Set<AbregeFiche>) set) {
                    space();
                    String requestParameter = RequestUtils.toParameterString(abregefiche);
                    String ficheUrl = specialBaseUrl + requestParameter;
                    startA(ficheUrl, "_New");
                    append(abregefiche.getCorpus().getSubsetKey().getSubsetName());
                    append("-");
                    append(String.valueOf(abregefiche.getIdcorpus()));
                    endA();
                }
                endCell();
                endRow();
            }
        }
        endTable();
        end();
    }

}
