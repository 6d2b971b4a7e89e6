/*
 * Builds a table export for one subset from column definitions, then writes that subset's items
 * row by row to a ColDefTableWriter. Each column is checked when added. A type 1 column has its
 * format definition compiled against the subset into a formatter, and its filtered include keys
 * are recorded for an include summary map. A type 2 column is kept without a formatter.
 * toSubsetTableExport gathers this state into an export object, loading an extension through a
 * factory class named by a parameter if none was set. Each export call creates an ExportRun that
 * walks either a given item list or every ticket of the subset. Columns should be added before
 * toSubsetTableExport, because the include summary map and the extension are taken at that point.
 */
package net.ixsavex.basedefiches.tableexport;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatDefEngine;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatter;
import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.include.IncludeSummaryMapBuilder;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MotclePointeur;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedClassLoaderException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Objet de fabrique utilisé par les objets qui implémentent ColDefTableWriter
 * Objet associé à un subset
 * On ajoute un à un les objets ColDef, on parcourt ensuite le subset en appelant les méthodes correspondant aux cellules décrites par les ColDef
 * et le TableWriter construit la table ou la forme selon ses besoins
 *
 */
public class SubsetTableExportBuilder implements TableExportConstants {

    /**
     * Holds only the columns whose addition succeeded, in the order they were added. The same list
     * is handed by reference to the export object, which copies it again at the start of each run.
     */
    private ComputedColDefList computedColDefList = new ComputedColDefList();
    private Subset subset;
    private LocalisationInfo localisationInfo;
    /**
     * Receives the filtered include keys of every accepted type 1 column; its map is read in
     * toSubsetTableExport and passed to every formatter call during export.
     */
    private IncludeSummaryMapBuilder includeSummaryMapBuilder;
    /**
     * When still null at toSubsetTableExport, it may be created from the EXTENSION_FACTORY
     * parameter of the column list.
     */
    private TableExportExtension tableExportExtension;

    public SubsetTableExportBuilder(Subset subset, LocalisationInfo localisationInfo) {
        this.subset = subset;
        this.localisationInfo = localisationInfo;
        this.includeSummaryMapBuilder = new IncludeSummaryMapBuilder();
    }

    /**
     * An extension set here skips the factory lookup in toSubsetTableExport.
     */
    public void setTableExportExtension(TableExportExtension tableExportExtension) {
        this.tableExportExtension = tableExportExtension;
    }

    /**
     * Adds the columns in list order and records one test result per column, whether or not it was
     * accepted, so the result indexes match the list. The list is also kept as the source of
     * parameter values, replacing any list given earlier.
     */
    public ColDefTestResultList addColDefList(ColDefList colDefList) {
        InternalColDefTestResultList summary = new InternalColDefTestResultList();
        computedColDefList.addSourceColDefList(colDefList);
        int count = colDefList.getColDefCount();
        for (int n = 0; n < count; n++) {
            ColDef colDef = colDefList.getColDef(n);
            ColDefTestResult addResult = addColDef(colDef);
            summary.addAddResult(addResult);
        }
        return summary;
    }

    /**
     * Type 1 compiles the column's format definition against the subset. On success the column is
     * stored with its formatter and a done result is returned; on failure nothing is stored and
     * the handler's error result is returned. Type 2 is stored with a null formatter, and its
     * cells are left to the extension. Any other type throws SwitchException.
     */
    public ColDefTestResult addColDef(ColDef colDef) {
        short type = colDef.getType();
        switch (type) {
            case 1:
                ComputeErrorHandler errorHandler = new ComputeErrorHandler();
                // A null return is treated as failure, with the details already reported to
                // errorHandler.
                BasedefichesFormatter computedFicheFormatDef = BasedefichesFormatDefEngine.compute(subset, colDef.getBasedefichesFormatDef(), errorHandler);
                if (computedFicheFormatDef != null) {
                    computedColDefList.addComputedColDef(new ComputedColDef(colDef, computedFicheFormatDef));
                    BasedefichesFormatDef ficheFormatDef = colDef.getBasedefichesFormatDef();
                    int count = ficheFormatDef.getFormatSourceKeyCount();
                    // Each filtered include key is registered together with its slave corpus key,
                    // so the summary map given to the formatters at export time includes it.
                    for (int i = 0; i < count; i++) {
                        FormatSourceKey formatSourceKey = ficheFormatDef.getFormatSourceKey(i);
                        if (formatSourceKey.isFilteredIncludeKey()) {
                            includeSummaryMapBuilder.append(formatSourceKey.getFilteredIncludeKey(), formatSourceKey.getSlaveCorpusKey());
                        }
                    }
                    return ColDefTestResult.newDoneResult();
                } else {
                    // The handler keeps only the last error it was told about, so with several
                    // problems only one is reported.
                    return errorHandler.addResult;
                }
            case 2:
                computedColDefList.addComputedColDef(new ComputedColDef(colDef, null));
                return ColDefTestResult.newDoneResult();
            default:
                throw new SwitchException("Unknown type = " + type);
        }
    }

