/*
 * Renders the edit page for one motcle of a thesaurus as a column of independent forms, each
 * posting to its own command: idalpha (only for thesaurus type 2), parent, libelle and
 * commentaire. Below them it lists every fiche indexed with the motcle, grouped by corpus. The
 * thesaurus, motcle, writer and bundle all come from the ThesaurusHtmlPage parent. handleResponse
 * calls initResponse, then start, then writes the sections, and finishes with end after the fiche
 * list.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.tostring.FicheBlockToString;
import fr.belradex.bdfserver.servlets.thesaurus.CommentaireCommand;
import fr.belradex.bdfserver.servlets.thesaurus.IdalphaCommand;
import fr.belradex.bdfserver.servlets.thesaurus.LibelleCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ParentCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleLibelle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.html.HTMLUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;

public class MotclePage extends ThesaurusHtmlPage {

    public MotclePage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        ThesaurusMetadata thsmeta = thesaurus.getThesaurusMetadata();
        short thesaurusType = thsmeta.getThesaurusType();
        // Type 2 adds the idalpha form and makes the parent field expect an idalpha. Type 3
        // switches the libelle and commentaire sections to a single text area instead of one per
        // authorized language.
        boolean withIdalpha = (thesaurusType == 2);
        boolean isBabelien = (thesaurusType == 3);
        int[] array = thsmeta.getAuthorizedLangIntegerArray();
        // Language labels and vo checkboxes appear only when the thesaurus is not type 3 and
        // authorizes more than one language. For example, two authorized languages give true and
        // one gives false.
        boolean multilangues = ((!isBabelien) && (array.length > 1));
        Motcle parentMotcle = motcle.getParent();
        start();
        printTitre();
        if (withIdalpha) {
            startInLineForm(motcle, IdalphaCommand.getCommandString());
            printLib("thesaurus_lib_idalpha");
            appendMediumInput("idalpha", motcle.getIdalpha());
            endInLineForm("thesaurus_submit_idalpha");
            appendHr();
        }
        startInLineForm(motcle, ParentCommand.getCommandString());
        if (withIdalpha) {
            printLib("thesaurus_lib_parent_idalpha");
        } else {
            printLib("thesaurus_lib_parent_idths");
        }
        // With no parent the field is submitted empty. Otherwise it holds the parent's idalpha for
        // type 2, or its idths number written as text.
        String parentValue = "";
        if (parentMotcle != null) {
            if (withIdalpha) {
                parentValue = parentMotcle.getIdalpha();
            } else {
                parentValue = String.valueOf(parentMotcle.getIdths());
            }
        }
        appendSmallInput("parent", parentValue);
        endInLineForm("thesaurus_submit_parent");
        appendHr();
        /////////////
        //   libelle
        startForm(motcle, LibelleCommand.getCommandString());
        appendH2(((!multilangues) ? "thesaurus_title_libelle_one" : "thesaurus_title_libelle_many"));
        if (isBabelien) {
            // The same lang integer selects the libelle shown in the text area and prefills the
            // mtcl_lgpref input, so both describe one language.
            int motcleLangInteger = ThesaurusUtils.getDefaultPreferredLangInteger(motcle);
            startP();
            startTextArea("mtcl_lib", 50, 3);
            escape(TextParser.escapeString(motcle.getLibelleString(motcleLangInteger, false)));
            endTextArea();
            appendBr();
            localize("thesaurus_frm_languemtcl");
            String value = "";
            // The preferred-language input stays empty when the lang integer equals this constant.
            // Any other value is written as its LangInteger string.
            if (motcleLangInteger != -1428029440) {
                value = LangInteger.toString(motcleLangInteger);
            }
            appendSmallInput("mtcl_lgpref", value);
            endP();
        } else {
            startTable();
            // There is one row per authorized language, and each text area is named mtcl_lib_
            // followed by the language string so the command can read each libelle apart. The area
            // stays empty when the motcle has no libelle in that language.
            for (int i = 0; i < array.length; i++) {
                int codelg = array[i];
                startRow();
                startCellWithTopAlign();
                if (multilangues) {
                    LangInteger.printString(pw, codelg);
                    pw.print(" : ");
                } else {
                    // When a single language is shown, the label cell is padded with spaces
                    // instead of naming the language.
                    doublespace();
                    doublespace();
                }
                endCell();
                startCell();
                startTextArea("mtcl_lib_" + LangInteger.toString(codelg), 50, 3);
                Libelle libelle = motcle.getLibelle(codelg);
                if (libelle != null) {
                    escape(TextParser.escapeString(libelle.getLibelleString()));
                }
                endTextArea();
                if (multilangues) {
                    // Every checkbox shares the name mtcl_volib and carries its language as the
                    // value. A box is checked only when a libelle exists for that language and
                    // reports isVo.
                    appendCheckInput("mtcl_volib", LangInteger.toString(codelg), ((libelle != null) && (libelle.isVo())), "thesaurus_frm_titrevo");
                }
                endCell();
                endRow();
            }
            endTable();
        }
        endForm((!multilangues) ? "thesaurus_submit_libelle_one" : "thesaurus_submit_libelle_many");
        appendHr();
        /////////////////
        //   commentaire
        startForm(motcle, CommentaireCommand.getCommandString());
        appendH2((!multilangues ? "thesaurus_title_commentaire_one" : "thesaurus_title_commentaire_many"));
        if (isBabelien) {
            startP();
            startTextArea("mtcl_comment", 50, 10);
            // The babelien commentaire comes from the libelle returned by getBabelienLibelle. A
            // null commentaire leaves the area empty.
            MotcleLibelle motcleLibelle = ThesaurusUtils.getBabelienLibelle(motcle);
            FicheBlockList ficheBlockList =  motcleLibelle.getCommentaire();
            if (ficheBlockList!=null) {
                escape(FicheBlockToString.toString(ficheBlockList, true), true);
            }
            endTextArea();
            endP();
        } else {
            startTable();
            for (int i = 0; i < array.length; i++) {
                int codelg = array[i];
                startRow();
                startCellWithTopAlign();
                if (multilangues) {
                    LangInteger.printString(pw, codelg);
                    pw.print(" : ");
                } else {
                    doublespace();
                    doublespace();
                }
                endCell();
                startCell();
                // Areas are named mtcl_comment_ plus the language string, mirroring the libelle
                // fields. Each is prefilled from that language's commentaire when one exists.
                startTextArea("mtcl_comment_" + LangInteger.toString(codelg), 50, 10);
                FicheBlockList ficheBlockList =  ThesaurusUtils.getCommentaire(motcle, codelg);
                if (ficheBlockList!=null) {
                    escape(FicheBlockToString.toString(ficheBlockList, true), true);
                }
                endTextArea();
                endCell();
                endRow();
            }
            endTable();
        }
        endForm((!multilangues) ? "thesaurus_submit_commentaire_one" : "thesaurus_submit_commentaire_many");
        appendHr();
        printFicheList(pw);
        end();
    }

    /**
     * Builds the list items in a buffer first, because the heading message depends on the total
     * count, which is known only after all corpora are visited. For each corpus it takes the
     * croisement with this thesaurus and the item for the motcle's ticket. Each fiche becomes
     * "corpus/idcorpus" with a link to the Saisie indexation page for this thesaurus.
     */
    protected void printFicheList(PrintWriter pw) {
        int count = 0;
        StringBuffer buf = new StringBuffer(128);
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        String thesaurusName = thesaurusKey.getSubsetName();
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(thesaurus.getBasedefiches()));
        Iterator it = corpusList.iterator();
        while (it.hasNext()) {
            Corpus corpus = (Corpus) it.next();
            Croisement croisement = thesaurus.getBasedefiches().getCroisement(thesaurusKey, corpus.getSubsetKey());
            CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
            int ciCount = croisementItem.getCount();
            // Corpora with no indexation for this motcle add nothing to the buffer.
            if (ciCount == 0) {
                continue;
            }
            SubsetKey corpusKey = corpus.getSubsetKey();
            // Counts add up across corpora. For example, 2 fiches in one corpus and 1 in another
            // give 3, which selects the plural message with 3.
            count += ciCount;
            buf.append("<li><p>");
            buf.append(corpusKey.getSubsetName());
            buf.append("</p><ul>");
            for (int i = 0; i < ciCount; i++) {
                // Each ticket in the croisement item resolves to the corpus item whose idsubset is
                // both shown and passed in the link.
                SubsetItem subsetItem = corpus.getSubsetItemByTicket(croisementItem.getTicket(i));
                int idcorpus = subsetItem.getIdsubset();
                buf.append("<li><p>");
                buf.append(corpusKey.getSubsetName());
                buf.append("/");
                buf.append(idcorpus);
                buf.append(" <span class=\"");
                buf.append("SmallLinks");
                buf.append("\">[");
				// RequestUtils builds the query part that identifies the fiche by corpus key and
				// id, and the page and thesaurus parameters follow it.
				String conditioncorpus =RequestUtils.toParameterString(corpusKey, idcorpus) ;
                buf.append("<a href=\"Saisie?");
                buf.append(conditioncorpus);
                buf.append("&amp;page=");
                buf.append("indexation");
                buf.append("&amp;thesaurus=");
                buf.append(thesaurusName);
                buf.append("\">");
                HTMLUtils.appendHTML(buf, servletsBundle, "listefiches_modifier");
                buf.append("</a>");
                buf.append("]</span></p></li>");
            }
            buf.append("</ul></li>");
        }
        // A count of zero prints only a red notice with no list. Exactly one uses the singular
        // message, and anything more uses the message that takes the number.
        if (count == 0) {
            pw.print("<p style=\"color: red;\">");
            HTMLUtils.printHTML(pw, servletsBundle, "thesaurus_msg_aucuneindexation");
            pw.print("</p>");
        } else {
            pw.print("<p>");
            if (count == 1) {
                HTMLUtils.printHTML(pw, servletsBundle, "thesaurus_msg_uneficheindexee");
            } else {
                HTMLUtils.printHTML(pw, servletsBundle, "thesaurus_msg_fichesindexees", new Integer(count));
            }
            pw.print("</p><ul>");
            pw.print(buf.toString());
            pw.print("</ul>");
        }
    }
}
