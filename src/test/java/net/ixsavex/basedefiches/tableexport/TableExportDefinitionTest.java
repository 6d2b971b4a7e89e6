/*
 * Checks the stored text forms of a table export: format definitions, column definition lists and
 * croisement lists. Recording handlers turn each reported problem into a short tag such as
 * "part:no such key!" or "toomany:10", so a test can compare the exact sequence of errors. Each
 * written form is parsed again, and the test expects no errors and the same values.
 */
package net.ixsavex.basedefiches.tableexport;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefParser;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementListParser;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExportInfo;
import net.ixsavex.util.format.FormatUtils;

import org.junit.Assert;
import org.junit.Test;

/**
 * The stored forms of a table export: format definitions, column lists and croisement lists.
 */
public class TableExportDefinitionTest {

    @Test
    public void formatDefRoundTrip() {
        List<String> errors = new ArrayList<String>();
        // The first line gives the two source keys and the second the instructions. Inside sep,
        // each backslash-escaped quote becomes a plain quote, so the separator reads back as `;
        // "x"`, and sep0_1 is read back through getSourceSeparator(def, 1, 0).
        String[] lines = {"idcorpus, titre", "cast=integer, sep=\"; \\\"x\\\"\", sep0_1=\" - \", limit=2", "{value}", ""};
        BasedefichesFormatDef def = BasedefichesFormatDefParser.parse(lines, new RecordingHandler(errors));
        Assert.assertTrue(errors.toString(), errors.isEmpty());
        Assert.assertEquals(2, def.getFormatSourceKeyCount());
        Assert.assertEquals(FieldKey.TITRE, def.getFormatSourceKey(1).getFieldKey());
        // cast=integer reads back as cast 1, and limit=2 as 2.
        Assert.assertEquals(1, FormatUtils.getCast(def));
        Assert.assertEquals(2, FormatUtils.getLimit(def));
        Assert.assertEquals("; \"x\"", FormatUtils.getSeparator(def));
        Assert.assertEquals(" - ", FormatUtils.getSourceSeparator(def, 1, 0));
        // The definition is serialised with toStringArray and parsed again. Serialising the copy
        // must give an identical array.
        BasedefichesFormatDef again = BasedefichesFormatDefParser.parse(BasedefichesFormatUtils.toStringArray(def), new RecordingHandler(errors));
        Assert.assertTrue(errors.toString(), errors.isEmpty());
        Assert.assertArrayEquals(BasedefichesFormatUtils.toStringArray(def), BasedefichesFormatUtils.toStringArray(again));
    }

    @Test
    public void formatDefErrors() {
        List<String> errors = new ArrayList<String>();
        // A blank source line reports "null" and yields no definition. An unparsable source line
        // reports "part:" followed by the bad text and also yields null.
        Assert.assertNull(BasedefichesFormatDefParser.parse(new String[]{" "}, new RecordingHandler(errors)));
        Assert.assertNull(BasedefichesFormatDefParser.parse(new String[]{"no such key!"}, new RecordingHandler(errors)));
        // Bad instructions are reported one by one and the definition is still returned: a wrong
        // cast value, limit with no value, an unknown color key, and an unterminated quote
        // reported as "end". The refused cast falls back to 0.
        BasedefichesFormatDef def = BasedefichesFormatDefParser.parse(new String[]{"titre", "cast=weird, limit, color=\"red\", sep=\"open"}, new RecordingHandler(errors));
        Assert.assertNotNull(def);
        Assert.assertEquals("[null, part:no such key!, wrong:cast, missing:limit, unknown:color, end]", errors.toString());
        Assert.assertEquals(0, FormatUtils.getCast(def));
    }

