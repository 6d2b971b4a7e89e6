/*
 * Writes exported table rows as SQL insert statements through an InsertWriter wrapped around the
 * given writer. A row is opened by startRow, filled by one add call per column in order, and
 * closed by endRow. Missing values become SQL nulls unless notNull is set, in which case each type
 * gets a default value instead. Every IOException is rethrown wrapped in NestedIOException, which
 * these methods throw without declaring it.
 */
package fr.belradex.bdf.tableexport.corpus;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefTableWriter;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.format.FormatUtils;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.sql.InsertWriter;

public class CorpusTableExportSqlWriter implements ColDefTableWriter {

    protected InsertWriter insertWriter;
    protected Writer writer;
    protected String tableName;
    /**
     * When true, null or missing values are replaced by typed defaults, so no cell is written as
     * SQL null; the field is false until set.
     */
    private boolean notNull;

    public CorpusTableExportSqlWriter(Writer writer, String tableName) {
        this.insertWriter = new InsertWriter(writer);
        this.tableName = tableName;
        this.writer = writer;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public void startRow() {
        try {
            insertWriter.startInsert(tableName);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * When the column has no format definition, the cast falls to 0, so the default written is
     * empty text.
     */
    public void addNullCell(ColDef colDef) {
        try {
            if (notNull) {
                // cast type: 1 = integer, 2 = decimal, anything else is written as text
                switch ((colDef.getBasedefichesFormatDef() != null) ? FormatUtils.getCast(colDef.getBasedefichesFormatDef()) : 0) {
                    case 1:
                        insertWriter.addInteger(0L);
                        break;
                    case 2:
                        insertWriter.addDecimal(new Decimal(0L, (byte) 0, 0));
                        break;
                    default:
                        insertWriter.addText("");
                }
            } else {
                insertWriter.addNull();
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Under notNull a null integer becomes 0; otherwise it becomes SQL null.
     */
    public void addIntegerCell(ColDef colDef, Long integer) {
        try {
            if (integer == null) {
                if (notNull) {
                    insertWriter.addInteger(0L);
                } else {
                    insertWriter.addNull();
                }
            } else {
                insertWriter.addInteger(integer);
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Under notNull a missing decimal is written as a Decimal built from zeros rather than as SQL
     * null.
     */
    public void addDecimalCell(ColDef colDef, Decimal decimal) {
        try {
            if (decimal == null) {
                if (notNull) {
                    insertWriter.addDecimal(new Decimal(0L, (byte) 0, 0));
                } else {
                    insertWriter.addNull();
                }
            } else {
                insertWriter.addDecimal(decimal);
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Under notNull a null string becomes empty text, the same default that addNullCell uses for
     * columns that are not numeric.
     */
    public void addStringCell(ColDef colDef, String text) {
        try {
            if (text == null) {
                if (notNull) {
                    insertWriter.addText("");
                } else {
                    insertWriter.addNull();
                }
            } else {
                insertWriter.addText(text);
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Unlike the other types, a missing date under notNull defaults to the current time rather
     * than to a zero value. Either date is then converted to an IntDate and written as ISO text.
     */
    public void addDateCell(ColDef colDef, Date date) {
        try {
            if (date == null) {
                if (notNull) {
                    date = new Date();
                } else {
                    insertWriter.addNull();
                    return;
                }
            }
            insertWriter.addText(IntDate.toISOString(IntDate.fromDate(date)));
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * An empty list is handled the same way as null. Otherwise the items are joined with newlines
     * and no trailing separator, so [a, b] becomes the text a, newline, b.
     */
    public void addLineCell(ColDef colDef, List<String> list) {
        try {
            if ((list == null) || (list.size() == 0)) {
                if (notNull) {
                    insertWriter.addText("");
                } else {
                    insertWriter.addNull();
                }
            } else {
                StringBuffer buf = new StringBuffer();
                boolean premier = true;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    if (premier) {
                        premier = false;
                    } else {
                        buf.append('\n');
                    }
                    buf.append(it.next().toString());
                }
                insertWriter.addText(buf.toString());
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Expected after the last cell of each row, to close the insert that startRow began.
     */
    public void endRow() {
        try {
            insertWriter.endInsertLine();
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

}
