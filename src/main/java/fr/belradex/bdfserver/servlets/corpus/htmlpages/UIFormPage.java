/*
 * Renders two command boxes for the corpus entry layout, both carrying the corpus hidden
 * parameters. The first is a text area listing the key string of each component of corpusUI, one
 * per line, in the current order. The second is a table with one row per field, one per thesaurus
 * include and one for the liage include. Its input names join the component key with a suffix from
 * ComponentInputCommand.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.commands2.corpus.ComponentInputCommand;
import fr.belradex.bdfserver.commands2.corpus.ComponentPositionCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.include.IncludeKey;

/**
 * Page 7: the form of the entry layout. ComponentPositionCommand takes the keys of the
 * components, one a line, in their new order; ComponentInputCommand the rows, the mandatory flag
 * and the default value of the fields and of the thesaurus includes, and the "no new fiche" flag
 * of the liage include. The current values fill the inputs, so that a value left as it is stays.
 */
public class UIFormPage extends CorpusHtmlPage {

    public UIFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        customInit();
    }

    /**
     * Returns true; handleResponse reads corpusUI throughout.
     */
    public boolean needCorpusUI() {
        return true;
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        int count = corpusUI.getComponentUICount();
        StringBuilder buf = new StringBuilder();
        // Each key ends with a newline, the last one included, so three components give
        // "k1\nk2\nk3\n".
        for (int i = 0; i < count; i++) {
            buf.append(corpusUI.getComponentUI(i).getKeyString());
            buf.append('\n');
        }
        checkCommandBoxStyle(ComponentPositionCommand.COMMANDKEY);
        startCommandBox(ComponentPositionCommand.COMMANDNAME, ComponentPositionCommand.COMMANDKEY, getHiddenParameterMap(corpus));
        startP();
        // Forty columns and one row per component, but never fewer than one row: with no component
        // the area still gets one row.
        startTextArea(ComponentPositionCommand.COMPONENTPOSITION_PARAMNAME, 40, Math.max(count, 1));
        escape(buf.toString(), true);
        endTextArea();
        endP();
        endCommandBox("global_submit_ok");
        checkCommandBoxStyle(ComponentInputCommand.COMMANDKEY);
        startCommandBox(ComponentInputCommand.COMMANDNAME, ComponentInputCommand.COMMANDKEY, getHiddenParameterMap(corpus));
        startTable();
        // Components that are neither fields nor includes, and includes that are neither thesaurus
        // includes nor liage, get no row.
        for (int i = 0; i < count; i++) {
            ComponentUI componentUI = corpusUI.getComponentUI(i);
            if (componentUI instanceof FieldUI) {
                FieldUI fieldUI = (FieldUI) componentUI;
                printInputRow(fieldUI.getCorpusField().getFieldKey().toString(), fieldUI.getInputOption(), fieldUI.getValueOption());
            } else if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                IncludeKey includeKey = includeUI.getIncludeKey();
                String prefix = includeKey.toString();
                if (includeKey.isThesaurusInclude()) {
                    printInputRow(prefix, includeUI.getInputOption(), includeUI.getValueOption());
                } else if (includeKey.equals(IncludeKey.LIAGE)) {
                    startRow();
                    startCell();
                    escape(prefix);
                    endCell();
                    startCell();
                    // The checkbox sends "1" under the liage key plus NONEW_PARAMSUFFIX, and it
                    // starts checked when isNoNewAllowed is true.
                    appendCheckInput(prefix + ComponentInputCommand.NONEW_PARAMSUFFIX, "1", includeUI.getLimitOption().isNoNewAllowed(), "corpus_lib_nonew");
                    endCell();
                    endRow();
                }
            }
        }
        endTable();
        endCommandBox("global_submit_ok");
        end();
    }

    /**
     * Prefix is the component key, and every input name is that prefix plus a suffix, for example
     * a field key followed by ROWS_PARAMSUFFIX.
     */
    private void printInputRow(String prefix, InputOption inputOption, ValueOption valueOption) {
        startRow();
        startCell();
        escape(prefix);
        endCell();
        startCell();
        printLibColon("corpus_lib_rows");
        appendSmallestInput(prefix + ComponentInputCommand.ROWS_PARAMSUFFIX, String.valueOf(inputOption.getRows()));
        // Without a value option only the rows input is shown; the mandatory checkbox and the
        // default input need one.
        if (valueOption != null) {
            append(" ");
            appendCheckInput(prefix + ComponentInputCommand.MANDATORY_PARAMSUFFIX, "1", valueOption.isMandatory(), "corpus_lib_mandatory");
            append(" ");
            printLibColon("corpus_lib_default");
            String defaultValue = valueOption.getDefaultValue();
            // A missing default shows as an empty input.
            appendMediumInput(prefix + ComponentInputCommand.DEFAULT_PARAMSUFFIX, (defaultValue != null) ? defaultValue : "");
        }
        endCell();
        endRow();
    }

}