    @Test
    public void colDefListReadAndWrite() throws Exception {
        String text = "# export of the books\n!table_name=c_livres\n!broken\n\nid\nidcorpus\ncast=integer\n\n+extra\nsurplus\n\ntitre\n";
        final List<String> errors = new ArrayList<String>();
        ColDefListParser.TestHandler acceptAll = new ColDefListParser.TestHandler() {
            // Accepts every parsed column, so only the parser's own rules drop columns.
            public boolean test(ColDef colDef, int lineNumber) {
                return true;
            }
        };
        ColDefList colDefList = ColDefListParser.parse(new StringReader(text), acceptAll, new RecordingColDefHandler(errors));
        Assert.assertEquals("[parameter:3, toomany:10, missingsource:13]", errors.toString());
        Assert.assertEquals("c_livres", colDefList.getParameterValue("table_name"));
        // "titre" is dropped for lack of a source, leaving two columns. The "+" column has type 2.
        Assert.assertEquals(2, colDefList.getColDefCount());
        Assert.assertEquals(2, colDefList.getColDef(1).getType());
        StringWriter writer = new StringWriter();
        // The written list must parse again without errors and keep the column names, the cast and
        // the table_name parameter.
        ColDefUtils.writeColDefList(writer, colDefList);
        errors.clear();
        ColDefList again = ColDefListParser.parse(new StringReader(writer.toString()), acceptAll, new RecordingColDefHandler(errors));
        Assert.assertTrue(errors.toString(), errors.isEmpty());
        Assert.assertEquals("id", again.getColDef(0).getColName());
        Assert.assertEquals(1, FormatUtils.getCast(again.getColDef(0).getBasedefichesFormatDef()));
        Assert.assertEquals("extra", again.getColDef(1).getColName());
        Assert.assertEquals("c_livres", again.getParameterValue("table_name"));
    }

    @Test
    public void croisementList() throws Exception {
        // Of the three data lines, only the first has both keys valid and a table name. The line
        // without a table name and the line with "nokey" are dropped, so the list has one entry.
        String text = "# croisements\ncorpus_livres thesaurus_themes xct_livres\n\ncorpus_livres thesaurus_themes\nnokey thesaurus_themes t\n";
        List<CroisementTableExportInfo> list = CroisementListParser.parse(new StringReader(text)).getCroisementTableExportInfoList();
        Assert.assertEquals(1, list.size());
        Assert.assertEquals("livres", list.get(0).getSubsetKey1().getSubsetName());
        Assert.assertTrue(list.get(0).getSubsetKey2().isThesaurusSubset());
        Assert.assertEquals("xct_livres", list.get(0).getTableName());
    }


    /**
     * Records ColDefListParser problems as "kind:lineNumber" tags. The offending line text and
     * message are ignored.
     */
    private static class RecordingColDefHandler implements ColDefErrorHandler {

        private final List<String> errors;

        private RecordingColDefHandler(List<String> errors) {
            this.errors = errors;
        }

        public void wrongParameterLine(int lineNumber, String line, String message) {
            errors.add("parameter:" + lineNumber);
        }

        public void tooManyLineWarning(int lineNumber, String line) {
            errors.add("toomany:" + lineNumber);
        }

        public void missingFormatSourceLineError(int lineNumber) {
            errors.add("missingsource:" + lineNumber);
        }

        public void formatSourceError(int lineNumber, String key, Object object) {
            errors.add("source:" + lineNumber);
        }

        public void formatPatternError(int lineNumber, String key, Object object) {
            errors.add("pattern:" + lineNumber);
        }

        public void formatInstructionError(int lineNumber, String key, Object object) {
            errors.add("instruction:" + lineNumber);
        }

    }


    /**
     * Records format definition errors as tags. Some tags carry the offending text or key; "end"
     * does not.
     */
    private static class RecordingHandler implements BasedefichesFormatDefParser.ErrorHandler {

        private final List<String> errors;

        private RecordingHandler(List<String> errors) {
            this.errors = errors;
        }

        public void nullFormatSourceError() {
            errors.add("null");
        }

        public void wrongFormatSourceError() {
            errors.add("source");
        }

        public void wrongFormatSourcePartError(String part) {
            errors.add("part:" + part);
        }

        public void invalidAsciiCharacterInstructionError(String text) {
            errors.add("ascii:" + text);
        }

        public void invalidEndCharacterInstructionError(String text) {
            errors.add("end");
        }

        public void invalidSeparatorCharacterInstructionError(String text) {
            errors.add("separator:" + text);
        }

        public void unknownArgumentKeyInstructionWarning(String key) {
            errors.add("unknown:" + key);
        }

        public void missingArgumentValueInstructionError(String argumentKey) {
            errors.add("missing:" + argumentKey);
        }

        public void wrongArgumentValueInstructionError(String argumentKey, String value) {
            errors.add("wrong:" + argumentKey);
        }

    }

}
