/*
 * Builds the page of field-creation forms. Each form posts to FieldCreationCommand with the corpus
 * hidden parameters and a category. Boxes for the special fields soustitre and texte appear only
 * while corpusMetadata reports that field missing, so a field drops off the page once it has been
 * activated. The three category boxes always follow, in the order propriete, annexe, information.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.servlets.corpus.FieldCreationCommand;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * Page 3: the forms of FieldCreationCommand, one to activate each special field (soustitre,
 * texte) that the corpus lacks, then one per category (propriete, annexe, information) with the
 * name of the field and, for propriete and information, the type of its items.
 */
public class FieldCreationFormPage extends CorpusHtmlPage {

    /**
     * Values offered in the item-type select, in this order, after an empty first option; an entry
     * missing here cannot be chosen from the form.
     */
    private final static String[] FICHEITEMTYPE_ARRAY = {"item", "personne", "langue", "pays", "datation", "courriel", "link", "nombre", "montant"};

    public FieldCreationFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        allowsTest();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        if (!CorpusMetadataUtils.hasSoustitreField(corpusMetadata)) {
            printSpecialBox(FieldKey.SOUSTITRE, "soustitre");
        }
        if (!CorpusMetadataUtils.hasTexteField(corpusMetadata)) {
            printSpecialBox(FieldKey.TEXTE, "texte");
        }
        printFieldBox(FieldKey.PROPRIETE_CATEGORY);
        printFieldBox(FieldKey.ANNEXE_CATEGORY);
        printFieldBox(FieldKey.INFORMATION_CATEGORY);
        end();
    }

    /**
     * A special box carries a fixed category (the special one) and a fixed type as hidden
     * parameters, so it shows no input and submitting it asks for exactly that field.
     */
    private void printSpecialBox(FieldKey fieldKey, String type) {
        Map<String, String> hiddenMap = getHiddenParameterMap(corpus);
        hiddenMap.put(FieldCreationCommand.CATEGORY_PARAMNAME, FieldKey.categoryToString(FieldKey.SPECIAL_CATEGORY));
        hiddenMap.put(FieldCreationCommand.TYPE_PARAMNAME, type);
        String commandKey = FieldCreationCommand.getCommandKey(fieldKey);
        checkCommandBoxStyle(commandKey);
        startCommandBox(FieldCreationCommand.getCommandString(), commandKey, hiddenMap);
        endCommandBox("global_submit_ok");
    }

    /**
     * The category goes as a hidden parameter and also picks the command key. The name the user
     * types is sent under TYPE_PARAMNAME, the same parameter that a special box fills with
     * soustitre or texte.
     */
    private void printFieldBox(short category) {
        Map<String, String> hiddenMap = getHiddenParameterMap(corpus);
        hiddenMap.put(FieldCreationCommand.CATEGORY_PARAMNAME, FieldKey.categoryToString(category));
        String commandKey = FieldCreationCommand.getCommandKey(category);
        checkCommandBoxStyle(commandKey);
        startCommandBox(FieldCreationCommand.getCommandString(), commandKey, hiddenMap);
        startP();
        printLibColon("corpus_lib_fieldtype");
        appendMediumInput(FieldCreationCommand.TYPE_PARAMNAME, "");
        endP();
        // Annexe fields take no item type.
        if (category != 2) {
            startP();
            printLibColon("corpus_lib_ficheitemtype");
            startSelect(FieldCreationCommand.FICHEITEMTYPE_PARAMNAME);
            // The empty option is preselected, so the select submits an empty value unless the
            // user picks a type.
            appendOption("", true);
            for (int i = 0; i < FICHEITEMTYPE_ARRAY.length; i++) {
                appendOption(FICHEITEMTYPE_ARRAY[i], false);
            }
            endSelect();
            endP();
        }
        endCommandBox("global_submit_ok");
    }

}
