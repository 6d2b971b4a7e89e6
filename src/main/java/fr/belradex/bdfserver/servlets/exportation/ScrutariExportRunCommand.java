/*
 * Runs a Scrutari export and writes two UTF-8 XML files into a "scrutari" folder of the public
 * output directory. The info file holds the current date and the data file's name, and the data
 * file holds the export's base. The parameter check runs first and stores the resolved export in a
 * field that the command step reads; I/O failures in that step are rethrown as
 * BdfStorageException. The static runExport builds an ExportRunner that writes the header file
 * before the data file, and the header's path element names the data file in the same folder.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.exportation.run.ScutariExportRun;
import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletContext;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.tools.scrutariexport.ScrutariExportXMLWriter;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class ScrutariExportRunCommand extends AbstractExportationCommand {

    /**
     * These suffixes go between the export name and ".xml", so an export named "news" yields
     * "news.scrutari-info.xml" and "news.scrutari-data.xml".
     */
    public final static String INFO_SUFFIX = ".scrutari-info";
    public final static String DATA_SUFFIX = ".scrutari-data";
    private ScrutariExport scrutariExport;

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // Stores the resolved export for doExportationCommand, which reads this field, so this
        // step must run first.
        scrutariExport = RequestUtils.getScrutariExport(requestMap, bdfServer.getScrutariExportManager());
    }

    @Override
    protected void doExportationCommand() {
        try {
            // The servlet context is read from the bundle under the key "servletContext" and is
            // needed to locate the output directory.
            ServletContext servletContext = (ServletContext) bdfBundle.getObject("servletContext");
            ScutariExportRun.runExport(scrutariExport, bdfServer, servletContext);
        } catch (IOException ioe) {
            // The IOException is wrapped in BdfStorageException, which must be unchecked because
            // this override declares no checked exceptions.
            throw new BdfStorageException(ioe);
        }
        responseParameters.setScrutariExport(scrutariExport);
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTRUN_PAGE);
        responseParameters.setDoneMessage("exportation_done_scrutariexportrun", null);
    }

    public static String getCommandString() {
        return "ScrutariExportRun";
    }

    public static void runExport(ScrutariExport scrutariExport, BdfServer bdfServer, ServletContext servletContext) throws IOException {
        ExportRunner runner = new ExportRunner(scrutariExport, bdfServer, servletContext);
        runner.run();
    }


    /**
     * Holds the export, server and servlet context for one run so the file and writer helpers can
     * share them. Each run writes one pair of files.
     */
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

        /**
         * Builds the target file as the public output directory, then "scrutari", then name plus
         * suffix plus ".xml". File.mkdir creates only that last folder and its result is ignored,
         * so a folder that already exists causes no error.
         */
        private File getFile(String suffix) {
            File outputDirectory = ServletCommons.getOutputDirectory(bdfServer, "output_public", servletContext);
            File scrutariDirectory = new File(outputDirectory, "scrutari");
            scrutariDirectory.mkdir();
            String fileName = new StringBuffer()
                    .append(scrutariExport.getName())
                    .append(suffix)
                    .append(".xml")
                    .toString();
            File file = new File(scrutariDirectory, fileName);
            return file;
        }

        private void writeHeader() throws IOException {
            File file = getFile(INFO_SUFFIX);
            // Any existing file is overwritten. The finally block closes the writer, which also
            // flushes buffered output, even when writing fails.
            BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            try {
                XMLUtils.writeXMLDeclaration(bufwriter);
                XMLDestination xmlDestination = XMLDestinationFactory.newInstance(bufwriter);
                HeaderWriter headerWriter = new HeaderWriter(xmlDestination);
                headerWriter.write();
            } finally {
                bufwriter.close();
            }
        }

        private void writeBase() throws IOException {
            File file = getFile(DATA_SUFFIX);
            BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            try {
                // The data file is written by ScrutariExportXMLWriter, which is given the server's
                // Basedefiches and the working languages from the language configuration.
                ScrutariExportXMLWriter xmlWriter = new ScrutariExportXMLWriter(bdfServer.getBasedefiches(), bufwriter, -999, bdfServer.getIncludeLibelleManager());
                xmlWriter.appendXMLDeclaration();
                xmlWriter.addBase(scrutariExport, bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray());
            } finally {
                bufwriter.close();
            }
        }


        /**
         * An inner class, so it can read the enclosing runner's export through ExportRunner.this.
         */
        private class HeaderWriter extends XMLWriter {

            HeaderWriter(XMLDestination xmlDestination) {
                super(xmlDestination, -999);
            }

            void write() throws IOException {
                openTag("header");
                // The date is today's, rendered through IntDate. The path repeats getFile's naming
                // for the data suffix, so a reader of the info file can find the data file beside
                // it.
                addSimpleElement("date", IntDate.toString(IntDate.current()));
                addSimpleElement("path", new StringBuffer()
                        .append(ExportRunner.this.scrutariExport.getName())
                        .append(DATA_SUFFIX)
                        .append(".xml")
                        .toString());
                closeTag("header");
            }

        }


    }

}
