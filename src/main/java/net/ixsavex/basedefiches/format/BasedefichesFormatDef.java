package net.ixsavex.basedefiches.format;

import java.util.Arrays;

import net.ixsavex.util.format.FormatDef;

public interface BasedefichesFormatDef extends FormatDef {

    public int getFormatSourceKeyCount();

    /**
     * number is a zero-based index below getFormatSourceKeyCount().
     */
    public FormatSourceKey getFormatSourceKey(int number);

    /**
     * Same definition: same sources and same instructions, as written by
     * BasedefichesFormatUtils.toStringArray.
     */
    public default boolean isSame(BasedefichesFormatDef other) {
        return Arrays.equals(BasedefichesFormatUtils.toStringArray(this), BasedefichesFormatUtils.toStringArray(other));
    }

}
