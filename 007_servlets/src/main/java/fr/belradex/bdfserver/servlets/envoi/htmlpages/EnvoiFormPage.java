/*
 * Renders the send form, which posts to SendCommand's command string. It carries the send type as
 * a hidden field, plus the record itself for type 1, and shows any address errors first. It then
 * offers recipient, bcc, subject and message fields prefilled from the response parameters, so the
 * same page can be redisplayed after a failed attempt. Below the fields it lists the records to be
 * sent. For type 2 these become checkboxes named per corpus, so the user can change the selection
 * before submitting.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.envoi.EnvoiResponseParameters;
import fr.belradex.bdfserver.servlets.envoi.RedacteurError;
import fr.belradex.bdfserver.servlets.envoi.SendCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.html.HTMLUtils;

public class EnvoiFormPage extends EnvoiHtmlPage {

    public EnvoiFormPage(EnvoiResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
            appendH1(getTitleKey());
            startPostForm(SendCommand.getCommandString());
            // The type travels back with the post as its string form from typeToString.
            addParameter("type", EnvoiResponseParameters.typeToString(typeEnvoi));
            if (typeEnvoi == 1) {
                // For a single record there is no checkbox, so the record must go back as a hidden
                // parameter.
                append(RequestUtils.toHiddenParameter(getUniqueAbregeFiche()));
            }
            printMessage();
            startP();
                localize("envoi_msg_to");
                // Recipients are prefilled one per line: a CourrielBean through toString, a
                // Redacteur by its key only. The newline is written only between entries, so there
                // is no trailing blank line.
                pw.print("<br><textarea name=\"to\" cols=\"60\" rows=\"4\">");
                if (responseParameters.hasToList()) {
                    List listeTo = responseParameters.getToList();
                    for (int i = 0; i < listeTo.size(); i++) {
                        if (i > 0) {
                            pw.print("\n");
                        }
                        Object obj = listeTo.get(i);
                        if (obj instanceof CourrielBean) {
                            HTMLUtils.printHTML(pw, obj.toString());
                        } else if (obj instanceof Redacteur) {
                            HTMLUtils.printHTML(pw, ((Redacteur) obj).getRedacteurKey().toString((short) 2));
                        }
                    }
                }
                endTextArea();
            endP();
            startP();
                pw.print("<small><input type=\"checkbox\" name=\"bcc\" value=\"1\"");
                // The box is prechecked when the previous request asked for blind copies.
                if (responseParameters.isBcc()) {
                    pw.print(" checked");
                }
                pw.print(">");
                localize("envoi_msg_bcc");
                pw.print("</small></input>");
            endP();
            startP();
                printLib("envoi_msg_subject");
                // Subject prefill follows getSubject: an explicit subject first, then a type-1
                // default, then empty.
                appendLargeInput("subject", getSubject());
            endP();
            startP();
                localize("envoi_msg_msg");
                appendBr();
                pw.print("<textarea name=\"msg\" cols=\"72\" rows=\"5\">");
                // The message is written with printPreformattedHTML so its line breaks survive
                // inside the textarea.
                if (responseParameters.hasMessage()) {
                HTMLUtils.printPreformattedHTML(pw, responseParameters.getMessage());
            }

                endTextArea();                
            endP();
            // A compilation names its XSLT template. A null transformer name means the default
            // model, which gets its own message.
            if (typeEnvoi == 3) {
                XslTransformerKey templateKey = bdfUser.getXslTransformerKey(TransformationKey.COMPILATION_TRANSFORMATIONKEY);
                String templateName = templateKey.getTransformerName();
                pw.print("<p><br>");
                if (templateName == null) {
                    localize("envoi_msg_modeledefaut");
                } else {
                    HTMLUtils.printHTML(pw, servletsBundle, "envoi_msg_modelexslt", templateName);
                }
                endP();
            }
            appendH2(getMessageKey());
            startUl();
            // Type 1 lists only the unique record. Types 2 and 3 walk every corpus of the user's
            // sorted list.
            if (typeEnvoi == 1) {
                startLi();
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, getUniqueAbregeFiche()));
                endLi();
            } else {
                AbregeFicheSortedList triAbregesFiches = bdfUser.getAbregeFicheSortedList();
                Set setAbreges = null;
                // Only type 2 reads the selection set, so a compilation lists all records without
                // checkboxes.
                boolean selection = (typeEnvoi == 2);
                if (selection) {
                    setAbreges = getAbregeFicheSet();
                }
                for (int i = 0; i < triAbregesFiches.getCorpusCount(); i++) {
                    Corpus corpus = triAbregesFiches.getCorpus(i);
                    List abregeFicheList = triAbregesFiches.getAbregeFicheList(corpus);
                    startLi();
                        pw.print("<p><strong>");
                        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                        pw.print("</strong></p>");
                        startUl();
                        for (int j = 0; j < abregeFicheList.size(); j++) {
                            AbregeFiche abrege = (AbregeFiche) abregeFicheList.get(j);
                            startLi();
                            if (selection) {
                                // The checkbox name is "selection_" plus the corpus sub-id, and
                                // its value is the record id. For example, corpus sub-id 4 and
                                // record 12 give name "selection_4" and value "12". The box is
                                // checked when the set contains that record.
                                pw.print("<input type=\"checkbox\" name=\"selection_");
                                pw.print(corpus.getSubsetKey().getSubId());
                                pw.print("\" value=\"");
                                pw.print(String.valueOf(abrege.getIdcorpus()));
                                pw.print("\"");
                                if ((setAbreges != null) && (setAbreges.contains(abrege))) {
                                    pw.print(" checked");
                                }
                                pw.print("> ");
                            }
                                // Each line reads id, dash, title, whether or not a checkbox
                                // precedes it.
                                pw.print(String.valueOf(abrege.getIdcorpus()));
                                printTiret();
                                HTMLUtils.printHTML(pw, abrege.getTitre());
                            endLi();
                        }
                        endUl();
                    endLi();
                }
            }
            endUl();
            // The submit button label depends on the send type through getSubmitKey.
            endForm(getSubmitKey());
        end();
    }

    /**
     * Reads the type from responseParameters rather than typeEnvoi; both hold the same value set
     * in the constructor. For type 1 without a subject, the record's display string becomes the
     * default subject.
     */
    private String getSubject() {
        if (responseParameters.hasSubject()) {
            return responseParameters.getSubject();
        } else if (responseParameters.getEnvoiType() == 1) {
            return BdfUserUtils.getAbregeFicheString(bdfUser, getUniqueAbregeFiche());
        } else {
            return "";
        }
    }

    /**
     * Maps the send type to the submit-button key. Any other type gives null.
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
     * Maps the send type to the heading key above the record list. Any other type gives null.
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
     * Maps the send type to the page title key used by appendH1. Any other type gives null.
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
     * Prints the inherited message only when one is set, then a table of rejected recipients from
     * "wrongadresses".
     */
    protected void printMessage() {
        if (message != null) {
            super.printMessage();
        }
        List errorList = (List) responseParameters.getParameter("wrongadresses");
        if (errorList != null) {
            // The hidden count tells the next post how many err_N fields to read. Fields are
            // numbered from 1, so two errors give err=2, err_1 and err_2.
            appendHiddenInput("err", String.valueOf(errorList.size()));
            startTable();
            for (int i = 0; i < errorList.size(); i++) {
                String codeerr = null;
                String txterr = null;
                Object obj = errorList.get(i);
                // A plain String entry is an address that could not be read, and is shown under
                // the generic incorrect-address key.
                if (obj instanceof String) {
                    codeerr = "envoi_err_incorrect";
                    txterr = obj.toString();
                } else if (obj instanceof RedacteurError) {
                    RedacteurError error = (RedacteurError) obj;
                    // A RedacteurError's type selects its message key, for example "envoi_err_"
                    // followed by that type. Its field is prefilled with the Redacteur key.
                    codeerr = "envoi_err_" + error.getType();
                    txterr = error.getRedacteurKey().toString((short) 2);
                }
                startRow();
                    pw.print("<td style=\"color: blue;\">");
                    localize(codeerr);
                    endCell();
                 startCell();
                     appendLargeInput("err_" + String.valueOf(i + 1), txterr);
                 endCell();
                endRow();
            }
            endTable();
        }
    }
}
