/*
 * Reads a CSV file named by the "file" request parameter and hands each data row to a subclass as
 * if it were a separate request. doCommand first calls checkParameters, which builds the response
 * parameters, optionally resolves a thesaurus and a corpus, and checks that the file path names an
 * existing non-directory file. It then parses the file, takes the first row as parameter names,
 * and runs start(), then resolveRequest once per data row, then end(). All rows share one
 * InternalRequestMap that is refilled before each call, so a subclass should read values during
 * resolveRequest rather than keep the map.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.TableParser;

import org.w3c.dom.Document;

public abstract class AbstractCSVCommand extends AbstractBdfCommand {

    protected Corpus corpus;
    protected ImportationResponseParameters responseParameters;
    protected Thesaurus thesaurus;
    /**
     * Set by checkParameters from the "file" parameter and read by getCSVString, so
     * checkParameters must run first.
     */
    protected File file;
    /**
     * Header row of the parsed table, set in doCommand; its cells are the parameter names for
     * every data row.
     */
    protected String[] fieldLine;

    public AbstractCSVCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        // When the response parameters report that the command may not be done, parsing and all
        // hooks are skipped, but the response is still returned.
        if (responseParameters.mayBeDone()) {
            String[][] table = TableParser.parse(getCSVString(), new CsvParameters());
            int length = table.length;
            // A table with no rows or only a header row is rejected, because at least one data
            // line is needed.
            if (length < 2) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "empty file");
            }
            this.fieldLine = table[0];
            int fieldLineLength = fieldLine.length;
            if (fieldLineLength == 0) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "empty field line");
            }
            // Every row is checked before start() runs, so a bad file never reaches the hooks.
            // Rows shorter than the header are allowed. The reported number is one-based: table
            // index 3 gives "too long line :4".
            for (int line = 1; line < length; line++) {
                if (table[line].length > fieldLineLength) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "too long line :" + (line + 1));
                }
            }
            // Built once from the header and reused for each row; update() clears the previous
            // row's values first.
            InternalRequestMap internalRequestMap = new InternalRequestMap(fieldLine);
            start();
            for (int line = 1; line < length; line++) {
                internalRequestMap.update(table[line]);
                resolveRequest(internalRequestMap);
            }
            internalRequestMap.clear();
            end();
        }
        return responseParameters;
    }

    private String getCSVString() throws ParameterException {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            String csvString = IOUtils.toString(reader);
            reader.close();
            return csvString;
        } catch (IOException ioe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "error with file = " + ioe.getLocalizedMessage());
        }
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        // Created before anything can throw, because doCommand returns this object.
        responseParameters = new ImportationResponseParameters(bdfServer, bdfUser);
        if (needThesaurus()) {
            thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setThesaurus(thesaurus);
        }
        if (needCorpus()) {
            corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setCorpus(corpus);
        }
        String filename = getMandatoryParameter("file");
        this.file = new File(filename);
        if (!file.exists()) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "file do not exist = " + filename);
        }
        if (file.isDirectory()) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "file is a directory = " + filename);
        }
        return responseParameters;
    }

    public abstract void start();

    public abstract void resolveRequest(RequestMap requestMap) throws ParameterException;

    public abstract void end();

    /**
     * Subclasses override this to return true so that checkParameters resolves a corpus from the
     * request and attaches it to the response.
     */
    public boolean needCorpus() {
        return false;
    }


    /**
     * Subclasses override this to return true so that checkParameters resolves a thesaurus from
     * the request and attaches it to the response.
     */
    public boolean needThesaurus() {
        return false;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ImportationResponsePrinterFactory();
    }


    @Override
    public short getCommandType() {
        return 3;
    }


    /**
     * Exposes one CSV data line as request parameters, keyed by the header line.
     */
    private class InternalRequestMap implements RequestMap {

        ParameterBundle[] parameterArray;
        HashMap<String, ParameterBundle> parameterMap = new HashMap<String, ParameterBundle>();

        /**
         * Repeated header names share one bundle, so that column collects several values per row.
         * For header "a,b,a" and row "1,2,3", getParameterValues("a") gives {"1","3"} and
         * getParameter("a") gives "1".
         */
        private InternalRequestMap(String[] parameterArray) {
            int length = parameterArray.length;
            this.parameterArray = new ParameterBundle[length];
            for (int i = 0; i < length; i++) {
                String name = parameterArray[i];
                ParameterBundle parameterBundle = parameterMap.get(name);
                if (parameterBundle == null) {
                    parameterBundle = new ParameterBundle(name);
                    parameterMap.put(name, parameterBundle);
                }
                this.parameterArray[i] = parameterBundle;
            }
        }

        /**
         * CSV rows carry no uploaded files, so both file lookups return null.
         */
        @Override
        public FileValue getFileValue(String string) {
            return null;
        }

        @Override
        public FileValue[] getFileValues(String string) {
            return null;
        }

        public Document getDocument() {
            return null;
        }

        /**
         * A name absent from the header gives null. A header name with no cell on the current row
         * (a short row) gives "".
         */
        @Override
        public String getParameter(String string) {
            ParameterBundle parameterBundle = parameterMap.get(string);
            if (parameterBundle == null) {
                return null;
            }
            return parameterBundle.getValue();
        }

        @Override
        public String[] getParameterValues(String string) {
            ParameterBundle parameterBundle = parameterMap.get(string);
            if (parameterBundle == null) {
                return null;
            }
            return parameterBundle.getValueArray();
        }

        @Override
        public short getResponseDataType() {
            return 0;
        }

        /**
         * Cell i goes to the bundle of header column i. The length check in doCommand keeps i
         * below the header length, so parameterArray[i] stays in range.
         */
        void update(String[] lineArray) {
            clear();
            int length = lineArray.length;
            for (int i = 0; i < length; i++) {
                ParameterBundle parameterBundle = parameterArray[i];
                String value = lineArray[i];
                parameterBundle.add(value);
            }
        }

        /**
         * Iterates the map rather than the array, so each shared bundle for a repeated name is
         * cleared only once.
         */
        void clear() {
            for (ParameterBundle pb : parameterMap.values()) {
                pb.clear();
            }
        }

        @Override
        public Set<String> getParameterNameSet() {
            // Returns the map's live key view: every distinct header name, whether or not the
            // current row filled it.
            return parameterMap.keySet();
        }


        /**
         * Holds the values of one header name for the current row only; update() resets it before
         * each row.
         */
        private class ParameterBundle {

            String name;
            List values = new ArrayList<String>();

            ParameterBundle(String name) {
                this.name = name;
            }

            public void clear() {
                values.clear();
            }


            public void add(String value) {
                values.add(value);
            }

            /**
             * Returns the first value or "", so a known parameter never reads as null.
             */
            String getValue() {
                if (values.size() == 0) {
                    return "";
                }
                return (String) values.get(0);
            }

            /**
             * Never returns an empty array: with no values it returns {""}, which matches what
             * getValue returns.
             */
            String[] getValueArray() {
                int size = values.size();
                if (size == 0) {
                    return new String[]{""};
                }
                String[] resultArray = new String[size];
                for (int i = 0; i < size; i++) {
                    resultArray[i] = (String) values.get(i);
                }
                return resultArray;
            }

        }

    }

}
