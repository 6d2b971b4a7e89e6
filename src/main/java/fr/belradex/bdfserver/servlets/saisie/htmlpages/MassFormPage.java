/*
 * Renders the mass indexation form for one keyword: a header naming the keyword, linked to its
 * thesaurus page, and its thesaurus, then select and deselect buttons, then one table section for
 * each corpus in the user's sorted fiche selection. A corpus whose master subset is the current
 * thesaurus is skipped. For every other corpus, the tickets already crossed with the keyword are
 * gathered into a set, and each fiche row gets either an add checkbox with a weight field or a
 * remove checkbox, depending on whether its ticket is in that set. The form posts to the mass
 * indexation command. The names of the rendered corpora are written after it as a JavaScript
 * array, corpusArray.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.saisie.MassIndexationCommand;
import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLUtils;

public class MassFormPage extends SaisieHtmlPage {

    public MassFormPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        startP("Title");
        localize("saisie_title_massform");
        endP();
        startP();
        localize("global_type_motcle");
        space();
        // The link targets the Thesaurus page and carries the keyword's own request parameters.
        startA("Thesaurus?" + RequestUtils.toParameterString(motcle));
        printMotcleLibelle(motcle, workingLangInteger);
        endA();
        endP();
        startP();
        localize("global_type_thesaurus");
        space();
        escape(ThesaurusUtils.getThesaurusIntitule(motcle.getThesaurus(), workingLangInteger));
        endP();
        startTable("100%");
        // Two equal-width columns, with the add heading on the left and the remove heading on the
        // right.
        pw.print("<col width=\"*\" span=\"2\">");
        startRow();
        pw.print("<td class=\"AddTitle\">");
        localize("saisie_title_massform_ajouter");
        pw.print("</td><td class=\"DelTitle\">");
        localize("saisie_title_massform_supprimer");
        endCell();
        endRow();
        startRow();
        pw.print("<td>");
        // Each button calls selection() from the script listed in getJsUrls. The first argument
        // names the checkbox group ('ajout' or 'supp') and the second says whether to check or
        // uncheck it.
        printButton("selection('ajout',true);", "saisie_button_selajout");
        printButton("selection('ajout',false);", "saisie_button_deselajout");
        endCell();
        pw.print("<td style=\"text-align: right;\">");
        printButton("selection('supp',true);", "saisie_button_selsupp");
        printButton("selection('supp',false);", "saisie_button_deselsupp");
        endCell();
        endRow();
        endTable();
        // Only the fiche table is inside the form, so the buttons above are never submitted.
        startForm(motcle, MassIndexationCommand.getCommandString(), "saisie");
        startTable("100%");
        // Three columns: 90 pixels for the add controls, a flexible one for the fiche title and 45
        // pixels for the remove checkbox.
        pw.print("<col width=\"90\"><col width=\"0*\"><col width=\"45\">");
        AbregeFicheSortedList sortedList = bdfUser.getAbregeFicheSortedList();
        // One set is reused for every corpus and cleared before each one, so tickets from one
        // corpus never mark fiches of another.
        HashSet set = new HashSet();
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        StringBuffer arrayBuffer = new StringBuffer();
        for (int i = 0; i < sortedList.getCorpusCount(); i++) {
            Corpus corpus = sortedList.getCorpus(i);
            Subset masterSubset = corpus.getMasterSubset();
            // A skipped corpus gets no table section and no entry in corpusArray.
            if ((masterSubset == null) || (!masterSubset.equals(thesaurus))) {
                SubsetItemList abregeFicheList = sortedList.getCorpusAbregeFicheList(i);
                Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurusKey);
                // Builds a comma-separated list of quoted names. For corpora "a" and "b" it gives
                // "a","b", which becomes ["a","b"] in the script.
                if (arrayBuffer.length() > 0) {
                    arrayBuffer.append(",");
                }
                arrayBuffer.append("\"");
                arrayBuffer.append(corpus.getSubsetKey().getSubsetName());
                arrayBuffer.append("\"");
                set.clear();
                // The crossing item lists the corpus tickets crossed with this keyword's ticket,
                // read by index from 0 up to getCount().
                CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
                int ciCount = croisementItem.getCount();
                for (int j = 0; j < ciCount; j++) {
                    int tcktcrps = croisementItem.getTicket(j);
                    // Tickets are boxed as Integer, so the later contains() check with a new
                    // Integer matches by value.
                    set.add(new Integer(tcktcrps));
                }
                // An empty spacer row goes before each corpus title.
                pw.println("<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
                pw.print("<tr><td colspan=\"3\" class=\"CorpusTitle\">");
                HTMLUtils.printHTML(pw, CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
                pw.print(" [");
                // The fiche count follows the corpus title, for example "Articles [12]".
                pw.print(abregeFicheList.getSubsetItemCount());
                pw.print("]");
                endCell();
                endRow();
                for (int j = 0; j < abregeFicheList.getSubsetItemCount(); j++) {
                    AbregeFiche abrege = (AbregeFiche) abregeFicheList.getSubsetItem(j);
                    // Membership in the set decides whether the row offers removal (already
                    // indexed) or addition.
                    boolean indexe = set.contains(new Integer(abrege.getTicket()));
                    printLigneAbrege(abrege, indexe);
                }
            }
        }
        endTable();
        endForm("global_submit_ok");
        // The script block is written after the form closes, so corpusArray holds every name
        // collected in the loop.
        pw.print("<script>var corpusArray= [");
        pw.print(arrayBuffer.toString());
        pw.print("];</script>");
        end();
    }

    /**
     * Writes one three-cell row for a fiche. Only a fiche that is not indexed gets an add checkbox
     * named ajout_<corpus>, with its idcorpus as value, plus a small weight field. Only an indexed
     * fiche gets a remove checkbox named supp_<corpus> in the last cell. The checkboxes for one
     * corpus share a name, so one submission can carry several ids for each corpus. For corpus
     * "articles" and idcorpus 42, the checkbox id is "articles_42" and the weight field is
     * "poids_articles_42".
     */
    private void printLigneAbrege(AbregeFiche abrege, boolean indexe) {
        String nomCorpus = abrege.getCorpus().getSubsetKey().getSubsetName();
        String idcorpus_string = String.valueOf(abrege.getIdcorpus());
        startRow();
        startCell();
        if (!indexe) {
            String id = nomCorpus + "_" + idcorpus_string;
            pw.print("<div class=\"AddCheck\">");
            pw.print("<input type=\"checkbox\" name=\"ajout_");
            pw.print(nomCorpus);
            pw.print("\" value=\"");
            pw.print(idcorpus_string);
            pw.print("\" id=\"");
            pw.print(id);
            pw.print("\">");
            pw.print("  + ");
            pw.print("<input type=\"text\" name=\"");
            pw.print("poids_");
            pw.print(id);
            pw.print("\" value=\"");
            pw.print("\" size=\"");
            pw.print("1");
            // Every key release in the weight field calls check(this) from the page script.
            pw.print("\" onkeyup=\"check(this);\"");
            pw.print(">");
            pw.print("&nbsp;</div>");
        }
        endCell();
        // The title cell's class follows the indexed state, so the stylesheet can tell fiches to
        // remove from fiches to add.
        if (indexe) {
            pw.print("<td class=\"DelFiche\">");
        } else {
            pw.print("<td class=\"AddFiche\">");
        }
        pw.print(idcorpus_string);
        pw.print(" - ");
        HTMLUtils.printHTML(pw, abrege.getTitre());
        endCell();
        startCell();
        if (indexe) {
            pw.print("<div class=\"DelCheck\">");
            pw.print("<input type=\"checkbox\" name=\"supp_");
            pw.print(nomCorpus);
            pw.print("\" value=\"");
            pw.print(idcorpus_string);
            pw.print("\">");
            pw.print("</div>");
        }
        endCell();
        endRow();
    }

    /**
     * The onclick text is written as given, while the label is looked up in servletsBundle by key
     * and written through HTMLUtils.printHTML.
     */
    private void printButton(String onclick, String key) {
        pw.print("<input type=\"button\" onclick=\"");
        pw.print(onclick);
        pw.print("\" value=\"");
        HTMLUtils.printHTML(pw, servletsBundle, key);
        pw.print("\"> ");
    }

    public String getTitle() {
        return "Masse";
    }

    public String getCssThemeFile() {
        return "saisie_massform.css";
    }

    /**
     * Replaces the base class's null script list with the script that defines selection() and
     * check().
     */
    public String[] getJsUrls() {
        String[] array = {"js/saisie_massform.js"};
        return array;
    }

}
