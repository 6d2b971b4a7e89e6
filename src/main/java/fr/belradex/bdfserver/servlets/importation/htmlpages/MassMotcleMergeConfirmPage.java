/*
 * Renders the confirmation of a motcle merge: the selected thesaurus, the message and a return
 * link, then a list form posted to MassMotcleMergeCommand. Each ParseResult item pairs a motcle
 * with its target motcle, and both are printed by printMotcle.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleMergeCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Confirmation step of the merge of motcles: each motcle and its target, the idths of the target
 * sent in an input named by the idths of the motcle.
 */
public class MassMotcleMergeConfirmPage extends ImportationHtmlPage {

    public MassMotcleMergeConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclemergeconfirm");
        startTable();
        printSelectedThesaurusRow();
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "massmotclemergeform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_motcles", size);
        // The form is posted against the thesaurus whose motcles are merged.
        startPostForm(thesaurus, MassMotcleMergeCommand.getCommandString());
        addExecuteStepParameter();
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            Motcle motcle = (Motcle) resultItem.getKeyObject();
            startLi();
            startP();
            Motcle target = (Motcle) resultItem.getValueObject();
            // The field is hidden, so couples can only be submitted here, not edited;
            // MassMotcleMergeCommand reads each such parameter as motcle idths to target idths,
            // for example name "42" with value "17".
            appendHiddenInput(String.valueOf(motcle.getIdths()), String.valueOf(target.getIdths()));
            printMotcle(motcle);
            append(" → ");
            printMotcle(target);
            endP();
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

    private void printMotcle(Motcle motcle) {
        // Prints the idths first, then the idalpha and the working-language label when present, so
        // two motcles with neither show as "42 → 17".
        append(String.valueOf(motcle.getIdths()));
        if (motcle.getIdalpha() != null) {
            append(" ");
            escape(motcle.getIdalpha());
        }
        String libelle = motcle.getLibelleString(workingLangInteger, true);
        if (libelle != null) {
            append(" ");
            escape(libelle);
        }
    }

}
