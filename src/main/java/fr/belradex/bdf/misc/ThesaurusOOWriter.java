/*
 * Exports a thesaurus table export as spreadsheet content for SXIO, in the writer format reported
 * as "sxc". exportSXC wraps the export in a ThesaurusContentSource and hands it to SXIO.write with
 * a minimal style block. SXIO then calls writeContent, which opens office:body and writes one
 * table. The table's first row holds the field key names, and the thesaurus table export then
 * drives an inner ThesaurusTableWriter that emits the data rows. IO failures inside those
 * callbacks travel as UncheckedIOException, are turned back into SXIOException, and reach the
 * caller as IOException.
 */
package fr.belradex.bdf.misc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableWriter;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.sxio.SXContentSource;
import net.ixsavex.util.sxio.SXIO;
import net.ixsavex.util.sxio.SXIOException;
import net.ixsavex.util.sxio.SXUtils;
import net.ixsavex.util.sxio.StringSXStylesSource;
import net.ixsavex.util.xml.XMLUtils;

public class ThesaurusOOWriter {

    private ThesaurusOOWriter() {
    }

    /**
     * Writes the whole document to the stream before returning. An SXIOException from SXIO is
     * rethrown as an IOException that carries it as cause, so callers handle a single checked
     * exception type.
     */
    public static void exportSXC(OutputStream outputStream, ThesaurusTableExport thesaurusTableExport) throws IOException {
        ThesaurusContentSource thesaurusContentSource = new ThesaurusContentSource(thesaurusTableExport);
        try {
            // The style source is a single empty office:style element, so the cells carry no
            // formatting of their own.
            SXIO.write(outputStream, thesaurusContentSource, new StringSXStylesSource("<office:style></office:style>"));
        } catch (SXIOException sxioe) {
            throw new IOException(sxioe);
        }
    }


    /**
     * Holds the export and values read once from its thesaurus at construction. SXIO can then call
     * writeContent to stream the body, using the encoding and format reported below.
     */
    static class ThesaurusContentSource implements SXContentSource {

        ThesaurusTableExport thesaurusTableExport;
        SubsetKey thesaurusKey;
        Thesaurus thesaurus;
        boolean withIdalpha;
        boolean isBabelien;
        int[] codeslangues;
        Croisement[] croisements;
        List motcleList;

        /**
         * Reads the thesaurus type from the metadata: type 2 sets withIdalpha and type 3 sets
         * isBabelien, so at most one flag is true. The authorized language array is fetched only
         * for non-babelien thesauri, which leaves codeslangues null for type 3.
         */
        ThesaurusContentSource(ThesaurusTableExport thesaurusTableExport) throws IOException {
            this.thesaurusTableExport = thesaurusTableExport;
            this.thesaurus = thesaurusTableExport.getThesaurus();
            this.thesaurusKey = thesaurus.getSubsetKey();
            ThesaurusMetadata thesaurusMetaData = thesaurus.getThesaurusMetadata();
            short thesaurusType = thesaurusMetaData.getThesaurusType();
            this.withIdalpha = (thesaurusType == 2);
            this.isBabelien = (thesaurusType == 3);
            if (!this.isBabelien) {
                this.codeslangues = thesaurusMetaData.getAuthorizedLangIntegerArray();
            }
            this.croisements = CroisementUtils.getCroisementWithCorpusArray(thesaurus);
        }

        /**
         * Writes UTF-8 text, matching getEncoding. The final flush is needed because the
         * BufferedWriter is never closed, so its buffered tail would otherwise never reach the
         * stream; the stream itself is not closed here.
         */
        public void writeContent(OutputStream outputStream) throws SXIOException {
            try {
                BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufwriter.write("<office:body>");
                bufwriter.newLine();
                writeThesaurusTable(bufwriter);
                bufwriter.write("</office:body>");
                bufwriter.newLine();
                bufwriter.flush();
            } catch (IOException ioe) {
                throw new SXIOException(ioe);
            } catch (UncheckedIOException uioe) {
                throw new SXIOException(uioe.getCause());
            }
        }