    /**
     * Gathers subset, localisation, include summary map, column list and extension into the export
     * object. Its export methods can then be called any number of times.
     */
    public SubsetTableExport toSubsetTableExport() {
        InternalSubsetTableExport subsetTableExport = new InternalSubsetTableExport();
        subsetTableExport.includeSummaryMap = includeSummaryMapBuilder.getIncludeSummaryMap();
        subsetTableExport.subset = subset;
        subsetTableExport.localisationInfo = localisationInfo;
        subsetTableExport.computedColDefList = computedColDefList;
        // The lookup runs only when no extension exists yet, and its result is stored in the
        // builder field, so a later call reuses the same extension.
        if (tableExportExtension == null) {
            // The value comes from the last list given to addColDefList; it is null when columns
            // were only added one by one, and then no extension is created.
            String extensionFactory = computedColDefList.getParameterValue(EXTENSION_FACTORY);
            if ((extensionFactory != null) && (extensionFactory.length() > 0)) {
                try {
                    // The named class is loaded and created through its no-argument constructor
                    // and must implement TableExportExtensionFactory for the cast to succeed.
                    Class extensionFactoryClass = Class.forName(extensionFactory);
                    TableExportExtensionFactory tableExportExtensionFactory = (TableExportExtensionFactory) extensionFactoryClass.newInstance();
                    tableExportExtension = tableExportExtensionFactory.newInstance(subset, localisationInfo);
                } catch (ClassNotFoundException cnfe) {
                    throw new NestedClassLoaderException(cnfe);
                } catch (InstantiationException ie) {
                    throw new ImplementationException(ie);
                } catch (IllegalAccessException iae) {
                    throw new ImplementationException(iae);
                }

            }
        }
        subsetTableExport.tableExportExtension = tableExportExtension;
        return subsetTableExport;
    }

    /**
     * Export object whose fields are filled directly by toSubsetTableExport. Each export call
     * starts a separate ExportRun over the same shared state.
     */
    private static class InternalSubsetTableExport implements SubsetTableExport {

        private Subset subset;
        private LocalisationInfo localisationInfo;
        private IncludeSummaryMap includeSummaryMap;
        private ComputedColDefList computedColDefList;
        private TableExportExtension tableExportExtension;

        InternalSubsetTableExport() {

        }

        @Override
        public ColDefList getColDefList() {
            return computedColDefList;
        }

        @Override
        public Subset getSubset() {
            return subset;
        }

        @Override
        public void export(ColDefTableWriter tableWriter) {
            // Writes every item the subset returns by ticket.
            new ExportRun(this, tableWriter).run();
        }

        @Override
        public void export(ColDefTableWriter tableWriter, SubsetItemList subsetItemList) {
            ExportRun exportRun = new ExportRun(this, tableWriter);
            exportRun.setSubsetItemList(subsetItemList);
            exportRun.run();
        }
    }

    /**
     * One export pass, which ties the column snapshot, the writer and a pointer kept on the
     * current item.
     */
    private static class ExportRun {

        /**
         * Copied from the computed list at construction, so columns added to the builder
         * afterwards do not change a run that is already set up.
         */
        ComputedColDef[] colDefArray;
        InternalSubsetTableExport internalSubsetTableExport;
        SubsetItemList subsetItemList;
        ColDefTableWriter tableWriter;
        SubsetItemPointeur subsetItemPointeur;

