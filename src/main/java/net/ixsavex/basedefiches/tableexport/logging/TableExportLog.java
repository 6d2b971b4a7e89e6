/*
 * Collects table-export log items grouped per source URI, and also indexes those source logs by
 * subset key when the source was given as a SubsetProcessURI. getSourceLog finds or creates the
 * per-URI log. The inner log registers itself in sourceByCorpusKey when it is created, or later
 * when a call supplies a SubsetProcessURI for a URI first seen without one. Metadata errors are
 * then routed by subset key alone, and column-definition parse errors go through a handler bound
 * to one source log.
 */
package net.ixsavex.basedefiches.tableexport.logging;

import java.util.HashMap;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.ColDefErrorHandler;
import net.ixsavex.util.logging.AbstractProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;
import net.ixsavex.util.logging.ProcessURI;

public class TableExportLog extends AbstractProcessLog {

    public final static String UNKNOWNCORPUS_URI = "unknwoncorpus";
    public final static String EMPTY_URI = "empty";
    /**
     * Filled only by TESourceLog.indexByCorpus, with one entry per subset key; a later source with
     * the same key replaces the earlier one.
     */
    private HashMap sourceByCorpusKey = new HashMap<SubsetKey, TESourceLog>();

    public TableExportLog() {
    }


    public void addURILogItem(String key, SubsetProcessURI corpusProcessSource) {
        TESourceLog sourceLog = getSourceLog(corpusProcessSource);
        sourceLog.addURICorpusLogItem(key);
    }

    /**
     * Expects a source log already indexed for this subset key, that is one created or upgraded
     * earlier through a SubsetProcessURI; this method does not create one.
     */
    public void addMetadataErrorLogItem(SubsetKey corpusSubsetKey, String key, Object errorValue) {
        TESourceLog sourceLog = (TESourceLog) sourceByCorpusKey.get(corpusSubsetKey);
        sourceLog.addCorpusMetadataErrorLogItem(key, errorValue);
    }
    
    public ColDefErrorHandler getColDefListParserErrorHandler(SubsetProcessURI corpusProcessSource) {
        TESourceLog sourceLog = getSourceLog(corpusProcessSource);
        return sourceLog.getColDefListParserErrorHandler();
    }

    /**
     * Logs are keyed by the URI string, so two URI objects with the same string share one log, and
     * an existing log is passed the new URI through testProcessURI so it can become a subset
     * source.
     */
    private TESourceLog getSourceLog(ProcessURI processSource) {
        TESourceLog sourceLog = (TESourceLog) getURILog(processSource.getProcessURIString());
        if (sourceLog == null) {
            sourceLog = new TESourceLog(processSource);
            putURILog(sourceLog);
        } else {
            sourceLog.testProcessURI(processSource);
        }
        return sourceLog;
    }


    class TESourceLog extends URILog {

        /**
         * Becomes true once this log holds a SubsetProcessURI and is indexed by its subset key,
         * and it is never set back to false.
         */
        boolean isCorpusSource;

        TESourceLog(ProcessURI source) {
            super(source);
            indexByCorpus();
        }

        private void indexByCorpus() {
            if (processURI instanceof SubsetProcessURI) {
                sourceByCorpusKey.put(((SubsetProcessURI) processURI).getSubsetKey(), this);
                isCorpusSource = true;
            }
        }

        /**
         * Only a log not yet tied to a subset takes the new URI, so the first subset key seen for
         * a URI string stays fixed.
         */
        void testProcessURI(ProcessURI newProcessURI) {
            if (!isCorpusSource) {
                if (newProcessURI instanceof SubsetProcessURI) {
                    this.processURI = newProcessURI;
                    indexByCorpus();
                }
            }
        }

        void addURICorpusLogItem(String key) {
            ProcessLogItem logItem = newProcessLogItem();
            logItem.setCategory("URI");
            logItem.setKey(key);
            // The cast holds when called from addURILogItem, because getSourceLog has just made
            // sure this log holds a SubsetProcessURI.
            logItem.setObject(((SubsetProcessURI)processURI).getSubsetKey());
            add(logItem);
        }

        void addCorpusMetadataErrorLogItem(String key, Object errorValue) {
            ProcessLogItem logItem = newProcessLogItem();
            logItem.setCategory("CORPUSMETADATA");
            logItem.setKey(key);
            logItem.setObject(errorValue);
            add(logItem);
        }
        

        ColDefErrorHandler getColDefListParserErrorHandler() {
            return new ColDefListErrorHandler();
        }


        /**
         * Each callback adds to the enclosing source log one item carrying the parser's line
         * number, a category and a key, with the offending line or value as its object.
         */
        class ColDefListErrorHandler implements ColDefErrorHandler {

            public ColDefListErrorHandler() {
            }

            public void wrongParameterLine(int lineNumber, String line, String message) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("WARNING");
                logItem.setKey("wrongparameterline_" + message);
                logItem.setObject(line);
                add(logItem);
            }

            public void tooManyLineWarning(int lineNumber, String line) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("WARNING");
                logItem.setKey("toomanyline");
                logItem.setObject(line);
                add(logItem);
            }

            public void missingFormatSourceLineError(int lineNumber) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("FORMAT_SOURCE");
                logItem.setKey("missingformatsourceline");
                logItem.setObject(null);
                add(logItem);
            }

            public void formatSourceError(int lineNumber, String key, Object object) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("FORMAT_SOURCE");
                logItem.setKey(key);
                logItem.setObject(object);
                add(logItem);
            }

            public void formatPatternError(int lineNumber, String key, Object object) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("FORMAT_PATTERN");
                logItem.setKey(key);
                logItem.setObject(object);
                add(logItem);
            }

            public void formatInstructionError(int lineNumber, String key, Object object) {
                ProcessLogItem logItem = newProcessLogItem();
                logItem.setLineNumber(lineNumber);
                logItem.setCategory("FORMAT_INSTRUCTION");
                logItem.setKey(key);
                logItem.setObject(object);
                add(logItem);
            }
        }
    }


}
