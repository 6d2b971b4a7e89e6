/*
 * Writes the body of the two exportation streams. getInstance builds a stream only for codes 20
 * and 21. handleResponse sets the content type and then writes to the response's output stream.
 * For code 20 it passes the prepared thesaurus table to ThesaurusOOWriter. For code 21, an OdZip
 * archive gets its content entry from CorpusTableXMLWriter, which writes the sheet headers itself
 * and receives the fiche cells through the ColDefTableWriter callbacks.
 */
package fr.belradex.bdfserver.servlets.exportation.contentstreams;

import fr.belradex.bdf.misc.ThesaurusOOWriter;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.AbstractContentStream;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.ColDefTableWriter;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.TableExportCommon;
import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.sxio.SXIO;

/**
 * Content streams of the exportation: the table of a thesaurus as an SXC spreadsheet (20) and the
 * tables of the fiches of the user's list as an ODS spreadsheet, one sheet per corpus (21).
 */
public class ExportationContentStream extends AbstractContentStream {

    /**
     * A typed reference to the same parameters that are passed to the superclass, kept so the
     * export-specific getters can be called.
     */
    private final ExportationResponseParameters responseParameters;

    /**
     * The constructor is private, so every instance comes from getInstance, which has already
     * checked the stream code.
     */
    private ExportationContentStream(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
    }

    /**
     * Null for another stream code.
     */
    public static ResponseHandler getInstance(ExportationResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case ExportationResponseParameters.THESAURUSTABLE_SXC_CONTENTSTREAM:
            case ExportationResponseParameters.CORPUSTABLE_ODS_CONTENTSTREAM:
                return new ExportationContentStream(responseParameters);
            default:
                return null;
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // getInstance admits only codes 20 and 21, so the else branch below is reached only for
        // code 21.
        if (responseParameters.getResponseCode() == ExportationResponseParameters.THESAURUSTABLE_SXC_CONTENTSTREAM) {
            // The content type is set before the output stream is fetched or written, so the
            // header goes out with the response.
            response.setContentType(SXIO.getMimeType("sxc"));
            OutputStream outputStream = response.getOutputStream();
            ThesaurusOOWriter.exportSXC(outputStream, responseParameters.getThesaurusTableExport());
            outputStream.close();
        } else {
            response.setContentType(OdUtils.getMimeType(OdUtils.OD_SPREADSHEET));
            OutputStream outputStream = response.getOutputStream();
            // The archive is built in three steps: the spreadsheet type, then the content entry
            // produced by the corpus writer, then zip, which streams the whole archive to the
            // response.
            OdZip odZip = new OdZip();
            odZip.setOdtype(OdUtils.OD_SPREADSHEET);
            odZip.setContentZipEntrySource(new SpreadSheetZipEntrySource(new CorpusTableXMLWriter(responseParameters.getCorpusTableExportArray(), responseParameters.getAbregeFicheSortedList())));
            odZip.zip(outputStream);
            outputStream.close();
        }
    }


    /**
     * One sheet per corpus table export: following the header type of the user's table export
     * parameters, no header row, a row of the column labels in the working language (the column
     * name for a column without label) or a row of the column names; then one row per fiche of
     * the list that belongs to the corpus.
     */
    private class CorpusTableXMLWriter extends SpreadSheetXMLWriter implements ColDefTableWriter {

