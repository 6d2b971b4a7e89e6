/*
 * Renders the whole thesaurus as nested HTML lists: a heading with its title in the working
 * language, the response message, then printMotcleList walking the tree from the first level. Each
 * motcle is a link to ACTION with its request parameters, showing its idalpha and then its libelle
 * in the thesaurus language.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Page code 8: the tree of the motcles of the thesaurus, each one a link to its page.
 */
public class ThesaurusPage extends ThesaurusHtmlPage {

    public ThesaurusPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startH1();
        escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
        endH1();
        printMessage();
        printMotcleList(thesaurus.getFirstLevelList());
        end();
    }

    private void printMotcleList(MotcleList motcleList) {
        int count = motcleList.getMotcleCount();
        // An empty level writes nothing, so leaves get no empty list.
        if (count == 0) {
            return;
        }
        startUl();
        for (int i = 0; i < count; i++) {
            Motcle current = motcleList.getMotcle(i);
            startLi();
            startP();
            startA(ACTION + "?" + RequestUtils.toParameterString(current));
            // The idalpha is optional; the space separates it from the libelle.
            if (current.getIdalpha() != null) {
                escape(current.getIdalpha());
                append(" ");
            }
            String libelle = current.getLibelleString(thesaurusLangInteger, true);
            if (libelle != null) {
                escape(libelle);
            }
            endA();
            endP();
            // The children are written inside this item, before it closes, so the HTML nesting
            // follows the tree.
            printMotcleList(current.getChildList());
            endLi();
        }
        endUl();
    }

}
