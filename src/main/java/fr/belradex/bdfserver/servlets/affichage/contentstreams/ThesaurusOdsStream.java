/*
 * Exports a thesaurus as a one-table OpenDocument spreadsheet whose columns come from the default
 * ThesaurusTableExport of that thesaurus. The private ThesaurusXMLWriter writes the header row
 * itself, then hands itself to the export as a ThesaurusTableWriter and receives startRow, cell
 * and endRow callbacks for each row. Each callback wraps an IOException in a NestedIOException
 * that printTable unwraps and rethrows.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableWriter;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.langinteger.LangInteger;

public class ThesaurusOdsStream extends AffichageContentStream {

    private Thesaurus thesaurus;

    public ThesaurusOdsStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        this.thesaurus = (Thesaurus) contentStreamInit.getParameter("obj.thesaurus");
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The same odtype value goes to getMimeType and setOdtype, so the content type matches the
        // archive.
        response.setContentType(OdUtils.getMimeType((short) 2));
        OutputStream outputStream = ((OutputStream) response.getOutputStream());
        OdZip odZip = new OdZip();
        odZip.setOdtype((short) 2);
        odZip.setContentZipEntrySource(new SpreadSheetZipEntrySource(new ThesaurusXMLWriter(thesaurus, bdfServer)));
        odZip.zip(outputStream);
        outputStream.close();
    }


    private static class ThesaurusXMLWriter extends SpreadSheetXMLWriter implements ThesaurusTableWriter {

        private Thesaurus thesaurus;
        private BdfServer bdfServer;
        private SubsetKey thesaurusKey;
        private boolean withIdalpha;
        private boolean isBabelien;
        private int[] codeslangues;
        private ThesaurusTableExport thesaurusTableExport;

        ThesaurusXMLWriter(Thesaurus thesaurus, BdfServer bdfServer) {
            // The export is obtained first because both printFirstRow and printTable use it, and
            // its field key array defines the header columns.
            thesaurusTableExport = ThesaurusTableExport.getDefault(thesaurus);
            this.thesaurus = thesaurus;
            this.bdfServer = bdfServer;
            this.thesaurusKey = thesaurus.getSubsetKey();
            ThesaurusMetadata metadata = thesaurus.getThesaurusMetadata();
            short type = metadata.getThesaurusType();
            this.withIdalpha = (type == 2);
            this.isBabelien = (type == 3);
            if (!isBabelien) {
                codeslangues = metadata.getAuthorizedLangIntegerArray();
            }
        }

        @Override
        public void printTable() throws IOException {
            openTable(thesaurusKey.getSubsetName());
            printFirstRow();
            // The export's callbacks run between the header row and closeTable; an IOException
            // raised inside any of them reaches the caller as the original IOException rather than
            // the unchecked wrapper.
            try {
                thesaurusTableExport.export(this);
            } catch (NestedIOException nioe) {
                throw nioe.getIOException();
            }
            closeTable();
        }

        private void printFirstRow() throws IOException {
            // One header cell per field key, using toString, in array order.
            ThesaurusFieldKey[] thesaurusFieldKeyArray = thesaurusTableExport.getThesaurusFieldKeyArray();
            openTableRow();
            for (int i = 0; i < thesaurusFieldKeyArray.length; i++) {
                addStringTableCell(thesaurusFieldKeyArray[i].toString());
            }
            closeTableRow();
        }

        @Override
        public void startRow(Motcle motcle) {
            try {
                openTableRow();
            } catch (IOException ioe) {
                // Wrapping keeps the original IOException, which printTable gets back through
                // getIOException.
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addIdthsCell(ThesaurusFieldKey thesaurusFieldKey, Integer idths) {
            try {
                if (idths != null) {
                    addIntegerTableCell(idths.intValue());
                } else {
                    addEmptyTableCell();
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addIdalphaCell(ThesaurusFieldKey thesaurusFieldKey, String idalpha) {
            try {
                if (idalpha != null) {
                    addStringTableCell(idalpha);
                } else {
                    addEmptyTableCell();
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addLibCell(ThesaurusFieldKey thesaurusFieldKey, String lib) {
            try {
                if (lib != null) {
                    addStringTableCell(lib);
                } else {
                    addEmptyTableCell();
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addBabelienLangCell(int langIntegerIndex) {
            try {
                addStringTableCell(LangInteger.toString(langIntegerIndex));
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        @Override
        public void addVoCell(ThesaurusFieldKey thesaurusFieldKey, Boolean vo) {
            try {
                // A boolean is written as 1 or 0; null gets an empty cell.
                if (vo != null) {
                    addIntegerTableCell(vo.booleanValue() ? 1 : 0);
                } else {
                    addEmptyTableCell();
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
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
