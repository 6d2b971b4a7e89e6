package net.ixsavex.basedefiches.tableexport;

import java.io.IOException;
import java.io.Writer;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatDefEngine;
import net.ixsavex.util.format.FormatUtils;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.primitives.IntDateException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Static helpers of the column definitions: building, writing in the text form that
 * ColDefListParser reads, testing against a subset and writing a cell by the cast type.
 */
public class ColDefUtils implements TableExportConstants {

    private ColDefUtils() {
    }

    public static ColDefList fromArray(final ColDef[] colDefArray) {
        return new ColDefList() {

            public int getColDefCount() {
                return colDefArray.length;
            }

            public ColDef getColDef(int i) {
                return colDefArray[i];
            }

            public String getParameterValue(String parameterKey) {
                return null;
            }

        };
    }

    /**
     * The label, when it is not empty, becomes the custom label of the column.
     */
    public static ColDef newBasedefichesFormatDefInstance(String colName, String libelle, BasedefichesFormatDef basedefichesFormatDef) {
        CleanedString cleanedLibelle = (libelle != null) ? CleanedString.newInstance(libelle) : null;
        return new ColDef(colName, (short) 1, basedefichesFormatDef, (cleanedLibelle != null) ? LibelleUtils.toEmptyLibelleHolder(cleanedLibelle.toString()) : null);
    }

    /**
     * Writes the parameters table_name and extension_factory ("!key=value" lines), then one block
     * per column, blocks separated by an empty line: the name (prefixed by '+' for a column of
     * the extension), then for a format column the lines of its format definition; an empty
     * instruction followed by patterns is written "," (an empty argument), since an empty line
     * would end the block.
     */
    public static void writeColDefList(Writer writer, ColDefList colDefList) throws IOException {
        String[] parameterKeys = {TABLE_NAME, EXTENSION_FACTORY};
        for (String parameterKey : parameterKeys) {
            String value = colDefList.getParameterValue(parameterKey);
            if (value != null) {
                writer.write("!" + parameterKey + "=" + value + "\n");
            }
        }
        int count = colDefList.getColDefCount();
        for (int i = 0; i < count; i++) {
            ColDef colDef = colDefList.getColDef(i);
            writer.write("\n");
            if (colDef.getType() == 2) {
                writer.write("+" + colDef.getColName() + "\n");
            } else {
                writer.write(colDef.getColName() + "\n");
                String[] lines = BasedefichesFormatUtils.toStringArray(colDef.getBasedefichesFormatDef());
                if ((lines.length > 2) && (lines[1].length() == 0)) {
                    lines[1] = ",";
                }
                for (String line : lines) {
                    writer.write(line.replace("\n", "\\n") + "\n");
                }
            }
        }
    }

    /**
     * A format column is kept when its definition computes on the subset; otherwise the error is
     * reported as a format source error at the line of the column name.
     */
    public static ColDefListParser.TestHandler getSubsetTestHandler(final Subset subset, final ColDefErrorHandler errorHandler) {
        return new ColDefListParser.TestHandler() {

            public boolean test(ColDef colDef, final int lineNumber) {
                if (colDef.getType() != 1) {
                    return true;
                }
                final boolean[] error = new boolean[1];
                BasedefichesFormatDefEngine.ErrorHandler computeErrorHandler = new BasedefichesFormatDefEngine.ErrorHandler() {

                    private void error(String key, Object value) {
                        error[0] = true;
                        errorHandler.formatSourceError(lineNumber, key, value);
                    }

                    public void unknownSubfieldKey(SubfieldKey subfieldKey) {
                        error("unknownSubfieldKey", subfieldKey);
                    }

                    public void illegalSubfieldKey(SubfieldKey subfieldKey) {
                        error("illegalSubfieldKey", subfieldKey);
                    }

                    public void wrongFormatPattern(String pattern) {
                        error[0] = true;
                        errorHandler.formatPatternError(lineNumber, "wrongPattern", pattern);
                    }

                    public void unknownFieldKey(FieldKey fieldKey) {
                        error("unknownFieldKey", fieldKey);
                    }

                    public void unknownSubsetKey(SubsetKey subsetKey) {
                        error("unknownSubsetKey", subsetKey);
                    }

                    public void notASlaveCorpusKey(SubsetKey slaveCorpusKey) {
                        error("notASlaveCorpusKey", slaveCorpusKey);
                    }

                    public void illegalFormatSourceKey(String keyString) {
                        error("illegalFormatSourceKey", keyString);
                    }

                    public void noTypePrefixFieldKey(FieldKey fieldKey) {
                        error("noTypePrefixFieldKey", fieldKey);
                    }

                };
                BasedefichesFormatDefEngine.compute(subset, colDef.getBasedefichesFormatDef(), computeErrorHandler);
                return !error[0];
            }

        };
    }

    /**
     * The value is written following the cast type of the column: integer, decimal, date (an
     * IntDate string) or text. A null value, or one that does not fit the cast type, gives a null
     * cell.
     */
    public static void writeCell(ColDefTableWriter tableWriter, ColDef colDef, String value) {
        if (value == null) {
            tableWriter.addNullCell(colDef);
            return;
        }
        BasedefichesFormatDef basedefichesFormatDef = colDef.getBasedefichesFormatDef();
        short cast = (basedefichesFormatDef != null) ? FormatUtils.getCast(basedefichesFormatDef) : 0;
        switch (cast) {
            case 1:
                try {
                    tableWriter.addIntegerCell(colDef, Long.valueOf(value.trim()));
                } catch (NumberFormatException nfe) {
                    tableWriter.addNullCell(colDef);
                }
                break;
            case 2:
                try {
                    tableWriter.addDecimalCell(colDef, Decimal.parse(value.trim()));
                } catch (NumberFormatException nfe) {
                    tableWriter.addNullCell(colDef);
                }
                break;
            case 3:
                try {
                    tableWriter.addDateCell(colDef, IntDate.toDate(IntDate.parse(value.trim())));
                } catch (IntDateException ide) {
                    tableWriter.addNullCell(colDef);
                }
                break;
            default:
                tableWriter.addStringCell(colDef, value);
        }
    }

}