        void writeThesaurusTable(BufferedWriter bufwriter) throws IOException {
            // The sheet name is the thesaurus key's subset name, escaped because it lands inside an
            // attribute value.
            bufwriter.write("<table:table table:name=\"");
            XMLUtils.escapeXML(thesaurusKey.getSubsetName(), bufwriter);
            bufwriter.write("\">");
            bufwriter.newLine();
            bufwriter.write("<table:table-row>");
            bufwriter.newLine();
            // Header row: one string cell per field key, using its toString text, so the column
            // headers follow the order of this array.
            ThesaurusFieldKey[] array = thesaurusTableExport.getThesaurusFieldKeyArray();
            int length = array.length;
            for (int i = 0; i < length; i++) {
                SXUtils.writeStringCell(bufwriter, array[i].toString());
            }
            bufwriter.write("</table:table-row>");
            OOThesaurusTableWriter wrt = new OOThesaurusTableWriter(bufwriter);
            // The export calls back into wrt for its rows. Those rows go straight into the same
            // buffered writer, between the header row and the closing table tag.
            thesaurusTableExport.export(wrt);
            bufwriter.write("</table:table>");
        }

        public String getEncoding() {
            return "UTF-8";
        }

        public String getFormatName() {
            return "sxc";
        }

        public boolean needDeclaration() {
            return true;
        }

        public boolean needRootElement() {
            return true;
        }

        /**
         * Turns each export callback into table XML on the shared buffered writer. The overriding
         * methods declare no checked exceptions, so each one wraps IOException in
         * UncheckedIOException, which writeContent unwraps.
         */
        class OOThesaurusTableWriter implements ThesaurusTableWriter {

            BufferedWriter bufwriter;

            OOThesaurusTableWriter(BufferedWriter bufwriter) {
                this.bufwriter = bufwriter;
            }

            @Override
            public void startRow(Motcle motcle) {
                try {
                    bufwriter.write("<table:table-row>");
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            /**
             * A null value gives an empty cell rather than no cell, so the later cells in the row
             * keep their column positions. The idalpha, lib and vo cells below follow the same
             * rule.
             */
            @Override
            public void addIdthsCell(ThesaurusFieldKey thesaurusFieldKey, Integer value) {
                try {
                    if (value != null) {
                        SXUtils.writeIntCell(bufwriter, value);
                    } else {
                        SXUtils.writeEmptyCell(bufwriter);
                    }
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            @Override
            public void addIdalphaCell(ThesaurusFieldKey thesaurusFieldKey, String idalpha) {
                try {
                    if (idalpha != null) {
                        SXUtils.writeStringCell(bufwriter, idalpha);
                    } else {
                        SXUtils.writeEmptyCell(bufwriter);
                    }
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            @Override
            public void addLibCell(ThesaurusFieldKey thesaurusFieldKey, String lib) {
                try {
                    if (lib != null) {
                        SXUtils.writeStringCell(bufwriter, lib);
                    } else {
                        SXUtils.writeEmptyCell(bufwriter);
                    }
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            @Override
            public void addBabelienLangCell(int langInteger) {
                try {
                    String lang = LangInteger.toString(langInteger);
                    SXUtils.writeStringCell(bufwriter, lang);
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            @Override
            public void addVoCell(ThesaurusFieldKey thesaurusFieldKey, Boolean vo) {
                try {
                    if (vo != null) {
                        SXUtils.writeBooleanCell(bufwriter, vo);
                    } else {
                        SXUtils.writeEmptyCell(bufwriter);
                    }
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

            @Override
            public void endRow() {
                try {
                    bufwriter.write("</table:table-row>");
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }

        }

    }

    /**
     * Writes one table cell whose paragraph is the XML-escaped prefix followed by the language
     * integer, which LangInteger writes as text. A null prefix leaves just the language text in
     * the cell.
     */
    static void writeIntLangCell(Writer writer, String prefixe, int intlang) throws IOException {
        writer.write("<table:table-cell><text:p>");
        if (prefixe != null) {
            XMLUtils.escapeXML(prefixe, writer);
        }
        LangInteger.writeString(writer, intlang);
        writer.write("</text:p></table:table-cell>");
    }

}
