/*
 * Builds a table export of a subset's items from column definitions. Format columns (type 1) are
 * compiled into formatters by BasedefichesFormatDefEngine, and any include keys they reference are
 * collected. Extension columns (type 2) are stored without a formatter. toSubsetTableExport hands
 * the collected state to an export object, and every export call starts a fresh ExportRun, which
 * writes one row per item through a ColDefTableWriter. Columns should be added before
 * toSubsetTableExport, because that is when the include summary map is fetched and the extension
 * is resolved.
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
 * Accumulates compiled columns and include keys across calls to addColDef and addColDefList, then
 * produces a SubsetTableExport that reads them.
 */
public class SubsetTableExportBuilder implements TableExportConstants {

    /**
     * Holds only columns that compiled successfully, in the order they were added. Exports get
     * this same instance rather than a copy, so columns added after toSubsetTableExport also
     * appear in those exports.
     */
    private ComputedColDefList computedColDefList = new ComputedColDefList();
    private Subset subset;
    private LocalisationInfo localisationInfo;
    /**
     * Receives each include key found in a compiled format, paired with its slave corpus key. It
     * is read once, in toSubsetTableExport.
     */
    private IncludeSummaryMapBuilder includeSummaryMapBuilder;
    /**
     * Takes priority over the extension_factory parameter. If this is still null when
     * toSubsetTableExport runs, that method fills it from the factory, and later calls reuse the
     * result.
     */
    private TableExportExtension tableExportExtension;

    public SubsetTableExportBuilder(Subset subset, LocalisationInfo localisationInfo) {
        this.subset = subset;
        this.localisationInfo = localisationInfo;
        this.includeSummaryMapBuilder = new IncludeSummaryMapBuilder();
    }

    public void setTableExportExtension(TableExportExtension tableExportExtension) {
        this.tableExportExtension = tableExportExtension;
    }

    /**
     * Registers the list as the parameter source before adding its columns, replacing any earlier
     * source. Each column is then added in order, and its outcome is recorded. The returned list
     * reports an error if any column failed.
     */
    public ColDefTestResultList addColDefList(ColDefList colDefList) {
        InternalColDefTestResultList colDefTestResultList = new InternalColDefTestResultList();
        computedColDefList.addSourceColDefList(colDefList);
        int length = colDefList.getColDefCount();
        for (int i = 0; i < length; i++) {
            ColDefTestResult addResult = addColDef(colDefList.getColDef(i));
            colDefTestResultList.addAddResult(addResult);
        }
        return colDefTestResultList;
    }

    /**
     * A type 1 column that fails to compile is not added, so later columns shift down one position
     * in the computed list. Types other than 1 and 2 throw SwitchException.
     */
    public ColDefTestResult addColDef(ColDef colDef) {
        short type = colDef.getType();
        switch (type) {
            case 1:
                ComputeErrorHandler errorHandler = new ComputeErrorHandler();
                // The handler collects errors during compilation. A null formatter signals
                // failure.
                BasedefichesFormatter formatter = BasedefichesFormatDefEngine.compute(subset, colDef.getBasedefichesFormatDef(), errorHandler);
                if (formatter == null) {
                    // Each handler callback overwrites the previous one, so when several problems
                    // are reported, only the last one is returned.
                    return errorHandler.addResult;
                }
                computedColDefList.addComputedColDef(new ComputedColDef(colDef, formatter));
                BasedefichesFormatDef basedefichesFormatDef = colDef.getBasedefichesFormatDef();
                int formatsourcekeylength = basedefichesFormatDef.getFormatSourceKeyCount();
                // Only include keys are recorded here. Plain field keys need no summary.
                for (int i = 0; i < formatsourcekeylength; i++) {
                    FormatSourceKey formatSourceKey = basedefichesFormatDef.getFormatSourceKey(i);
                    if (formatSourceKey.isIncludeKey()) {
                        includeSummaryMapBuilder.append(formatSourceKey.getIncludeKey(), formatSourceKey.getSlaveCorpusKey());
                    }
                }
                return ColDefTestResult.newDoneResult();
            case 2:
                // Extension columns have no formatter; their cells are produced at export time by
                // the TableExportExtension.
                computedColDefList.addComputedColDef(new ComputedColDef(colDef, null));
                return ColDefTestResult.newDoneResult();
            default:
                throw new SwitchException("Unknown type = " + type);
        }
    }

