/*
 * Exports a corpus as a table, one row per record and one cell per column. The Builder collects
 * parameters and column definitions. Each column's format definition is computed against the
 * corpus, and its filtered include sources are registered. toCorpusTableExport must come after
 * every addColDef, since it builds the include summary map from what was registered. Each export
 * call creates an ExportRun, which walks either a given record list or the whole corpus. For each
 * record it positions one FichePointeur and sends typed cells to a CorpusTableWriter.
 */
package net.ixsavex.basedefiches.tableexport.corpus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.format.compute.ComputedBasedefichesFormatDef;
import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.include.IncludeSummaryMapBuilder;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.util.format.Calcul;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.primitives.IntDateException;
import net.ixsavex.util.text.StringUtils;

public class CorpusTableExport {

    /**
     * Values are cast to String in getParameterValue, which returns null for an absent name;
     * putAll lets a later map override an earlier key.
     */
    private Map parametersMap = new HashMap();
    /**
     * Holds only the columns whose format computed successfully, in insertion order; that order
     * fixes both getColDefArray and the cell order of every row.
     */
    private ArrayList computedColDefList = new ArrayList();
    private Corpus corpus;
    private LocalisationInfo localisationInfo;
    /**
     * Stays null until endInit runs, so it is only set on instances obtained through
     * toCorpusTableExport.
     */
    private IncludeSummaryMap includeSummaryMap;
    private IncludeSummaryMapBuilder includeSummaryMapBuilder;

    private CorpusTableExport(Corpus corpus, LocalisationInfo localisationInfo) {
        this.corpus = corpus;
        this.localisationInfo = localisationInfo;
        includeSummaryMapBuilder = new IncludeSummaryMapBuilder();
    }

    /**
     * A null compute result means failure; the column is then dropped and the handler's addResult
     * is returned, which is the last error reported because every callback overwrites it.
     */
    private AddResult addColDef(ColDef colDef) {
        ComputeErrorHandler computeErrorHandler = new ComputeErrorHandler();
        ComputedBasedefichesFormatDef computedFicheFormatDef = ComputedBasedefichesFormatDef.compute(corpus, colDef.getFicheFormatDef(), computeErrorHandler);
        if (computedFicheFormatDef != null) {
            computedColDefList.add(new ComputedColDef(colDef, computedFicheFormatDef));
            List sourceList = colDef.getFicheFormatDef().getSourceList();
            int size = sourceList.size();
            for (int i = 0; i < size; i++) {
                FormatSourceKey formatSourceKey = (FormatSourceKey) sourceList.get(i);
                // Only filtered include sources are registered, each with its slave corpus key, so
                // the summary map covers exactly what the formats will look up.
                if (formatSourceKey.isFilteredIncludeKey()) {
                    includeSummaryMapBuilder.append(formatSourceKey.getFilteredIncludeKey(), formatSourceKey.getSlaveCorpusKey());
                }
            }
            return AddResult.newDoneResult();
        }
        else {
            return computeErrorHandler.addResult;
        }
    }

