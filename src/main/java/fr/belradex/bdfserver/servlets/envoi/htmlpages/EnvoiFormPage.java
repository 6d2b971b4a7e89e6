/*
 * Renders the send form, filled from the response parameters so a rejected submission comes back
 * with the user's input. The form posts the send command with the type, a hidden reference to the
 * single fiche for type 1, a table of rejected addresses, the recipient box, a bcc checkbox, the
 * subject, the message and, for type 3, a note on the XSLT model. It ends with the fiches
 * concerned: the single fiche for type 1, otherwise every fiche of the user's sorted list grouped
 * by corpus, with a checkbox per fiche when the type is 2.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.servlets.envoi.RedacteurError;
import fr.belradex.bdfserver.servlets.envoi.SendCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.html.HTMLUtils;

public class EnvoiFormPage extends EnvoiHtmlPage {


    public EnvoiFormPage(EnvoiResponseParameters p) {
        super(p);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1(getTitleKey());
        startPostForm(SendCommand.getCommandString());
        // The type is sent back as a form field so the request that handles the post knows which
        // kind of send to perform.
        addParameter("type", EnvoiResponseParameters.typeToString(typeEnvoi));
        if (typeEnvoi == 1) {
            append(RequestUtils.toHiddenParameter(getUniqueAbregeFiche()));
        }
        printMessage();
        startP();
        localize("envoi_msg_to");
        // Recipients are written one per line, in the form a user would type them; a redactor is
        // shown by its key, not its address.
        pw.print("<br><textarea name=\"to\" cols=\"60\" rows=\"4\">");
        if (responseParameters.hasToList()) {
            List toList = responseParameters.getToList();
            for (int i = 0; i < toList.size(); i++) {
                // A newline goes before each entry except the first, so the box neither starts nor
                // ends with a blank line.
                if (i > 0) {
                    pw.print("\n");
                }
                Object obj = toList.get(i);
                if (obj instanceof CourrielBean) {
                    escape(obj.toString());
                } else if (obj instanceof Redacteur) {
                    escape(((Redacteur) obj).getRedacteurKey().toString((short) 2));
                }
            }
        }
        endTextArea();
        endP();
        startP();
        // The checkbox starts checked when the previous parameters asked for blind copies.
        pw.print("<small><input type=\"checkbox\" name=\"bcc\" value=\"1\"");
        if (responseParameters.isBcc()) {
            pw.print(" checked");
        }
        pw.print(">");
        localize("envoi_msg_bcc");
        pw.print("</small></input>");
        endP();
        startP();
        printLib("envoi_msg_subject");
        appendLargeInput("subject", getSubject());
        endP();
        startP();
        localize("envoi_msg_msg");
        appendBr();
        pw.print("<textarea name=\"msg\" cols=\"72\" rows=\"5\">");
        if (responseParameters.hasMessage()) {
            HTMLUtils.printPreformattedHTML(pw, responseParameters.getMessage());
        }
        endTextArea();
        endP();
        if (typeEnvoi == 3) {
            // The name comes from the user's compilation transformation key; a null name means the
            // default model is announced instead.
            String transformationName = bdfUser.getXslTransformerKey(TransformationKey.COMPILATION_TRANSFORMATIONKEY).getTransformerName();
            pw.print("<p><br>");
            if (transformationName == null) {
                localize("envoi_msg_modeledefaut");
            } else {
                localize("envoi_msg_modelexslt", transformationName);
            }
            endP();
        }
        appendH2(getMessageKey());
        startUl();
        if (typeEnvoi == 1) {
            startLi();
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, getUniqueAbregeFiche()));
            endLi();
        } else {
            AbregeFicheSortedList fichelist = bdfUser.getAbregeFicheSortedList();
            Set ficheset = null;
            // Only type 2 lets the user change which fiches are sent; type 3 shows the same
            // grouped list without checkboxes.
            boolean selectionType = (typeEnvoi == 2);
            if (selectionType) {
                ficheset = getAbregeFicheSet();
            }
            for (int i = 0; i < fichelist.getCorpusCount(); i++) {
                Corpus corpus = fichelist.getCorpus(i);
                SubsetItemList corpusList = fichelist.getCorpusAbregeFicheList(i);
                startLi();
                pw.print("<p><strong>");
                escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                pw.print("</strong></p>");
                startUl();
                int n = corpusList.getSubsetItemCount();
                for (int j = 0; j < n; j++) {
                    AbregeFiche abregeFiche = (AbregeFiche) corpusList.getSubsetItem(j);
                    startLi();
                    if (selectionType) {
                        // Each checkbox is named after its corpus subset, so a fiche with id 12 in
                        // subset "abc" submits selection_abc=12 and ids from different corpora
                        // stay apart.
                        pw.print("<input type=\"checkbox\" name=\"selection_");
                        pw.print(corpus.getSubsetKey().getSubsetName());
                        pw.print("\" value=\"");
                        pw.print(String.valueOf(abregeFiche.getIdcorpus()));
                        pw.print("\"");
                        // Fiches already in the stored set start checked, so a redisplayed form
                        // keeps the earlier choice.
                        if ((ficheset != null) && (ficheset.contains(abregeFiche))) {
                            pw.print(" checked");
                        }
                        pw.print("> ");
                    }
                    append(String.valueOf(abregeFiche.getIdcorpus()));
                    printTiret();
                    escape(abregeFiche.getTitre());
                    endLi();
                }
                endUl();
                endLi();
            }
        }
        endUl();
        endForm(getSubmitKey());
        end();
    }

    /**
     * Keeps a subject already given; otherwise a type 1 send suggests the fiche's label and the
     * other types start empty.
     */
    private String getSubject() {
        if (responseParameters.hasSubject()) {
            return responseParameters.getSubject();
        } else {
            if (responseParameters.getEnvoiType() == 1) {
                AbregeFiche abregeFiche = getUniqueAbregeFiche();
                return BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche);
            } else {
                return "";
            }
        }
    }

    /**
     * Maps the send type to the submit button's localization key, null for other types.
     */
    private String getSubmitKey() {
        switch (typeEnvoi) {
            case 1:
                return "envoi_bt_envoifiche";
            case 2:
                return "envoi_bt_envoiselection";
            case 3:
                return "envoi_bt_envoicompilation";
            default:
                return null;
        }
    }

    /**
     * Maps the send type to the heading key above the fiche list, null for other types.
     */
    private String getMessageKey() {
        switch (typeEnvoi) {
            case 1:
                return "envoi_msg_attach";
            case 2:
                return "envoi_msg_attachs";
            case 3:
                return "envoi_msg_compilation";
            default:
                return null;
        }
    }

    /**
     * Maps the send type to the page title key, null for other types.
     */
    private String getTitleKey() {
        switch (typeEnvoi) {
            case 1:
                return "envoi_titre_ficheunique";
            case 2:
                return "envoi_titre_selection";
            case 3:
                return "envoi_titre_compilation";
            default:
                return null;
        }
    }

    /**
     * Writes the command message only when one exists, then a table with one row per rejected
     * address.
     */
    @Override
    public void printMessage() {
        if (responseParameters.getCommandMessage() != null) {
            super.printMessage();
        }
        List<?> errList = (List<?>) responseParameters.getParameter("wrongadresses");
        if (errList != null) {
            // The error count goes in a hidden field so the handler of the post knows how many
            // err_ fields to read.
            appendHiddenInput("err", String.valueOf(errList.size()));
            startTable();
            for (int i = 0; i < errList.size(); i++) {
                // Entries are either raw strings, reported as incorrect addresses, or redactor
                // errors whose key is envoi_err_ followed by the error's type.
                String messageKey = null;
                String adresse = null;
                Object obj = errList.get(i);
                if (obj instanceof String) {
                    messageKey = "envoi_err_incorrect";
                    adresse = obj.toString();
                } else if (obj instanceof RedacteurError) {
                    RedacteurError error = (RedacteurError) obj;
                    messageKey = "envoi_err_" + error.getType();
                    adresse = error.getRedacteurKey().toString((short) 2);
                }
                startRow();
                pw.print("<td style=\"color: blue;\">");
                localize(messageKey);
                endCell();
                startCell();
                // Fields are numbered from 1, so with three rejected addresses they are err_1 to
                // err_3, matching the count 3 in "err"; each keeps the address editable.
                appendLargeInput("err_" + String.valueOf(i + 1), adresse);
                endCell();
                endRow();
            }
            endTable();
        }
    }

}
