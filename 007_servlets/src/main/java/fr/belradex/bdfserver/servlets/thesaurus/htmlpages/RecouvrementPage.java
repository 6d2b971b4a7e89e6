/*
 * Renders an HTML table from the "Recouvrement" list of RecouvrementUnit objects in the response
 * parameters, using the "Lang" integer to pick each keyword's label. Each unit produces one row
 * per entry of its keyword list, and its own label and count fill the first two cells only in the
 * first of those rows. Every row then shows the other keyword, its count, the size of the shared
 * fiche set, the unit's label and count again, and one link per shared fiche. Both parameters are
 * read once in the constructor, so printResponse relies on them being present with those types.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdf.thesaurus.recouvrement.RecouvrementUnit;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;

public class RecouvrementPage extends ThesaurusHtmlPage {
    
    /**
     * Language integer used for every label lookup; it is unboxed from the "Lang" parameter, so a
     * missing value throws in the constructor.
     */
    private int lang;
    /**
     * Raw list whose elements printResponse casts to RecouvrementUnit.
     */
    private List recouvrementList;
    
    public RecouvrementPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        recouvrementList = (List) responseParameters.getParameter("Recouvrement");
        lang = (Integer) responseParameters.getParameter("Lang");
    }
    
    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startTable();
        Iterator recouvrementIt = recouvrementList.iterator();
        while (recouvrementIt.hasNext()) {
            RecouvrementUnit recouvrementUnit = (RecouvrementUnit) recouvrementIt.next();
            Motcle motcle = recouvrementUnit.getMotcle();
            String lib = motcle.getLibelleString(lang, false);
            int statCount = recouvrementUnit.getStatCount();
            List motcleList = recouvrementUnit.getMotcleList();
            // Stays true until the unit's first row is written, so the unit's label and count head
            // its group once; a unit with an empty keyword list writes no row at all.
            boolean premier = true;
            // The href already ends with "&amp;", so the fiche parameter string can be appended
            // directly for each link below. The ampersands are escaped because the value goes into
            // an HTML attribute.
            String href = new StringBuffer().append("Saisie?thesaurus=").append(motcle.getThesaurus().getSubsetKey().getSubId()).append("&amp;page=").append("indexation").append("&amp;").toString();
            Iterator motcleIt = motcleList.iterator();
            while (motcleIt.hasNext()) {
                RecouvrementUnit.MotcleItem other = (RecouvrementUnit.MotcleItem) motcleIt.next();
                Motcle otherMotcle = other.getMotcle();
                int otherStat = other.getStatCount();
                Set commonSet = other.getCommonSet();

                startRow();
                if (premier) {
                    startCell();
                    escape(lib);
                    endCell();
                    startCell();
                    append(String.valueOf(statCount));
                    endCell();
                    premier = false;
                } else {
                    startCell();
                    endCell();
                    startCell();
                    endCell();
                }
                startCell();
                escape(otherMotcle.getLibelleString(lang, false));
                endCell();
                startCell();
                append(String.valueOf(otherStat));
                endCell();
                startCell();
                // Number of fiches the two keywords share, taken as the size of the common set.
                append(String.valueOf(commonSet.size()));
                endCell();
                startCell();
                escape(lib);
                endCell();
                startCell();
                append(String.valueOf(statCount));
                endCell();
                startCell();
                // Each link text is the corpus subId, a dash and the fiche's idcorpus, so fiche 12
                // of corpus "abc" shows "abc-12"; space() keeps the links apart.
                Iterator commonIt = commonSet.iterator();
                while (commonIt.hasNext()) {
                    AbregeFiche abregeFiche = (AbregeFiche) commonIt.next();
                    space();
                    // The fiche's parameter string goes straight after the trailing "&amp;" of
                    // href, and the link opens in the "_New" target.
                    startA(new StringBuffer().append(href).append(RequestUtils.toParameterString(abregeFiche)).toString(), "_New");
                    Corpus corpus = abregeFiche.getCorpus();
                    append(corpus.getSubsetKey().getSubId());
                    append("-");
                    append(String.valueOf(abregeFiche.getIdcorpus()));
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