        /**
         * Scans the source keys of every type 1 column. A field key owned by the fiche body sets
         * withFiche, and any key with a slave corpus sets withSlave. For example, one column
         * reading a body field and another reading a slave corpus give true for both, and both
         * flags are passed to FichePointeur.
         */
        ExportRun(InternalSubsetTableExport internalSubsetTableExport, ColDefTableWriter tableWriter) {
            this.internalSubsetTableExport = internalSubsetTableExport;
            ComputedColDefList computedColDefList = internalSubsetTableExport.computedColDefList;
            boolean withFiche = false;
            boolean withSlave = false;
            int count = computedColDefList.getColDefCount();
            colDefArray = new ComputedColDef[count];
            for (int i = 0; i < count; i++) {
                ComputedColDef computedColDef = computedColDefList.getComputedColDef(i);
                colDefArray[i] = computedColDef;
                if (computedColDef.getType() == 1) {
                    BasedefichesFormatDef ficheFormatDef = computedColDef.getFicheFormatDef();
                    int keyCount = ficheFormatDef.getFormatSourceKeyCount();
                    for (int j = 0; j < keyCount; j++) {
                        FormatSourceKey formatSourceKey = ficheFormatDef.getFormatSourceKey(j);
                        if (formatSourceKey.isFieldKey()) {
                            if (formatSourceKey.getFieldKey().ownsToCorpsdefiche()) {
                                withFiche = true;
                            }
                        }
                        if (formatSourceKey.getSlaveCorpusKey() != null) {
                            withSlave = true;
                        }
                    }
                }
            }
            Subset subset = internalSubsetTableExport.subset;
            // The pointer class follows the subset kind: a corpus gets a FichePointeur built with
            // the flags above, and a thesaurus gets a MotclePointeur.
            if (subset instanceof Corpus) {
                this.subsetItemPointeur = new FichePointeur((Corpus) subset, withFiche, withSlave);
            } else if (subset instanceof Thesaurus) {
                this.subsetItemPointeur = new MotclePointeur((Thesaurus) subset);
            }
            this.tableWriter = tableWriter;
        }

        void setSubsetItemList(SubsetItemList subsetItemList) {
            this.subsetItemList = subsetItemList;
        }

        /**
         * With a list, an item is written once for each time it occurs in the list. Otherwise
         * tickets 0 to getTicketLength() - 1 are scanned and empty tickets are skipped. For
         * example, a length of 5 with tickets 1 and 3 empty gives three rows.
         */
        void run() {
            if (subsetItemList != null) {
                int count = subsetItemList.getSubsetItemCount();
                for (int i = 0; i < count; i++) {
                    add(subsetItemList.getSubsetItem(i));
                }
            } else {
                Subset subset = internalSubsetTableExport.subset;
                int length = subset.getTicketLength();
                for (int i = 0; i < length; i++) {
                    SubsetItem subsetItem = subset.getSubsetItemByTicket(i);
                    if (subsetItem != null) {
                        add(subsetItem);
                    }
                }
            }
        }

        /**
         * Writes one row between startRow and endRow, with one cell per column in column order.
         * The pointer is moved to the item first because every formatter reads the item through
         * it.
         */
        void add(SubsetItem subsetItem) {
            TableExportExtension tableExportExtension = internalSubsetTableExport.tableExportExtension;
            // Must come before any formatter call, otherwise the cells would show the previous
            // item.
            subsetItemPointeur.setCurrentSubsetItem(subsetItem);
            tableWriter.startRow();
            int length = colDefArray.length;
            for (int i = 0; i < length; i++) {
                ComputedColDef computedColDef = colDefArray[i];
                ColDef colDef = computedColDef.getColDef();
                short type = colDef.getType();
                switch (type) {
                    case 1:
                        BasedefichesFormatter computedFicheFormatDef = computedColDef.getComputedFicheFormatDef();
                        String val = null;
                        // A single value becomes an ordinary cell. Several values, or an empty
                        // list, go to addLineCell when the cast type is 0. In any other case,
                        // including a null list, val stays null and writeCell receives null. For
                        // example, three values with cast type 0 give one line cell, and with any
                        // other cast type they give a null cell.
                        if (computedFicheFormatDef.isLineSeparator()) {
                            List<String> valList = computedFicheFormatDef.formatToList(subsetItemPointeur, internalSubsetTableExport.includeSummaryMap, internalSubsetTableExport.localisationInfo);
                            if (valList != null) {
                                if (valList.size() == 1) {
                                    val = valList.get(0);
                                } else {
                                    if (computedFicheFormatDef.getCastType() == 0) {
                                        tableWriter.addLineCell(colDef, valList);
                                        // Leaves the switch without calling writeCell, so the cell
                                        // is not written twice.
                                        break;
                                    }
                                }
                            }
                        } else {
                            val = computedFicheFormatDef.formatToString(subsetItemPointeur, internalSubsetTableExport.includeSummaryMap, internalSubsetTableExport.localisationInfo);
                        }
                        ColDefUtils.writeCell(tableWriter, colDef, val);
                        break;
                    case 2:
                        // Without an extension a type 2 column still gets a null cell, so every
                        // row keeps the same number of cells as the header.
                        if (tableExportExtension != null) {
                            tableExportExtension.addColDefCell(tableWriter, colDef, subsetItem);
                        } else {
                            tableWriter.addNullCell(colDef);
                        }
                        break;
                    default:
                        throw new SwitchException("Unknwon type = " + type);
                }
            }
            tableWriter.endRow();
        }
    }

