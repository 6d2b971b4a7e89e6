/*
 * Renders the confirmation of a relabelling: the selected thesaurus and language, the message and
 * a return link, then a table form posted to MassLibCommand. Each ParseResult item pairs a motcle
 * with its new label as a String, shown next to its idths, its idalpha and its current label.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassLibCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Confirmation step of the relabelling of motcles: each motcle shows its current label and the
 * new one in an input named by its idths, as MassLibCommand reads them back.
 */
public class MassLibConfirmPage extends ImportationHtmlPage {

    public MassLibConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_masslibconfirm");
        startTable();
        printSelectedThesaurusRow();
        printLangRow();
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "masslibform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        // Current labels are shown in the language being relabelled, or in the working language
        // when langInteger is null.
        int currentLang = (langInteger != null) ? langInteger.intValue() : workingLangInteger;
        printResultItemListTitle("saisie_title_list_motcles", size);
        startPostForm(thesaurus, MassLibCommand.getCommandString());
        addExecuteStepParameter();
        // The language goes back to the command along with the new labels.
        addLangParameter();
        startTable();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            Motcle motcle = (Motcle) resultItem.getKeyObject();
            startRow();
            startCell();
            // The idalpha is shown only when the motcle has one.
            append(String.valueOf(motcle.getIdths()));
            if (motcle.getIdalpha() != null) {
                append(" ");
                escape(motcle.getIdalpha());
            }
            endCell();
            startCell();
            String oldLibelle = motcle.getLibelleString(currentLang, false);
            // A motcle without a label in that language gets an empty cell.
            if (oldLibelle != null) {
                escape(oldLibelle);
            }
            endCell();
            startCell();
            // The input is pre-filled with the parsed label and stays editable, so the submitted
            // text is what the command receives.
            appendLargeInput(String.valueOf(motcle.getIdths()), (String) resultItem.getValueObject());
            endCell();
            endRow();
        }
        endTable();
        endForm("saisie_submit_massconfirm");
    }

}
