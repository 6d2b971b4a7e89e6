/*
 * Renders the HTML page shown after a send succeeds: a done message chosen by send type, a
 * reminder, then a nested list of what was sent and to whom. The send type picks the item section:
 * type 3 lists every fiche of the user's sorted list grouped by corpus, type 1 lists the single
 * fiche from the response parameters, and any other type lists the fiche set, or a "no fiche" line
 * when the set is absent or empty. A recipients section always follows, and one outer list wraps
 * both sections, so its open and close calls must stay paired around them.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sphere.Redacteur;

public class ConfirmationPage extends EnvoiHtmlPage {


    public ConfirmationPage(EnvoiResponseParameters p) {
        super(p);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendP(null, getDoneKey());
        appendP(null, "envoi_msg_rappel");
        startUl();
        // Compilation sends cover the whole current sorted list, so the items come from the user
        // rather than from the response parameters.
        if (typeEnvoi == 3) {
            startLi();
            appendP(null, "envoi_msg_rpcompil");
            startUl();
            AbregeFicheSortedList fichelist = bdfUser.getAbregeFicheSortedList();
            for (int i = 0; i < fichelist.getCorpusCount(); i++) {
                Corpus corpus = fichelist.getCorpus(i);
                SubsetItemList corpusList = fichelist.getCorpusAbregeFicheList(i);
                startLi();
                startH3();
                // Corpus titles are rendered in the working language, and escape keeps the text
                // from being read as markup.
                escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                endH3();
                startUl();
                int n = corpusList.getSubsetItemCount();
                for (int j = 0; j < n; j++) {
                    AbregeFiche abregeFiche = (AbregeFiche) corpusList.getSubsetItem(j);
                    startLi();
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                    endLi();
                }
                endUl();
                endLi();
            }
            endUl();
            endLi();
        } else if (typeEnvoi == 1) {
            startLi();
            appendP(null, "envoi_msg_rpfiches");
            startUl();
            startLi();
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, getUniqueAbregeFiche()));
            endLi();
            endUl();
            endLi();
        } else {
            // Reached for type 2 and for any other value; a null set is treated the same as an
            // empty one.
            Set ficheset = getAbregeFicheSet();
            if ((ficheset == null) || (ficheset.size() == 0)) {
                startLi();
                appendP(null, "envoi_msg_nofiche");
                endLi();
            } else {
                startLi();
                appendP(null, "envoi_msg_rpfiches");
                startUl();
                Iterator it = ficheset.iterator();
                while (it.hasNext()) {
                    AbregeFiche abregeFiche = (AbregeFiche) it.next();
                    startLi();
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                    endLi();
                }
                endUl();
                endLi();
            }
        }
        startLi();
        appendP(null, "envoi_msg_rpto");
        startUl();
        // Recipients are either plain addresses or redactors; a redactor shows its address
        // followed by its key in parentheses, and an entry of any other type produces an empty
        // list item.
        Iterator it = responseParameters.getToList().iterator();
        while (it.hasNext()) {
            startLi();
            Object obj = it.next();
            if (obj instanceof CourrielBean) {
                escape(obj.toString());
            } else if (obj instanceof Redacteur) {
                escape(((Redacteur) obj).getCourrielBean().toString());
                append(" (");
                escape(((Redacteur) obj).getRedacteurKey().toString((short) 2));
                append(")");
            }
            endLi();
        }
        endUl();
        endLi();
        endUl();
        end();
    }

    /**
     * Maps the send type to the localization key of the opening message; types other than 1 to 3
     * yield null.
     */
    private String getDoneKey() {
        switch (typeEnvoi) {
            case 1:
                return "envoi_msg_donefiche";
            case 2:
                return "envoi_msg_doneselection";
            case 3:
                return "envoi_msg_donecompilation";
            default:
                return null;
        }
    }


}