    private void endInit() {
        includeSummaryMap = includeSummaryMapBuilder.getIncludeSummaryMap();
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public String getParameterValue(String paramName) {
        return (String) parametersMap.get(paramName);
    }

    /**
     * Lists only the columns that were accepted, in the same order as the cells written for each
     * row.
     */
    public ColDef[] getColDefArray() {
        int size = computedColDefList.size();
        ColDef[] result = new ColDef[size];
        for (int i = 0; i < size; i++) {
            ComputedColDef ccd = (ComputedColDef) computedColDefList.get(i);
            result[i] = ccd.getColDef();
        }
        return result;
    }

    /**
     * Without a list, ExportRun falls back to every record of the corpus.
     */
    public void export(CorpusTableWriter corpusTableWriter) {
        ExportRun er = new ExportRun(corpusTableWriter);
        er.run();
    }

    public void export(CorpusTableWriter corpusTableWriter, AbregeFicheSortedList abregeFicheSortedList) {
        ExportRun er = new ExportRun(corpusTableWriter);
        List list = abregeFicheSortedList.getAbregeFicheList(corpus);
        // A null list is replaced by an empty one so that no rows are written; leaving it null
        // would make ExportRun export the whole corpus instead.
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        er.setAbregeFicheList(list);
        er.run();
    }

    public void export(CorpusTableWriter corpusTableWriter, List abregeFicheList) {
        ExportRun er = new ExportRun(corpusTableWriter);
        er.setAbregeFicheList(abregeFicheList);
        er.run();
    }


    public static class Builder {

        CorpusTableExport corpusTableExport;

        public Builder(Corpus corpus, LocalisationInfo localisationInfo) {
            corpusTableExport = new CorpusTableExport(corpus, localisationInfo);
        }

        public void addParametersMap(Map map) {
            corpusTableExport.parametersMap.putAll(map);
        }

        public AddResult addColDef(ColDef colDef) {
            return corpusTableExport.addColDef(colDef);
        }

        public CorpusTableExport toCorpusTableExport() {
            corpusTableExport.endInit();
            return corpusTableExport;
        }

    }

    private class ExportRun {

        ComputedColDef[] colDefArray;
        List abregeFicheList;
        FichePointeur fichePointeur;
        CorpusTableWriter corpusTableWriter;

        /**
         * Scans every source of every column once. It decides whether the pointer must load
         * records for field keys reporting ownsToCorpsdefiche and whether it needs slave corpus
         * pointers. Example: columns that use only such field keys and no slave key give loadFiche
         * true and withSlaveCorpusPointeur false.
         */
        ExportRun(CorpusTableWriter corpusTableWriter) {
            boolean loadFiche = false;
            boolean withSlaveCorpusPointeur = false;
            int size = computedColDefList.size();
            colDefArray = new ComputedColDef[size];
            for (int i = 0; i < size; i++) {
                ComputedColDef compColDef = (ComputedColDef) computedColDefList.get(i);
                colDefArray[i] = compColDef;
                BasedefichesFormatDef ffd = compColDef.getFicheFormatDef();
                List sourceList = ffd.getSourceList();
                int size2 = sourceList.size();
                for (int j = 0; j < size2; j++) {
                    FormatSourceKey formatSourceKey = (FormatSourceKey) sourceList.get(j);
                    if (formatSourceKey.isFieldKey()) {
                        if (formatSourceKey.getFieldKey().ownsToCorpsdefiche()) {
                            loadFiche = true;
                        }
                    }
                    if (formatSourceKey.getSlaveCorpusKey() != null) {
                        withSlaveCorpusPointeur = true;
                    }
                }
            }
            fichePointeur = new FichePointeur(corpus, loadFiche, withSlaveCorpusPointeur);
            this.corpusTableWriter = corpusTableWriter;
        }

        void setAbregeFicheList(List abregeFicheList) {
            this.abregeFicheList = abregeFicheList;
        }

        void run() {
            // Null means no list was set, so every record of the corpus is exported.
            if (abregeFicheList != null) {
                Iterator it = abregeFicheList.iterator();
                while (it.hasNext()) {
                    AbregeFiche abregeFiche = (AbregeFiche) it.next();
                    add(abregeFiche);
                }
            } else {
                // Indices run from 0 to getTicketLength() minus one; indices with no item return
                // null and are skipped rather than producing empty rows.
                int length = corpus.getTicketLength();
                for (int i = 0; i < length; i++) {
                    AbregeFiche abregeFiche = ((AbregeFiche) corpus.getSubsetItemByTicket(i));
                    if (abregeFiche != null) {
                        add(abregeFiche);
                    }
                }
            }
        }

        /**
         * The pointer is moved first so every column formats against the same record. Between
         * startRow and endRow each column produces at most one cell call, in colDefArray order.
         */
        void add(AbregeFiche abregeFiche) {
            fichePointeur.setCurrent(abregeFiche);
            corpusTableWriter.startRow(abregeFiche);
            int length = colDefArray.length;

            for (int i = 0; i < length; i++) {
                ComputedColDef compColDef = colDefArray[i];
                ColDef colDef = compColDef.getColDef();
                ComputedBasedefichesFormatDef cp = compColDef.getComputedFicheFormatDef();
                BasedefichesFormatDef ficheFormatDef = cp.getBasedefichesFormatDef();
                String chaine = null;
                // cast types: 0 none, 1 integer, 2 decimal, 3 date
                short castType = ficheFormatDef.getCastType();
                // A single-element list is handled like a plain string so the cast below still
                // applies. Several elements, or an empty list, become a null cell under a cast,
                // because a list cannot become one number or date. With no cast they become a line
                // cell.
                if (ficheFormatDef.isLineSeparator()) {
                    List liste = cp.formatToList(fichePointeur, includeSummaryMap, localisationInfo);
                    if (liste == null) {
                        corpusTableWriter.addNullCell(colDef);
                    } else if (liste.size() == 1) {
                        chaine = (String) liste.get(0);
                    } else if (castType != 0) {
                        corpusTableWriter.addNullCell(colDef);
                    } else {
                        corpusTableWriter.addLineCell(colDef, liste);
                    }
                } else {
                    chaine = cp.formatToString(fichePointeur, includeSummaryMap, localisationInfo);
                    if (chaine == null) {
                        corpusTableWriter.addNullCell(colDef);
                    }
                }
                if (chaine != null) {
                    Calcul calcul = ficheFormatDef.getCalcul();
                    switch (castType) {
                        // Only getPartieEntiere() of the parsed value is kept, and the calcul then
                        // runs on that long; unparseable text gives a null cell.
                        case 1:
                            try {
                                Decimal decimal = StringUtils.parseDecimal(chaine);
                                long l = decimal.getPartieEntiere();
                                if (calcul != null) {
                                    l = calcul.execute(l);
                                }
                                corpusTableWriter.addIntegerCell(colDef, new Long(l));
                            } catch (NumberFormatException nfe) {
                                corpusTableWriter.addNullCell(colDef);
                            }
                            break;
                        // With a calcul the value goes through double and is rebuilt as a Decimal;
                        // without one the parsed Decimal is written unchanged.
                        case 2:
                            try {
                                Decimal decimal = StringUtils.parseDecimal(chaine);
                                if (calcul != null) {
                                    double d = decimal.toDouble();
                                    d = calcul.execute(d);
                                    decimal = new Decimal(d);
                                }
                                corpusTableWriter.addDecimalCell(colDef, decimal);
                            } catch (NumberFormatException nfe) {
                                corpusTableWriter.addNullCell(colDef);
                            }
                            break;
                        // A string that IntDate cannot parse yields a null cell instead of
                        // aborting the row.
                        case 3:
                            try {
                                int dateInteger = IntDate.parse(chaine);
                                corpusTableWriter.addDateCell(colDef, IntDate.toDate(dateInteger));
                            } catch (IntDateException ide) {
                                corpusTableWriter.addNullCell(colDef);
                            }
                            break;
                        // Cast type 0, and any value other than 1 to 3, writes the formatted text
                        // as is.
                        default:
                            corpusTableWriter.addStringCell(colDef, chaine);
                    }
                }
            }
            corpusTableWriter.endRow();
        }

    }


    /**
     * Pairs a column with its computed format so run-time formatting needs no recomputation;
     * getFicheFormatDef reads the column's own definition.
     */
    private class ComputedColDef {

        ColDef colDef;
        ComputedBasedefichesFormatDef computedFicheFormatDef;

        ComputedColDef(ColDef colDef, ComputedBasedefichesFormatDef computedFicheFormatDef) {
            this.colDef = colDef;
            this.computedFicheFormatDef = computedFicheFormatDef;
        }

        BasedefichesFormatDef getFicheFormatDef() {
            return colDef.getFicheFormatDef();
        }

        ColDef getColDef() {
            return colDef;
        }

        ComputedBasedefichesFormatDef getComputedFicheFormatDef() {
            return computedFicheFormatDef;
        }
    }


    /**
     * Each callback replaces addResult, so after a failed compute only the last reported error and
     * its error code string survive.
     */
    private class ComputeErrorHandler implements ComputedBasedefichesFormatDef.ErrorHandler {

        AddResult addResult;

        public void unknownSubfieldKey(SubfieldKey subfieldKey) {
            addResult = AddResult.newErrorResult("unknownSubfieldKey", subfieldKey);
        }

        public void illegalSubfieldKey(SubfieldKey subfieldKey) {
            addResult = AddResult.newErrorResult("illegalSubfieldKey", subfieldKey);
        }

        public void wrongFormatPattern(String formatPattern) {
            addResult = AddResult.newErrorResult("wrongPattern", formatPattern);
        }

        public void unknownFieldKey(FieldKey fieldKey) {
            addResult = AddResult.newErrorResult("unknownFieldKey", fieldKey);
        }

        public void unknownSubsetKey(SubsetKey subsetKey) {
            addResult = AddResult.newErrorResult("unknownSubsetKey", subsetKey);
        }

        public void notASlaveCorpusKey(SubsetKey subsetKey) {
            addResult = AddResult.newErrorResult("notASlaveCorpusKey", subsetKey);
        }

        public void illegalFormatSourceKey(String keyString) {
            addResult = AddResult.newErrorResult("illegalFormatSourceKey", keyString);
        }

    }

}
