/*
 * Renders the confirmation page for mass fiche removal. The page shows the selected corpus, the
 * message and a return link. For a non-empty parse result it adds a POST form to the execute step
 * of the removal command. That form lists every matched fiche with a checkbox and its short
 * description.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFicheRemoveCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

public class MassFicheRemoveConfirmPage extends ImportationHtmlPage {


    public MassFicheRemoveConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massficheremoveconfirm");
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
        return "massficheremove";
    }

    private void printResultItemList(List list) {
        int size = list.size();
        // With no matched fiches the page shows no form, so no removal can be confirmed from it.
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_fiches", size);
        startPostForm(corpus, MassFicheRemoveCommand.getCommandString());
        addExecuteStepParameter();
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            // The key of each result item is cast to AbregeFiche, which gives both the id and the
            // text shown to the user.
            AbregeFiche abregeFiche = (AbregeFiche) resultItem.getKeyObject();
            startLi();
            startP();
            // All boxes share the name "idcorpuslist" and start checked, so the user unchecks the
            // fiches to keep. Under HTML form rules, unchecked boxes send nothing.
            appendCheckInput("idcorpuslist", String.valueOf(abregeFiche.getIdcorpus()), true, null);
            // The description is escaped before output.
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
            endP();
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

}
