/*
 * Renders the confirmation of a mass indexation: the selected corpus, the message and a return
 * link, then a form posted to MassIndexationFicheCommand. Each ParseResult item pairs an
 * AbregeFiche with a DefaultMotcleCroisementList of the motcles it will be indexed with. The form
 * repeats the execute-step, other-thesaurus and croisementupdate parameters so the command gets
 * them back.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassIndexationFicheCommand;
import fr.belradex.bdfserver.servlets.importation.AbstractMassCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.DefaultMotcleCroisementList;

/**
 * Confirmation step of the mass indexation of fiches. Each fiche lists its new
 * links as checked boxes named by its idcorpus, with the value "<id>" followed by one "+" per
 * weight above 1, as MassIndexationFicheCommand reads them back; a fiche without link sends an empty value.
 */
public class MassIndexationFicheConfirmPage extends ImportationHtmlPage {

    public MassIndexationFicheConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massindexationficheconfirm");
        startTable();
        printSelectedCorpusRow();
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "massindexationficheform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_fiches", size);
        // The form is posted against the corpus of the fiches.
        startPostForm(corpus, MassIndexationFicheCommand.getCommandString());
        addExecuteStepParameter();
        addOtherThesaurusParameter();
        // The response parameter must hold a Short; it is written back in its string form for the
        // execute step.
        addParameter("croisementupdate", AbstractMassCommand.croisementUpdateToString((Short) responseParameters.getParameter("croisementupdate")));
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            AbregeFiche abregeFiche = (AbregeFiche) resultItem.getKeyObject();
            DefaultMotcleCroisementList croisementList = (DefaultMotcleCroisementList) resultItem.getValueObject();
            // The fiche's idcorpus names the hidden input and every checkbox of that fiche, so the
            // request groups its links under one name.
            String name = String.valueOf(abregeFiche.getIdcorpus());
            startLi();
            startP();
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
            endP();
            int count = croisementList.getSubsetItemCount();
            if (count == 0) {
                // No checkbox is printed for such a fiche, so without this field the fiche would
                // not appear in the request.
                appendHiddenInput(name, "");
            } else {
                startUl();
                for (int j = 0; j < count; j++) {
                    startLi();
                    startP();
                    StringBuilder token = new StringBuilder();
                    token.append(croisementList.getMotcle(j).getIdths());
                    // For example, a motcle with idths 125 and weight 3 gives "125++"; weight 1
                    // gives "125".
                    for (int p = 1; p < croisementList.getPoids(j); p++) {
                        token.append('+');
                    }
                    // The boxes start checked; unchecking one leaves that link out of the request.
                    appendCheckInput(name, token.toString(), true, null);
                    append(" ");
                    escape(croisementList.getMotcle(j).getLibelleString(workingLangInteger, true));
                    endP();
                    endLi();
                }
                endUl();
            }
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

}
