/*
 * Turns setter calls into named parameters, format patterns and separator entries, and hands each
 * to abstract hooks that a subclass implements to store them. Values are boxed and put under the
 * parameter names of FormatConstants, while a null default string, calcul or separator removes the
 * parameter instead. Separators are kept in maps keyed by one source index or by an ordered pair
 * of indexes, so setting the same key again updates the object already handed over instead of
 * adding a second one. Negative limits and positions become -1, the value FormatUtils also returns
 * when none is set.
 */
package net.ixsavex.util.format;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.util.primitives.PrimUtils;

public abstract class FormatDefBuilder implements FormatConstants {

    /**
     * Keyed by source index, so a repeat call finds the object already passed to addInnerSeparator
     * and changes its separator in place.
     */
    private Map<Integer, InternalInnerSeparator> innerSeparatorMap = new HashMap<Integer, InternalInnerSeparator>();
    /**
     * Keyed by the long that PrimUtils.toLong builds from the index pair, always ordered smaller
     * index first.
     */
    private Map<Long, InternalSourceSeparator> sourceSeparatorMap = new HashMap<Long, InternalSourceSeparator>();
    /**
     * Becomes true at the first non-blank pattern; from then on null or blank patterns are passed
     * on as null.
     */
    private boolean formatPatternListInit = false;

    public FormatDefBuilder() {
    }

    /**
     * Trims the pattern and treats an empty result as null. Leading null or blank patterns are
     * dropped, but later ones reach addCleanedFormatPattern as null; for example calls with "",
     * "a", " " pass on "a" and then null.
     */
    public void addFormatPattern(String formatPattern) {
        if (formatPattern != null) {
            formatPattern = formatPattern.trim();
            if (formatPattern.length() == 0) {
                formatPattern = null;
            }
        }
        if ((formatPattern == null) && (!formatPatternListInit)) {
            return;
        }
        formatPatternListInit = true;
        addCleanedFormatPattern(formatPattern);
    }

    public void setCastType(short castType) {
        put(CAST_PARAMETER, new Short(castType));
    }

    public void setLimit(int limit) {
        // Any negative limit is stored as -1, the same value FormatUtils.getLimit returns when no
        // limit is set.
        if (limit < 0) {
            limit = -1;
        }
        put(LIMIT_PARAMETER, new Integer(limit));
    }

    public void setPosition(int position) {
        if (position < 0) {
            position = -1;
        }
        put(POSITION_PARAMETER, new Integer(position));
        // MAX_POSITION also sets fill-by-last; a later setFillByLast(false) still overrides it,
        // and setting another position afterwards does not clear it.
        if ((position == FormatConstants.MAX_POSITION)) {
            put(FILLBYLAST_PARAMETER, Boolean.TRUE);
        }
    }

    public void setFillByLast(boolean fillByLast) {
        put(FILLBYLAST_PARAMETER, Boolean.valueOf(fillByLast));
    }

    public void setConvertEmptyToNull(boolean convertEmptyToNull) {
        put(EMPTYTONULL_PARAMETER, Boolean.valueOf(convertEmptyToNull));
    }

    public void setDefaultString(String defaultString) {
        if (defaultString == null) {
            remove(DEFAULTVALUE_PARAMETER);
        } else {
            put(DEFAULTVALUE_PARAMETER, defaultString);
        }
    }

    public void setCalcul(Calcul calcul) {
        if (calcul == null) {
            remove(CALCUL_PARAMETER);
        } else {
            put(CALCUL_PARAMETER, calcul);
        }
    }

    public void setSeparator(String separator) {
        if (separator == null) {
            remove(SEPARATOR_PARAMETER);
        } else {
            put(SEPARATOR_PARAMETER, separator);
        }
    }

    /**
     * The first call for a source index creates the entry and passes it to addInnerSeparator.
     * Later calls for that index only change the entry's separator, so the subclass sees the
     * change through the object it already holds and the hook is not called again.
     */
    public void setInternalSeparator(int sourceIndex, String separator) {
        if (separator == null) {
            throw new IllegalArgumentException("separator is null");
        }
        InternalInnerSeparator innerSeparator = innerSeparatorMap.get(sourceIndex);
        if (innerSeparator == null) {
            innerSeparator = new InternalInnerSeparator(sourceIndex, separator);
            innerSeparatorMap.put(sourceIndex, innerSeparator);
            addInnerSeparator(innerSeparator);
        } else {
            innerSeparator.setSeparator(separator);
        }
    }

    public void setSourceSeparator(int sourceIndex1, int sourceIndex2, String separator) {
        if (separator == null) {
            throw new IllegalArgumentException("separator is null");
        }
        if (sourceIndex1 == sourceIndex2) {
            throw new IllegalArgumentException("sourceIndex1 == sourceIndex2");
        }
        // Orders the pair so that (3, 1) and (1, 3) share one key and one entry with sourceIndex1
        // = 1 and sourceIndex2 = 3; FormatUtils orders its queries the same way before matching.
        if (sourceIndex1 > sourceIndex2) {
            int temp = sourceIndex1;
            sourceIndex1 = sourceIndex2;
            sourceIndex2 = temp;
        }
        long sourceIndexes = PrimUtils.toLong(sourceIndex1, sourceIndex2);
        InternalSourceSeparator sourceSeparator = sourceSeparatorMap.get(sourceIndexes);
        if (sourceSeparator == null) {
            sourceSeparator = new InternalSourceSeparator(sourceIndex1, sourceIndex2, separator);
            sourceSeparatorMap.put(sourceIndexes, sourceSeparator);
            addSourceSeparator(sourceSeparator);
        } else {
            sourceSeparator.setSeparator(separator);
        }
    }

    /**
     * Hooks for the subclass. put receives a Short for the cast, an Integer for limit and
     * position, a Boolean for flags and a String or Calcul for the others.
     */
    protected abstract void put(String parameterName, Object value);

    protected abstract void remove(String parameterName);

    protected abstract void addInnerSeparator(FormatDef.InnerSeparator innerSeparator);

    protected abstract void addSourceSeparator(FormatDef.SourceSeparator sourceSeparator);

    protected abstract void addCleanedFormatPattern(String formatPattern);


    /**
     * Separator between two sources, with sourceIndex1 below sourceIndex2 as setSourceSeparator
     * orders them; only the builder can change its separator.
     */
    private static class InternalSourceSeparator implements FormatDef.SourceSeparator {

        private int sourceIndex1;
        private int sourceIndex2;
        private String separator;

        private InternalSourceSeparator(int sourceIndex1, int sourceIndex2, String separator) {
            this.sourceIndex1 = sourceIndex1;
            this.sourceIndex2 = sourceIndex2;
            this.separator = separator;
        }

        public int getSourceIndex1() {
            return sourceIndex1;
        }

        public int getSourceIndex2() {
            return sourceIndex2;
        }

        public String getSeparator() {
            return separator;
        }

        private void setSeparator(String separator) {
            this.separator = separator;
        }

    }


    /**
     * Separator used inside one source; only the builder can change it, through its private
     * setter.
     */
    private static class InternalInnerSeparator implements FormatDef.InnerSeparator {

        private int sourceIndex;
        private String separator;

        private InternalInnerSeparator(int sourceIndex, String separator) {
            this.sourceIndex = sourceIndex;
            this.separator = separator;
        }

        public int getSourceIndex() {
            return sourceIndex;
        }

        public String getSeparator() {
            return separator;
        }

        private void setSeparator(String separator) {
            this.separator = separator;
        }

    }

}
