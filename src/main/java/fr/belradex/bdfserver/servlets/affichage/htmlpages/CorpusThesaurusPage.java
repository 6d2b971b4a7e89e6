/*
 * Renders an HTML table that crosses one corpus with one thesaurus. Each row is a fiche from the
 * user's sorted selection in that corpus, each column a keyword, and each cell the weight linking
 * that fiche to that keyword, if any. The constructor builds an InfoMotcle tree that mirrors the
 * thesaurus hierarchy. The header and data rows all walk that tree in the same depth-first order,
 * so each cell lands under its keyword's column. The table opens with a label header row and
 * closes with a code header row.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.html.HTMLUtils;

/**
 * Écrit un tableau avec les fiches en lignes et les mots-clés en
 * colonnes
 *
 */
public class CorpusThesaurusPage extends AffichageHtmlPage {

    Thesaurus thesaurus;
    Corpus corpus;
    InfoMotcle[] firstlevelInfos;
    Croisement croisement;

    public CorpusThesaurusPage(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
        // The parameter must be an array with the corpus at index 0 and the thesaurus at index 1.
        // The crossing between them is looked up once here and reused for every row.
        Object[] objectArray = (Object[]) bdfParameters.getParameter("obj.object_array");
        this.corpus = (Corpus) objectArray[0];
        this.thesaurus = (Thesaurus) objectArray[1];
        croisement = bdfServer.getBasedefiches().getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
        MotcleList list = thesaurus.getFirstLevelList();
        // Only first-level keywords are stored here; deeper levels are reached through each
        // InfoMotcle's children.
        firstlevelInfos = new InfoMotcle[list.getMotcleCount()];
        for (int i = 0; i < list.getMotcleCount(); i++) {
            Motcle motcle = list.getMotcle(i);
            firstlevelInfos[i] = new InfoMotcle(motcle);
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        HTMLUtils.printBodyStart(pw, false, "Corpus Thesaurus", null);
        pw.println("<table border=\"0\">");
        writeLigneEnteteTexte();
        SubsetItemList fiches = bdfUser.getAbregeFicheSortedList().getAbregeFicheListByCorpus(corpus);
        // A null list for this corpus counts as empty, which leaves only the two header rows.
        int length = (fiches == null) ? 0 : fiches.getSubsetItemCount();
        for (int i = 0; i < length; i++) {
            writeLigne((AbregeFiche) fiches.getSubsetItem(i));
        }
        writeLigneEnteteCode();
        pw.println("</table>");
        HTMLUtils.printBodyEnd(pw);
    }

    /**
     * The first two cells sit above the id and title columns of the data rows.
     */
    void writeLigneEnteteTexte() {
        pw.println("<tr>");
        pw.print("<td>");
        pw.print("id");
        pw.println("</td>");
        pw.print("<td>");
        pw.print("");
        pw.println("</td>");
        for (int i = 0; i < firstlevelInfos.length; i++) {
            InfoMotcle info = firstlevelInfos[i];
            info.writeLigneEnteteTexte();
        }
        pw.println("</tr>");
    }

    void writeLigneEnteteCode() {
        pw.println("<tr>");
        pw.print("<td>");
        pw.print("");
        pw.println("</td>");
        pw.print("<td>");
        pw.print("");
        pw.println("</td>");
        for (int i = 0; i < firstlevelInfos.length; i++) {
            InfoMotcle info = firstlevelInfos[i];
            info.writeLigneEnteteCode(pw);
        }
        pw.println("</tr>");
    }

    void writeLigne(AbregeFiche ficheItem) {
        // Maps each keyword ticket linked to this fiche to its weight, so the tree walk can look
        // up each column's value by ticket.
        IntHashMap map = new IntHashMap();
        CroisementItem item = croisement.getCroisementItem(corpus.getSubsetKey(), ficheItem.getTicket());
        int length = item.getCount();
        for (int i = 0; i < length; i++) {
            int idMotcle = item.getTicket(i);
            int poids = item.getPoids(i);
            map.put(idMotcle, new Integer(poids));
        }
        pw.println("<tr>");
        pw.print("<td>");
        pw.print(String.valueOf(ficheItem.getIdcorpus()));
        pw.println("</td>");
        pw.print("<td>");
        escape(ficheItem.getTitre());
        pw.println("</td>");
        for (int i = 0; i < firstlevelInfos.length; i++) {
            InfoMotcle info = firstlevelInfos[i];
            info.writeLigne(map);
        }
        pw.println("</tr>");
    }

    /**
     * One node per keyword, built recursively from the child lists. Each write method prints this
     * node's cell and then recurses into the children, a pre-order walk. For a first-level keyword
     * A with children A1 and A2, followed by B, the columns are A, A1, A2, B.
     */
    class InfoMotcle {

        Motcle motcle;
        InfoMotcle[] infos;
        int taille;

        InfoMotcle(Motcle motcle) {
            this.motcle = motcle;
            MotcleList list = motcle.getChildList();
            taille = list.getMotcleCount();
            infos = new InfoMotcle[taille];
            for (int i = 0; i < taille; i++) {
                Motcle child = list.getMotcle(i);
                infos[i] = new InfoMotcle(child);
            }
        }

        void writeLigneEnteteTexte() {
            pw.print("<td>");
            String idalpha = motcle.getIdalpha();
            escape(motcle.getLibelleString(workingLangInteger, true));
            pw.println("</td>");
            for (int i = 0; i < taille; i++) {
                infos[i].writeLigneEnteteTexte();
            }
        }

        void writeLigneEnteteCode(PrintWriter pw) {
            pw.print("<td>");
            String idalpha = motcle.getIdalpha();
            // The code row shows the keyword's idalpha, and falls back to its numeric idths when
            // idalpha is null.
            if (idalpha != null) {
                pw.print(idalpha);
            } else {
                pw.print(String.valueOf(motcle.getIdths()));
            }
            pw.println("</td>");
            for (int i = 0; i < taille; i++) {
                infos[i].writeLigneEnteteCode(pw);
            }
        }

        void writeLigne(IntHashMap map) {
            pw.print("<td>");
            // A keyword with no weight for this fiche still gets an empty cell rather than being
            // left out, which keeps the later cells aligned.
            Integer integer = (Integer) map.get(motcle.getTicket());
            if (integer != null) {
                pw.print(integer.toString());
            }
            pw.println("</td>");
            for (int i = 0; i < taille; i++) {
                infos[i].writeLigne(map);
            }
        }
    }
}
