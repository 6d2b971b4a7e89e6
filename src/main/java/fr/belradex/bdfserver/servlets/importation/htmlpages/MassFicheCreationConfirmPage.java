/*
 * Renders the confirmation page for a mass creation of fiches. The page shows the selected corpus,
 * the message and a return link. When the parse produced items, it adds a POST form that sends
 * every parsed line back as editable inputs to the execute step of the mass creation command. The
 * constructor reads the "keyarray" parameter once and fills parallel per-column arrays with the
 * string key, the label and the input kind. It also records the IDCORPUS and LANG columns.
 * printResultItem then reads these arrays by column index for every row.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFicheCreationCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.langinteger.LangInteger;

public class MassFicheCreationConfirmPage extends ImportationHtmlPage {

    /**
     * Column keys in parse order. Each entry is either a FieldKey, which has its label looked up
     * in the corpus metadata, or any other object, whose toString serves as both key and label.
     */
    private Object[] keyArray;
    /**
     * Stays -1 when no column holds IDCORPUS. Otherwise that column is skipped on output, because
     * the id is already sent as "idcorpusarray" and in every input name prefix.
     */
    private int idcorpusIndex = -1;
    /**
     * Stays -1 when no column holds LANG. printResultItem then adds a hidden LANG input with the
     * working language for each fiche.
     */
    private int langIndex = -1;
    /**
     * Per column: true gives a one-line input and false gives a text area. The value is false only
     * for FieldKey columns whose ownsToCorpsdefiche is true, other than IDCORPUS and LANG.
     */
    private boolean[] textInputArray;
    private String[] libelleArray;
    private String[] keyStringArray;

    public MassFicheCreationConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        keyArray = (Object[]) responseParameters.getParameter("keyarray");
        int length = keyArray.length;
        textInputArray = new boolean[length];
        libelleArray = new String[length];
        keyStringArray = new String[length];
        for (int i = 0; i < length; i++) {
            Object obj = keyArray[i];
            keyStringArray[i] = obj.toString();
            textInputArray[i] = true;
            if (obj instanceof FieldKey) {
                FieldKey fieldKey = (FieldKey) obj;
                CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
                // IDCORPUS and LANG leave textInputArray at true, which is harmless because
                // printResultItem tests their indexes before it tests this flag.
                if (fieldKey.equals(FieldKey.IDCORPUS)) {
                    idcorpusIndex = i;
                } else if (fieldKey.equals(FieldKey.LANG)) {
                    langIndex = i;
                } else if (fieldKey.ownsToCorpsdefiche()) {
                    textInputArray[i] = false;
                }
                libelleArray[i] = corpusField.getLibelleString(workingLangInteger, true);
            } else {
                libelleArray[i] = obj.toString();
            }
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massfichecreationconfirm");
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
        return "massfichecreationform";
    }

    private void printResultItemList(List list) {
        int size = list.size();
        // An empty parse result prints no list and no form, so nothing can be submitted.
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_fiches", size);
        startPostForm(corpus, MassFicheCreationCommand.getCommandString());
        addExecuteStepParameter();
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            startLi();
            printResultItem(resultItem);
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

    private void printResultItem(ParseResult.ResultItem resultItem) {
        // The key object is the fiche id. The value object is a String array whose cells line up
        // with keyArray, so line[i] belongs to column i.
        Integer itg = (Integer) resultItem.getKeyObject();
        String[] line = (String[]) resultItem.getValueObject();
        int length = line.length;
        String itgS = itg.toString();
        // Every input name is "<id>_<key>". For example, id 12 and the column key "titre" give
        // "12_titre", which lets one form carry many fiches.
        String prefix = itgS + "_";
        startH3();
        appendHiddenInput("idcorpusarray", itgS);
        append(itgS);
        if (langIndex == -1) {
            // Without a LANG column, the working language is sent anyway under the name "<id>_" +
            // LANG.
            appendHiddenInput(prefix + FieldKey.LANG, LangInteger.toString(workingLangInteger));
        }
        endH3();
        startTable();
        for (int i = 0; i < length; i++) {
            String name = prefix + keyStringArray[i];
            String libelle = libelleArray[i];
            String value = line[i];
            if (i == idcorpusIndex) {
                continue;
            } else if (i == langIndex) {
                // The LANG value is shown as a fixed line through printPredeterminedLine instead
                // of a free text input.
                printPredeterminedLine(name, libelle, value);
            } else if (textInputArray[i]) {
                // A single-line input, with 60 passed as the width argument.
                printOneLine(name, libelle, value, 60, null);
            } else {
                // Body fields get a text area, with 4 passed as the row count.
                printMultiLine(name, libelle, value, 4, null);
            }
        }
        endTable();
    }

}
