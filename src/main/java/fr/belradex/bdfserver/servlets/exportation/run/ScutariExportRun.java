/*
 * Writes a Scrutari export as two UTF-8 XML files in the scrutari subdirectory of the output
 * directory. The info file holds a header with the current date and the data file's name; the data
 * file holds the base itself. runExport builds a private ExportRunner that writes the header first
 * and the base second, and the inner HeaderWriter reads the export's name from its enclosing
 * runner.
 */
package fr.belradex.bdfserver.servlets.exportation.run;

import fr.belradex.bdfserver.BdfServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletContext;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.tools.scrutariexport.ScrutariExportXMLWriter;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.xml.DefaultXMLWriter;
import net.ixsavex.util.xml.XMLUtils;

public class ScutariExportRun {

    /**
     * Both suffixes sit between the export name and .xml; for example, an export named abc gives
     * abc.scrutari-info.xml and abc.scrutari-data.xml.
     */
    public final static String INFO_SUFFIX = ".scrutari-info";
    public final static String DATA_SUFFIX = ".scrutari-data";

    private ScutariExportRun() {
    }

    public static void runExport(ScrutariExport scrutariExport, BdfServer bdfServer, ServletContext servletContext) throws IOException {
        new ExportRunner(scrutariExport, bdfServer, servletContext).run();
    }


    private static class ExportRunner {

        BdfServer bdfServer;
        ServletContext servletContext;
        ScrutariExport scrutariExport;

        ExportRunner(ScrutariExport scrutariExport, BdfServer bdfServer, ServletContext servletContext) {
            this.scrutariExport = scrutariExport;
            this.bdfServer = bdfServer;
            this.servletContext = servletContext;
        }

        void run() throws IOException {
            writeHeader();
            writeBase();
        }

        private File getFile(String suffix) {
            File pubDir = bdfServer.getConfigurationManager().getOutputDirectory("output._pub");
            File targetDir = new File(pubDir, "scrutari");
            // Creates the scrutari directory when it is absent; an existing directory is left as
            // it is.
            targetDir.mkdir();
            String filename = scrutariExport.getName() + suffix + ".xml";
            return new File(targetDir, filename);
        }

        private void writeHeader() throws IOException {
            File dataFile = getFile(INFO_SUFFIX);
            // The writer is closed in finally, so the file handle is released even when writing
            // the header throws.
            BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile), "UTF-8"));
            try {
                XMLUtils.writeXMLDeclaration(bufWriter);
                HeaderWriter headerWriter = new HeaderWriter(bufWriter);
                headerWriter.write();
            } finally {
                bufWriter.close();
            }
        }

        private void writeBase() throws IOException {
            File dataFile = getFile(DATA_SUFFIX);
            BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile), "UTF-8"));
            try {
                // Data is written with the server's working languages and include-label manager,
                // into the same kind of UTF-8 buffered writer as the header.
                ScrutariExportXMLWriter xmlWriter = new ScrutariExportXMLWriter(bdfServer.getBasedefiches(), bufWriter, -999, bdfServer.getIncludeLibelleManager());
                xmlWriter.appendXMLDeclaration();
                xmlWriter.addBase(scrutariExport, bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray());
            } finally {
                bufWriter.close();
            }
        }


        private class HeaderWriter extends DefaultXMLWriter {

            HeaderWriter(Appendable appendable) {
                setAppendable(appendable);
                setIndentLength(-999);
            }

            void write() throws IOException {
                openTag("header");
                addSimpleElement("date", DateInteger.toString(DateInteger.current()));
                // Only the data file's name is written, built the same way as in getFile, so the
                // two must stay in step for the header to point at the right file.
                addSimpleElement("path", scrutariExport.getName() + DATA_SUFFIX + ".xml");
                closeTag("header");
            }

        }

    }

}
