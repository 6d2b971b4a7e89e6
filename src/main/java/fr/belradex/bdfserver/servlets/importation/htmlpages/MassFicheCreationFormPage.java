/*
 * Renders the input page for mass fiche creation. It shows the title and the message, then a parse
 * form aimed at the mass creation command with the field help, the parse-type radios and the text
 * area. printPotentialFields overrides an inherited hook and writes the keys a user may use as
 * column headers, each followed by "; ". The order is fixed: IDCORPUS, LANG, TITRE, SOUSTITRE only
 * if the corpus has one, each propriete field, TEXTE only if present, the annexe fields,
 * REDACTEURS and the information fields. After two line breaks come the LIAGE include key and a
 * localized reminder.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.request.writers.HtmlFormWriter;
import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFicheCreationCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;

public class MassFicheCreationFormPage extends ImportationHtmlPage {

    /**
     * Built in the constructor from the current user's fiche item writer parameters.
     */
    protected HtmlFormWriter htmlFormWriter;

    public MassFicheCreationFormPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
        htmlFormWriter = new HtmlFormWriter(BdfUserUtils.getFicheItemWriterParameters(bdfUser));
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massfichecreation");
        printMessage();
        startParseCorpusForm(MassFicheCreationCommand.getCommandString());
        printFields();
        printParseTypeRadiosRow();
        printTextArea();
        endParseForm();
        end();
    }

    @Override
    protected void printPotentialFields() {
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        append(FieldKey.IDCORPUS.toString());
        append("; ");
        append(FieldKey.LANG.toString());
        append("; ");
        append(FieldKey.TITRE.toString());
        append("; ");
        // Subtitle and body text are listed only when the corpus metadata reports them, so the
        // help never offers a key the corpus lacks.
        if (CorpusMetadataUtils.hasSoustitreField(corpusMetadata)) {
            append(FieldKey.SOUSTITRE.toString());
            append("; ");
        }
        List proprieteList = corpusMetadata.getProprieteFieldList();
        for (Iterator it = proprieteList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            FieldKey fieldKey = corpusField.getFieldKey();
            // A field with personne subfields is shown as "(key or key/1, key/2, key/3 and key/4)"
            // in SubfieldKey form, joined by localized "or" and "and" words. The column can be
            // given either whole or as subfields 1 to 4.
            if (CorpusMetadataUtils.hasPersonneSubfields(corpusField)) {
                append("(");
                append(fieldKey.toString());
                space();
                localize("global_lib_or_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 1).toString());
                append(", ");
                append(new SubfieldKey(fieldKey, (short) 2).toString());
                append(", ");
                append(new SubfieldKey(fieldKey, (short) 3).toString());
                space();
                localize("global_lib_and_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 4).toString());
                append(")");
            } else if (CorpusMetadataUtils.isCurrencyArrayField(corpusField)) {
                append("(");
                append(fieldKey.toString());
                space();
                localize("global_lib_or_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 11).toString());
                space();
                localize("global_lib_and_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 12).toString());
                append(")");
            } else if (CorpusMetadataUtils.hasGeopointSubfields(corpusField)) {
                append("(");
                append(fieldKey.toString());
                space();
                localize("global_lib_or_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 21).toString());
                space();
                localize("global_lib_and_min");
                space();
                append(new SubfieldKey(fieldKey, (short) 22).toString());
                append(")");
            } else {
                append(fieldKey.toString());
            }
            // The separator follows every entry, including the last one of each group, so the
            // groups join without special cases.
            append("; ");
        }
        if (CorpusMetadataUtils.hasTexteField(corpusMetadata)) {
            append(FieldKey.TEXTE.toString());
            append("; ");
        }
        List annexeList = corpusMetadata.getAnnexeFieldList();
        for (Iterator it = annexeList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            append(corpusField.getFieldKey().toString());
            append("; ");
        }
        append(FieldKey.REDACTEURS.toString());
        append("; ");
        List informationList = corpusMetadata.getInformationFieldList();
        for (Iterator it = informationList.iterator(); it.hasNext();) {
            CorpusField corpusField = (CorpusField) it.next();
            append(corpusField.getFieldKey().toString());
            append("; ");
        }
        // Two line breaks set the include key apart from the field keys.
        appendBr();
        appendBr();
        append(IncludeKey.LIAGE.toString());
        append("; ");
        appendBr();
        appendBr();
        localize("saisie_info_includerappel");
    }

}
