package net.ixsavex.basedefiches.format;

import net.ixsavex.util.format.FormatDef;

public interface BasedefichesFormatDef extends FormatDef {

    public int getFormatSourceKeyCount();

    /**
     * number is a zero-based index below getFormatSourceKeyCount().
     */
    public FormatSourceKey getFormatSourceKey(int number);

}
