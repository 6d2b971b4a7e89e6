/*
 * Exports per-keyword fiche counts for a thesaurus as a one-table OpenDocument spreadsheet.
 * handleResponse passes the thesaurus, a FicheEligibility chosen from the response code and a
 * checked language integer to a private StatsThesaurusXMLWriter, which OdZip drives through a
 * SpreadSheetZipEntrySource. The writer pairs each corpus with its croisement to this thesaurus.
 * It then walks the keyword tree depth first, writing for each keyword its id, label, total and
 * one count per corpus. A single MotcleStats instance is reused and refilled before each row.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.util.langinteger.LangInteger;

public class StatsThesaurusOdsStream extends AffichageContentStream {

    private Thesaurus thesaurus;
    private FicheEligibility ficheEligibility;

    public StatsThesaurusOdsStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        this.thesaurus = (Thesaurus) contentStreamInit.getParameter("obj.thesaurus");
        this.ficheEligibility = getFicheEligibility(contentStreamInit.getResponseCode());
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType(OdUtils.getMimeType((short) 2));
        OutputStream outputStream = ((OutputStream) response.getOutputStream());
        OdZip odZip = new OdZip();
        odZip.setOdtype((short) 2);
        // The working language integer goes through ThesaurusUtils.checkLangIntegerDisponibility
        // with the thesaurus before it picks labels and the header's lib_ suffix.
        StatsThesaurusXMLWriter statsThesaurusXMLWriter = new StatsThesaurusXMLWriter(thesaurus, bdfServer, ficheEligibility, ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, workingLangInteger));
        odZip.setContentZipEntrySource(new SpreadSheetZipEntrySource(statsThesaurusXMLWriter));
        odZip.zip(outputStream);
        outputStream.close();
    }

    /**
     * Only response code 2067 yields the user's AbregeFiche sorted list as the filter; any other
     * code leaves it null, and raw croisement counts are then used unfiltered.
     */
    private FicheEligibility getFicheEligibility(short type) {
        FicheEligibility ficheEligibility = null;
        switch (type) {
            case 2067:
                ficheEligibility = bdfUser.getAbregeFicheSortedList();
                break;
        }
        return ficheEligibility;
    }

    private static class StatsThesaurusXMLWriter extends SpreadSheetXMLWriter {

        private Thesaurus thesaurus;
        private BdfServer bdfServer;
        private FicheEligibility ficheEligibility;
        private SubsetKey thesaurusKey;
        /**
         * croisements and corpusArray are parallel arrays indexed by corpus position in the
         * Basedefiches, so entry i of each, and header column i, refer to the same corpus.
         */
        private Croisement[] croisements;
        private Corpus[] corpusArray;
        private boolean withIdalpha;
        private boolean isBabelien;
        private int thesaurusLangInteger;
        private MotcleStats motcleStats;

        StatsThesaurusXMLWriter(Thesaurus thesaurus, BdfServer bdfServer, FicheEligibility ficheEligibility, int thesaurusLangInteger) {
            this.thesaurus = thesaurus;
            this.bdfServer = bdfServer;
            this.ficheEligibility = ficheEligibility;
            this.thesaurusKey = thesaurus.getSubsetKey();
            short type = thesaurus.getThesaurusMetadata().getThesaurusType();
            // Thesaurus type 2 adds an idalpha column and type 3 switches the label header to
            // plain "lib"; any other type gets neither.
            this.withIdalpha = (type == 2);
            this.isBabelien = (type == 3);
            this.thesaurusLangInteger = thesaurusLangInteger;
            initCroisements();
            // MotcleStats is built after initCroisements because its array is sized from
            // croisements.length.
            motcleStats = new MotcleStats();
        }

        private void initCroisements() {
            Basedefiches basedefiches = thesaurus.getBasedefiches();
            int n = basedefiches.getCorpusCount();
            croisements = new Croisement[n];
            corpusArray = new Corpus[n];
            for (int i = 0; i < n; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
                croisements[i] = croisement;
                corpusArray[i] = corpus;
            }
        }

        @Override
        public void printTable() throws IOException {
            openTable(thesaurusKey.getSubsetName());
            printFirstRow();
            // Only first-level keywords start here; printMotcleRow recurses into children, so each
            // keyword row is followed by its whole subtree before the next sibling.
            MotcleList motcleList = thesaurus.getFirstLevelList();
            for (int i = 0; i < motcleList.getMotcleCount(); i++) {
                printMotcleRow(motcleList.getMotcle(i));
            }
            closeTable();
        }

        private void printMotcleRow(Motcle motcle) throws IOException {
            // updateStats overwrites the shared counters, so total and par must be read before the
            // recursive calls below reuse them.
            motcleStats.updateStats(motcle);
            int total = motcleStats.getTotal();
            openTableRow();
            addIntegerTableCell(motcle.getIdths());
            if (withIdalpha) {
                addStringTableCell(motcle.getIdalpha());
            }
            if (isBabelien) {
                addStringTableCell(motcle.getLibelleString(thesaurusLangInteger, true));
            } else {
                addStringTableCell(motcle.getLibelleString(thesaurusLangInteger, true));
            }
            addIntegerTableCell(total);
            int[] par = motcleStats.getParCroisement();
            for (int i = 0; i < par.length; i++) {
                int value = par[i];
                // A zero count leaves the cell empty instead of writing 0, while the total cell is
                // written even when it is 0.
                if (value == 0) {
                    addEmptyTableCell();
                } else {
                    addIntegerTableCell(value);
                }
            }
            closeTableRow();
            MotcleList motcleList = motcle.getChildList();
            for (int i = 0; i < motcleList.getMotcleCount(); i++) {
                printMotcleRow(motcleList.getMotcle(i));
            }
        }

        private void printFirstRow() throws IOException {
            openTableRow();
            addStringTableCell("idths");
            if (withIdalpha) {
                addStringTableCell("idalpha");
            }
            if (isBabelien) {
                addStringTableCell("lib");
            } else {
                addStringTableCell("lib_" + LangInteger.toString(thesaurusLangInteger));
            }
            addStringTableCell("_total");
            for (int i = 0, length = croisements.length; i < length; i++) {
                // Each column header is getSubsetKey1() of that croisement's subset couple, in the
                // same order as the count cells.
                addStringTableCell(croisements[i].getSubsetCouple().getSubsetKey1().getSubsetName());
            }
            closeTableRow();
        }

        /**
         * An inner, non-static class, so it can read the writer's croisements, corpusArray,
         * thesaurusKey and ficheEligibility.
         */
        private class MotcleStats {

            private int total = 0;
            private int[] parCroisement;

            MotcleStats() {
                parCroisement = new int[croisements.length];
            }

            /**
             * For each corpus i the count is the croisement item's count when no filter is set.
             * Otherwise each linked ticket is looked up in corpus i and counted only if an
             * AbregeFiche exists and the filter accepts it. Example: item count 3, with one ticket
             * having no fiche and one rejected, gives 1.
             */
            void updateStats(Motcle motcle) {
                // Reset for each keyword; parCroisement needs no reset because the loop overwrites
                // every index.
                total = 0;
                for (int i = 0, length = croisements.length; i < length; i++) {
                    CroisementItem item = croisements[i].getCroisementItem(thesaurusKey, motcle.getTicket());
                    int n = 0;
                    int croisementCount = item.getCount();
                    if (ficheEligibility == null) {
                        n = croisementCount;
                    } else {
                        Corpus corpus = corpusArray[i];
                        for (int j = 0; j < croisementCount; j++) {
                            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(item.getTicket(j));
                            if (abregeFiche != null) {
                                if (ficheEligibility.accept(abregeFiche)) {
                                    n++;
                                }
                            }
                        }
                    }
                    parCroisement[i] = n;
                    total += n;
                }
            }

            public int getTotal() {
                return total;
            }

            /**
             * Returns the internal array itself, so its values change on the next updateStats
             * call.
             */
            public int[] getParCroisement() {
                return parCroisement;
            }
        }

    }

}