        /**
         * The header type is read once, when handleResponse creates the writer, from the user's
         * table export settings.
         */
        private final short headerType = bdfUser.getTableExportParametersBean().getHeaderType();
        private final SubsetTableExport[] subsetTableExportArray;
        private final AbregeFicheSortedList abregeFicheSortedList;
        /**
         * Each writer owns its own formatter, which gives a four-digit year, a two-digit month and
         * a two-digit day joined by hyphens.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        private CorpusTableXMLWriter(SubsetTableExport[] subsetTableExportArray, AbregeFicheSortedList abregeFicheSortedList) {
            this.subsetTableExportArray = subsetTableExportArray;
            this.abregeFicheSortedList = abregeFicheSortedList;
        }

        @Override
        public void printTable() throws IOException {
            // Each element of the array becomes one sheet, in array order, named after the
            // corpus's subset name. The subset of each export must be a Corpus, or the cast fails.
            for (SubsetTableExport subsetTableExport : subsetTableExportArray) {
                Corpus corpus = (Corpus) subsetTableExport.getSubset();
                openTable(corpus.getSubsetKey().getSubsetName());
                ColDefList colDefList = subsetTableExport.getColDefList();
                if (headerType != TableExportCommon.NO_HEADER) {
                    openTableRow();
                    for (int i = 0; i < colDefList.getColDefCount(); i++) {
                        ColDef colDef = colDefList.getColDef(i);
                        // With LIB_HEADER and a column that has a custom label, the label is used
                        // in the working language. With LIB_HEADER and no label, or with any other
                        // non-empty header type, the column name is used.
                        boolean withLibelle = (headerType == TableExportCommon.LIB_HEADER) && (colDef.getCustomLibelle() != null);
                        addStringTableCell((withLibelle) ? colDef.getCustomLibelle().getLibelleString(workingLangInteger, true) : colDef.getColName());
                    }
                    closeTableRow();
                }
                // A corpus without fiche in the list gets no row but its header.
                SubsetItemList subsetItemList = (abregeFicheSortedList != null) ? abregeFicheSortedList.getAbregeFicheListByCorpus(corpus) : null;
                // A null sorted list leads to the same result as a corpus with no fiche in the
                // list.
                if (subsetItemList != null) {
                    // The ColDefTableWriter callbacks below cannot throw IOException, so they wrap
                    // it in NestedIOException. It is unwrapped here so that the caller of
                    // printTable gets the original IOException.
                    try {
                        subsetTableExport.export(this, subsetItemList);
                    } catch (NestedIOException nioe) {
                        throw nioe.getIOException();
                    }
                }
                closeTable();
            }
        }

        /**
         * export brackets each fiche row with startRow and endRow and fills it through the add
         * callbacks in between.
         */
        @Override
        public void startRow() {
            try {
                openTableRow();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addNullCell(ColDef colDef) {
            try {
                addEmptyTableCell();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        /**
         * Values within the int range become numeric cells. A larger value such as 3000000000,
         * which exceeds 2147483647, is written as the string "3000000000" instead of being cut
         * down by intValue.
         */
        @Override
        public void addIntegerCell(ColDef colDef, Long integer) {
            if (integer == null) {
                addNullCell(colDef);
                return;
            }
            try {
                if ((integer.longValue() >= Integer.MIN_VALUE) && (integer.longValue() <= Integer.MAX_VALUE)) {
                    addIntegerTableCell(integer.intValue());
                } else {
                    addStringTableCell(integer.toString());
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addDecimalCell(ColDef colDef, Decimal decimal) {
            // Decimals become text cells through toString, not numeric cells. A null decimal gives
            // an empty cell.
            addStringCell(colDef, (decimal != null) ? decimal.toString() : null);
        }

        @Override
        public void addStringCell(ColDef colDef, String text) {
            // Decimal, date and line cells also end up here, so a null value of any of those kinds
            // gives an empty cell.
            if (text == null) {
                addNullCell(colDef);
                return;
            }
            try {
                addStringTableCell(text);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addDateCell(ColDef colDef, Date date) {
            addStringCell(colDef, (date != null) ? dateFormat.format(date) : null);
        }

        @Override
        public void addLineCell(ColDef colDef, List<String> list) {
            // The items are joined with newlines into a single cell. An empty list gives an empty
            // string cell, not a null cell.
            addStringCell(colDef, (list != null) ? String.join("\n", list) : null);
        }

        @Override
        public void endRow() {
            try {
                closeTableRow();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

    }

}
