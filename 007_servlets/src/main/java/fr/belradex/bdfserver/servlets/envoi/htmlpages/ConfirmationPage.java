/*
 * Renders the page shown after a send succeeds: a done message chosen by the send type, then a
 * bulleted recap of what was sent and to whom. The sent items come from one of three sources,
 * chosen by typeEnvoi. Type 3 uses the user's whole sorted list, grouped by corpus. Type 1 uses
 * the single record in the "uniqueabregefiche" parameter, and any other type uses the
 * "abregeficheset" parameter. Recipients come from the response parameters' to-list, whose entries
 * may be CourrielBean or Redacteur objects, and every text value goes through escape.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.servlets.envoi.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sphere.Redacteur;

public class ConfirmationPage extends EnvoiHtmlPage {


    public ConfirmationPage(EnvoiResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendP(null, getDoneKey());
        appendP(null, "envoi_msg_rappel");
        // The outer list stays open across all branches below and is closed only before end(). It
        // holds one item for the sent content and one for the recipients.
        startUl();
        // Compilation case: lists every record of the user's sorted list, under one heading per
        // corpus. Each heading is the corpus title in the working language.
        if (typeEnvoi == 3) {
            startLi();    
            appendP(null, "envoi_msg_rpcompil");
            startUl();
            AbregeFicheSortedList triAbregesFiches = bdfUser.getAbregeFicheSortedList();
            for (int i = 0; i < triAbregesFiches.getCorpusCount(); i++) {
                Corpus corpus = triAbregesFiches.getCorpus(i);
                List abregeFicheList = triAbregesFiches.getAbregeFicheList(corpus);
                startLi();
                    startH3();
                    escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                    endH3();
                    startUl();
                    // Records are printed in the order the sorted list returns them for that
                    // corpus.
                    for (int j = 0; j < abregeFicheList.size(); j++) {
                        AbregeFiche abrege = (AbregeFiche) abregeFicheList.get(j);
                        startLi();
                            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abrege));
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
            Set setAbreges = getAbregeFicheSet();
            if ((setAbreges == null) || (setAbreges.size() == 0)) {
                startLi();
                    appendP(null, "envoi_msg_nofiche");
                endLi();
            } else {
                startLi();
                    appendP(null, "envoi_msg_rpfiches");
                    startUl();
                    Iterator it = setAbreges.iterator();
                    while (it.hasNext()) {
                        AbregeFiche abrege = (AbregeFiche) it.next();
                        startLi();
                            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abrege));
                        endLi();
                    }
                    endUl();
                endLi();               
            }
        }
            // The recipients item is printed for every type, even when the content branch reported
            // no record.
            startLi();
                appendP(null, "envoi_msg_rpto");
                startUl();
                List listeTo = responseParameters.getToList();
                Iterator it = listeTo.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    startLi();
                    // An entry that is neither a CourrielBean nor a Redacteur still gets an li,
                    // but an empty one.
                    if (obj instanceof CourrielBean) {
                        escape(obj.toString());
                    } else if (obj instanceof Redacteur) {
                        // A Redacteur shows its address followed by its key in parentheses, for
                        // example "address (key)". The key is formatted with toString((short) 2).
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
     * Maps the send type 1, 2 or 3 to its done-message key. Any other value yields null.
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
