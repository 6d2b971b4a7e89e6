/*
 * Reads the Basedefiches-specific parameters of a FormatDef and turns a BasedefichesFormatDef into
 * text lines. toStringArray builds the sources line and the pattern lines itself and hands the
 * instruction line to toInstructionString. toInstructionString checks each format setting in a
 * fixed order and passes only the ones that are set to append, which owns the key=value syntax and
 * the escaping. Nothing is cached, so each call reads the definition afresh.
 */
package net.ixsavex.basedefiches.format;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.format.FormatConstants;
import net.ixsavex.util.format.FormatDef;
import net.ixsavex.util.format.FormatUtils;

/**
 * Static helpers of BasedefichesFormatDef. toStringArray writes a definition as the lines that
 * BasedefichesFormatDefParser reads back: the sources, the instruction, then the patterns.
 */
public class BasedefichesFormatUtils implements BasedefichesFormatConstants, FormatConstants {

    private BasedefichesFormatUtils() {
    }

    public static boolean isNoItem(FormatDef formatDef) {
        Object obj = formatDef.getParameterValue(BDF_NOITEM_PARAMETER);
        // An absent parameter means false; a present value must be a Boolean, as the cast
        // requires.
        return (obj != null) && (((Boolean) obj).booleanValue());
    }

    public static FieldKey getDefaultProprieteKey(FormatDef formatDef) {
        // Null when the parameter is not set, in which case toInstructionString writes no defprop
        // key.
        return (FieldKey) formatDef.getParameterValue(BDF_DEFAULTPROPRIETEKEY_PARAMETER);
    }

    /**
     * The pattern of the source at sourceIndex, null when there is none.
     */
    public static String getFormatPatternBySourceIndex(FormatDef formatDef, int sourceIndex) {
        // An index at or past the pattern count yields null: with two patterns, index 2 returns
        // null instead of reaching getFormatPattern.
        if (sourceIndex < formatDef.getFormatPatternCount()) {
            return formatDef.getFormatPattern(sourceIndex);
        }
        return null;
    }

    /**
     * Line 0 holds the sources separated by commas (a source from a slave corpus is prefixed by
     * the corpus name and '/'), line 1 the instruction (possibly empty), the next lines the
     * patterns (a missing pattern is an empty line).
     */
    public static String[] toStringArray(BasedefichesFormatDef basedefichesFormatDef) {
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int sourceCount = basedefichesFormatDef.getFormatSourceKeyCount();
        for (int i = 0; i < sourceCount; i++) {
            // The comma goes before every source but the first, so none leads or trails. For
            // example, sources a and b, where b comes from a slave corpus named s, give a,s/b.
            if (i > 0) {
                buf.append(',');
            }
            FormatSourceKey formatSourceKey = basedefichesFormatDef.getFormatSourceKey(i);
            if (formatSourceKey.getSlaveCorpusKey() != null) {
                buf.append(formatSourceKey.getSlaveCorpusKey().getSubsetName());
                buf.append('/');
            }
            buf.append(formatSourceKey.toString());
        }
        // This line is added even when there are no sources, as an empty line, so the instruction
        // always sits at index 1.
        list.add(buf.toString());
        list.add(toInstructionString(basedefichesFormatDef));
        int patternCount = basedefichesFormatDef.getFormatPatternCount();
        for (int i = 0; i < patternCount; i++) {
            String pattern = basedefichesFormatDef.getFormatPattern(i);
            // Writing a null pattern as an empty line keeps pattern i at line i + 2; dropping it
            // would shift each later pattern onto the wrong source.
            list.add((pattern == null) ? "" : pattern);
        }
        return list.toArray(new String[list.size()]);
    }

    private static String toInstructionString(BasedefichesFormatDef formatDef) {
        StringBuilder buf = new StringBuilder();
        // Each setting is compared with its unset value (NO_CAST, -1, false or null) and skipped
        // when equal, so a definition with no settings gives an empty instruction line.
        short cast = FormatUtils.getCast(formatDef);
        if (cast != NO_CAST) {
            append(buf, "cast", FormatUtils.castTypeToString(cast));
        }
        int limit = FormatUtils.getLimit(formatDef);
        if (limit != -1) {
            append(buf, "limit", String.valueOf(limit));
        }
        int position = FormatUtils.getPosition(formatDef);
        if (position != -1) {
            append(buf, "position", String.valueOf(position));
        }
        if (FormatUtils.isFillByLast(formatDef)) {
            append(buf, "fillbylast", null);
        }
        if (FormatUtils.isConvertEmptyToNull(formatDef)) {
            append(buf, "emptytonull", null);
        }
        String defaultValue = FormatUtils.getDefaultValue(formatDef);
        if (defaultValue != null) {
            append(buf, "default", defaultValue);
        }
        // This tests the raw parameter, so sep is written only when the separator parameter itself
        // is set.
        if (formatDef.getParameterValue(SEPARATOR_PARAMETER) != null) {
            append(buf, "sep", FormatUtils.getSeparator(formatDef));
        }
        int innerCount = formatDef.getInnerSeparatorCount();
        for (int i = 0; i < innerCount; i++) {
            FormatDef.InnerSeparator innerSeparator = formatDef.getInnerSeparator(i);
            // The key is sep plus the source index, so an inner separator for source 2 is written
            // sep2="...".
            append(buf, "sep" + innerSeparator.getSourceIndex(), innerSeparator.getSeparator());
        }
        int sourceSeparatorCount = formatDef.getSourceSeparatorCount();
        for (int i = 0; i < sourceSeparatorCount; i++) {
            FormatDef.SourceSeparator sourceSeparator = formatDef.getSourceSeparator(i);
            // The key joins both indexes with an underscore, so a separator between sources 0 and
            // 1 is written sep0_1="...".
            append(buf, "sep" + sourceSeparator.getSourceIndex1() + "_" + sourceSeparator.getSourceIndex2(), sourceSeparator.getSeparator());
        }
        if (isNoItem(formatDef)) {
            append(buf, "noitem", null);
        }
        FieldKey defaultProprieteKey = getDefaultProprieteKey(formatDef);
        if (defaultProprieteKey != null) {
            append(buf, "defprop", defaultProprieteKey.toString());
        }
        return buf.toString();
    }

    /**
     * A value is always quoted; a quote or a backslash in it is escaped by a backslash and a line
     * break is written \n.
     */
    private static void append(StringBuilder buf, String key, String value) {
        // Pairs are joined by a comma and a space, and a null value writes the key alone. For
        // example, limit 3 followed by the fillbylast flag gives limit="3", fillbylast.
        if (buf.length() > 0) {
            buf.append(", ");
        }
        buf.append(key);
        if (value != null) {
            buf.append("=\"");
            // Characters are handled one at a time: the value a"b is written "a\"b". Any character
            // other than a quote, a backslash or a line feed, a carriage return included, is
            // copied unchanged.
            for (int i = 0; i < value.length(); i++) {
                char carac = value.charAt(i);
                switch (carac) {
                    case '"':
                    case '\\':
                        buf.append('\\');
                        buf.append(carac);
                        break;
                    case '\n':
                        buf.append("\\n");
                        break;
                    default:
                        buf.append(carac);
                }
            }
            buf.append('"');
        }
    }

}