    /**
     * Pairs a column with its compiled formatter; the formatter is null for type 2 columns.
     */
    private static class ComputedColDef {

        ColDef colDef;
        BasedefichesFormatter computedFicheFormatDef;

        ComputedColDef(ColDef colDef, BasedefichesFormatter computedFicheFormatDef) {
            this.colDef = colDef;
            this.computedFicheFormatDef = computedFicheFormatDef;
        }

        BasedefichesFormatDef getFicheFormatDef() {
            return colDef.getBasedefichesFormatDef();
        }

        ColDef getColDef() {
            return colDef;
        }

        short getType() {
            return colDef.getType();
        }

        BasedefichesFormatter getComputedFicheFormatDef() {
            return computedFicheFormatDef;
        }
    }

    /**
     * ColDefList view that exposes only accepted columns and reads parameters from the last source
     * list.
     */
    private static class ComputedColDefList implements ColDefList {

        private ArrayList<ComputedColDef> computedColDefList = new ArrayList<ComputedColDef>();
        private ColDefList sourceColDefList;

        ComputedColDefList() {

        }

        @Override
        public int getColDefCount() {
            return computedColDefList.size();
        }

        @Override
        public ColDef getColDef(int i) {
            return computedColDefList.get(i).getColDef();
        }

        ComputedColDef getComputedColDef(int i) {
            return computedColDefList.get(i);
        }

        void addComputedColDef(ComputedColDef computedColDef) {
            computedColDefList.add(computedColDef);
        }

        void addSourceColDefList(ColDefList colDefList) {
            this.sourceColDefList = colDefList;
        }

        @Override
        public String getParameterValue(String parameterKey) {
            // Columns added one by one with addColDef have no source list
            if (sourceColDefList == null) {
                return null;
            }
            return sourceColDefList.getParameterValue(parameterKey);
        }

    }

    /**
     * Turns each engine callback into an error test result that names the error kind and the key
     * or pattern at fault. Each callback overwrites the previous result.
     */
    private static class ComputeErrorHandler implements BasedefichesFormatDefEngine.ErrorHandler {

        ColDefTestResult addResult;

        @Override
        public void unknownSubfieldKey(SubfieldKey subfieldKey) {
            addResult = ColDefTestResult.newErrorResult("unknownSubfieldKey", subfieldKey);

        }

        @Override
        public void illegalSubfieldKey(SubfieldKey subfieldKey) {
            addResult = ColDefTestResult.newErrorResult("illegalSubfieldKey", subfieldKey);
        }

        @Override
        public void wrongFormatPattern(String pattern) {
            addResult = ColDefTestResult.newErrorResult("wrongPattern", pattern);
        }

        @Override
        public void unknownFieldKey(FieldKey fieldKey) {
            addResult = ColDefTestResult.newErrorResult("unknownFieldKey", fieldKey);
        }

        @Override
        public void unknownSubsetKey(SubsetKey corpusKey) {
            addResult = ColDefTestResult.newErrorResult("unknownSubsetKey", corpusKey);
        }

        @Override
        public void notASlaveCorpusKey(SubsetKey corpusKey) {
            addResult = ColDefTestResult.newErrorResult("notASlaveCorpusKey", corpusKey);
        }

        @Override
        public void illegalFormatSourceKey(String formatSourceKeyString) {
            addResult = ColDefTestResult.newErrorResult("illegalFormatSourceKey", formatSourceKeyString);
        }

        @Override
        public void noTypePrefixFieldKey(FieldKey fieldKey) {
            addResult = ColDefTestResult.newErrorResult("noTypePrefixFieldKey", fieldKey);
        }
    }


    /**
     * Holds the results in the order they were added, one per column tried. withError stays true
     * once any error has been added.
     */
    private static class InternalColDefTestResultList implements ColDefTestResultList {

        private List<ColDefTestResult> addResultList = new ArrayList<ColDefTestResult>();
        private boolean withError = false;

        InternalColDefTestResultList() {

        }

        void addAddResult(ColDefTestResult addResult) {
            addResultList.add(addResult);
            if (addResult.isError()) {
                withError = true;
            }
        }

        @Override
        public boolean containsError() {
            return withError;
        }

        @Override
        public int getAddResultCount() {
            return addResultList.size();
        }

        @Override
        public ColDefTestResult getAddResult(int index) {
            return addResultList.get(index);
        }

    }
}