    /**
     * Assembles the export from the builder's current subset, localisation, include summary and
     * column list.
     */
    public SubsetTableExport toSubsetTableExport() {
        InternalSubsetTableExport subsetTableExport = new InternalSubsetTableExport();
        subsetTableExport.includeSummaryMap = includeSummaryMapBuilder.getIncludeSummaryMap();
        subsetTableExport.subset = subset;
        subsetTableExport.localisationInfo = localisationInfo;
        subsetTableExport.computedColDefList = computedColDefList;
        if (tableExportExtension == null) {
            // The factory class name comes from the most recently registered source list. A null
            // or empty value means exports run without an extension.
            String factory = computedColDefList.getParameterValue("extension_factory");
            if ((factory != null) && (factory.length() > 0)) {
                try {
                    // Reflective creation requires an accessible no-argument constructor. If the
                    // named class does not implement TableExportExtensionFactory, the cast throws
                    // ClassCastException, which is not wrapped.
                    TableExportExtensionFactory extensionFactory = (TableExportExtensionFactory) Class.forName(factory).newInstance();
                    tableExportExtension = extensionFactory.newInstance(subset, localisationInfo);
                } catch (ClassNotFoundException cnfe) {
                    // A missing class is reported as a class-loader failure. Construction or
                    // access failures are reported as implementation errors.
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
     * Turns the engine's error callbacks into a ColDefTestResult whose code names the problem and
     * whose argument is the offending key or string.
     */
    private static class ComputeErrorHandler implements BasedefichesFormatDefEngine.ErrorHandler {

        /**
         * Remains null until the engine reports an error, and holds only the latest report.
         */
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
        public void unknownSubsetKey(SubsetKey subsetKey) {
            addResult = ColDefTestResult.newErrorResult("unknownSubsetKey", subsetKey);
        }

        @Override
        public void notASlaveCorpusKey(SubsetKey subsetKey) {
            addResult = ColDefTestResult.newErrorResult("notASlaveCorpusKey", subsetKey);
        }

        @Override
        public void illegalFormatSourceKey(String str) {
            addResult = ColDefTestResult.newErrorResult("illegalFormatSourceKey", str);
        }

        @Override
        public void noTypePrefixFieldKey(FieldKey fieldKey) {
            addResult = ColDefTestResult.newErrorResult("noTypePrefixFieldKey", fieldKey);
        }

    }


    /**
     * Read-only view over the state assembled by toSubsetTableExport. The builder sets its fields
     * directly, and each export call builds its own ExportRun, so separate runs do not share a row
     * pointer.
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
        public LocalisationInfo getLocalisationInfo() {
            return localisationInfo;
        }

        @Override
        public void export(ColDefTableWriter writer) {
            ExportRun exportRun = new ExportRun(this, writer);
            exportRun.run();
        }

        @Override
        public void export(ColDefTableWriter writer, SubsetItemList subsetItemList) {
            ExportRun exportRun = new ExportRun(this, writer);
            exportRun.setSubsetItemList(subsetItemList);
            exportRun.run();
        }

    }


    /**
     * Holds the state for one pass over the items: a snapshot array of the columns, the item
     * pointer that formatters read from, and the target writer.
     */
    private static class ExportRun {

        InternalSubsetTableExport internalSubsetTableExport;
        ComputedColDef[] colDefArray;
        SubsetItemList subsetItemList;
        SubsetItemPointeur subsetItemPointeur;
        ColDefTableWriter tableWriter;

        /**
         * Scans every format source key of the type 1 columns to set the two flags that configure
         * FichePointeur. The column array is copied here, so the count is fixed for this run.
         */
        ExportRun(InternalSubsetTableExport internalSubsetTableExport, ColDefTableWriter writer) {
            this.internalSubsetTableExport = internalSubsetTableExport;
            ComputedColDefList colDefList = internalSubsetTableExport.computedColDefList;
            // done: a field key belongs to the fiche body; withLinkedKey: a slave corpus is referenced
            boolean done = false;
            boolean withLinkedKey = false;
            int length = colDefList.getColDefCount();
            this.colDefArray = new ComputedColDef[length];
            for (int i = 0; i < length; i++) {
                ComputedColDef colDef = colDefList.getComputedColDef(i);
                colDefArray[i] = colDef;
                if (colDef.getType() == 1) {
                    BasedefichesFormatDef fichesFormatDef = colDef.getFicheFormatDef();
                    int l = fichesFormatDef.getFormatSourceKeyCount();
                    for (int j = 0; j < l; j++) {
                        FormatSourceKey formatSourceKey = fichesFormatDef.getFormatSourceKey(j);
                        // Once a flag is set, its test is skipped for the remaining keys.
                        if (!done) {
                            if (formatSourceKey.isFieldKey()) {
                                if (formatSourceKey.getFieldKey().ownsToCorpsdefiche()) {
                                    done = true;
                                }
                            }
                        }
                        if (!withLinkedKey) {
                            if (formatSourceKey.getSlaveCorpusKey() != null) {
                                withLinkedKey = true;
                            }
                        }

                    }
                }
            }
            Subset subset = internalSubsetTableExport.subset;
            // A corpus gets a FichePointeur and a thesaurus gets a MotclePointeur. For other
            // subset kinds, no pointer is assigned.
            if (subset instanceof Corpus) {
                this.subsetItemPointeur = new FichePointeur((Corpus) subset, done, withLinkedKey);
            } else if (subset instanceof Thesaurus) {
                this.subsetItemPointeur = new MotclePointeur((Thesaurus) subset);
            }
            this.tableWriter = writer;
        }

        void setSubsetItemList(SubsetItemList subsetItemList) {
            this.subsetItemList = subsetItemList;
        }

        /**
         * Without an explicit list, tickets from 0 to getTicketLength() minus 1 are tried, and
         * empty tickets are skipped. For example, with a ticket length of 5 and tickets 2 and 4
         * empty, rows are written for tickets 0, 1 and 3.
         */
        void run() {
            if (subsetItemList != null) {
                int length = subsetItemList.getSubsetItemCount();
                for (int i = 0; i < length; i++) {
                    add(subsetItemList.getSubsetItem(i));
                }
            } else {
                Subset subset = internalSubsetTableExport.subset;
                int length = subset.getTicketLength();
                for (int i = 0; i < length; i++) {
                    SubsetItem subsetItemByTicket = subset.getSubsetItemByTicket(i);
                    if (subsetItemByTicket != null) {
                        add(subsetItemByTicket);
                    }
                }
            }
        }

        /**
         * Points the shared pointer at the item before any formatting, because every formatter
         * reads the current item through it. Each item yields exactly one startRow/endRow pair,
         * with one cell per column in column order.
         */
        void add(SubsetItem subsetItem) {
            TableExportExtension tableExportExtension = internalSubsetTableExport.tableExportExtension;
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
                        String result = null;
                        // A one-element list becomes a plain string cell. With several elements
                        // and cast type 0, the list goes to a multi-line cell and the break skips
                        // writeCell. Otherwise, including a null list, result stays null and
                        // writeCell receives null. For example, ["a","b"] with cast type 0 gives
                        // one cell holding two lines.
                        if (computedFicheFormatDef.isLineSeparator()) {
                            List list = computedFicheFormatDef.formatToList(subsetItemPointeur, internalSubsetTableExport.includeSummaryMap, internalSubsetTableExport.localisationInfo);
                            if (list != null) {
                                if (list.size() == 1) {
                                    result = (String) list.get(0);
                                } else if (computedFicheFormatDef.getCastType() == 0) {
                                    tableWriter.addLineCell(colDef, list);
                                    break;
                                }
                            }
                        } else {
                            result = computedFicheFormatDef.formatToString(subsetItemPointeur, internalSubsetTableExport.includeSummaryMap, internalSubsetTableExport.localisationInfo);
                        }
                        ColDefUtils.writeCell(tableWriter, colDef, result);
                        break;
                    case 2:
                        // The extension receives the raw item, not the pointer. Without an
                        // extension, a null cell is still written so later cells stay aligned with
                        // their columns.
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
     * Exposes the compiled columns as a ColDefList. Columns that failed to compile are therefore
     * absent from what getColDefList reports. Parameter lookups go to the last registered source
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

        @Override
        public String getParameterValue(String paramName) {
            // This returns null when no source list was registered, which happens when columns
            // were only added one at a time through addColDef.
            if (sourceColDefList == null) {
                return null;
            }
            return sourceColDefList.getParameterValue(paramName);
        }

        ComputedColDef getComputedColDef(int i) {
            return computedColDefList.get(i);
        }

        void addComputedColDef(ComputedColDef computeColDef) {
            computedColDefList.add(computeColDef);
        }

        /**
         * Replaces rather than merges, so parameters from an earlier source list stop being
         * visible.
         */
        void addSourceColDefList(ColDefList colDefList) {
            this.sourceColDefList = colDefList;
        }

    }


    /**
     * Pairs a column definition with its compiled formatter. The formatter is null for type 2
     * columns.
     */
    private static class ComputedColDef {

        ColDef colDef;
        BasedefichesFormatter formatter;

        ComputedColDef(ColDef colDef, BasedefichesFormatter formatter) {
            this.colDef = colDef;
            this.formatter = formatter;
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
            return formatter;
        }

    }


    /**
     * Collects the add results in order. withError stays true once any error result has been
     * added.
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
        public ColDefTestResult getAddResult(int i) {
            return addResultList.get(i);
        }

    }

}
