/*
 * Builds the first form of a single-field mass change, which is posted to MassFieldCommand for
 * parsing. handleResponse prints the page frame, then the form rows in a fixed order: field
 * select, couple separator select, duplicate-fusion checkbox and text area. printFieldSelect
 * builds the field options from the corpus metadata, and testSelection marks as selected the
 * option equal to the key read from the "fieldkey" parameter, so a returning user keeps the
 * earlier choice.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFieldCommand;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * First step of a single-field mass change. The user picks the field, the couple separator and
 * whether to fuse duplicates, then pastes the text.
 */
public class MassFieldFormPage extends ImportationHtmlPage {

    public MassFieldFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massfield");
        printMessage();
        // Every row printed between startParseCorpusForm and endParseForm becomes part of the
        // form, so any new input row must go between these two calls.
        startParseCorpusForm(MassFieldCommand.getCommandString());
        startRow();
        printLibCells("saisie_lib_fieldkey", false);
        startCell();
        // The parameter may be null on a first visit. No option is then marked selected.
        printFieldSelect((FieldKey) responseParameters.getParameter("fieldkey"));
        endCell();
        endRow();
        printCoupleSeparateurSelectRow();
        printFusionDoublonCheckBoxRow();
        printTextArea();
        endParseForm();
        end();
    }

    /**
     * Options follow fiche order: titre, soustitre if present, propriétés, texte if present,
     * annexes, redacteurs, informations. idcorpus and lang are never offered.
     */
    private void printFieldSelect(FieldKey selectedFieldKey) {
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        // The select is named "fieldkey", the same name handleResponse reads back. Each option's
        // value is the FieldKey string, so the posted value can be matched against these keys.
        startSelect("fieldkey");
        appendOption(FieldKey.TITRE.toString(), testSelection(FieldKey.TITRE, selectedFieldKey));
        if (CorpusMetadataUtils.hasSoustitreField(corpusMetadata)) {
            appendOption(FieldKey.SOUSTITRE.toString(), testSelection(FieldKey.SOUSTITRE, selectedFieldKey));
        }
        List proprieteList = corpusMetadata.getProprieteFieldList();
        // The metadata lists are raw, so each element is cast to CorpusField and its key is
        // offered in list order.
        for (Iterator it = proprieteList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            FieldKey current = corpusField.getFieldKey();
            appendOption(current.toString(), testSelection(current, selectedFieldKey));
        }
        if (CorpusMetadataUtils.hasTexteField(corpusMetadata)) {
            appendOption(FieldKey.TEXTE.toString(), testSelection(FieldKey.TEXTE, selectedFieldKey));
        }
        List annexeList = corpusMetadata.getAnnexeFieldList();
        for (Iterator it = annexeList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            FieldKey current = corpusField.getFieldKey();
            appendOption(current.toString(), testSelection(current, selectedFieldKey));
        }
        appendOption(FieldKey.REDACTEURS.toString(), testSelection(FieldKey.REDACTEURS, selectedFieldKey));
        List informationList = corpusMetadata.getInformationFieldList();
        for (Iterator it = informationList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            FieldKey current = corpusField.getFieldKey();
            appendOption(current.toString(), testSelection(current, selectedFieldKey));
        }
        endSelect();
    }

    /**
     * A null selection matches no option.
     */
    private boolean testSelection(FieldKey current, FieldKey selected) {
        // With a null selection every option comes out unselected, and the browser then shows the
        // first option, titre, which is always listed.
        if (selected == null) {
            return false;
        } else {
            return current.equals(selected);
        }
    }

}
