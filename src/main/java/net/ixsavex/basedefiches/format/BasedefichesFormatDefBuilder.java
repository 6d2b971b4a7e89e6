/*
 * Assembles a BasedefichesFormatDef by feeding sources, separators, cleaned format patterns and
 * named parameters into one private definition object. The protected put, remove and add methods
 * override the FormatDefBuilder hooks and forward straight to that object. addSource,
 * setDefaultProprieteKey and setNoItem add the Basedefiches-specific parts.
 * toBasedefichesFormatDef hands out that same object, so it needs at least one source first and
 * reflects any later builder calls.
 */
package net.ixsavex.basedefiches.format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.format.FormatDef;
import net.ixsavex.util.format.FormatDefBuilder;

public class BasedefichesFormatDefBuilder extends FormatDefBuilder implements BasedefichesFormatConstants {

    private InternalBasedefichesFormatDef internalBasedefichesFormatDef = new InternalBasedefichesFormatDef();

    public BasedefichesFormatDefBuilder() {

    }

    /**
     * Each call returns the same instance rather than a copy. An empty source list throws
     * IllegalStateException.
     */
    public BasedefichesFormatDef toBasedefichesFormatDef() {
        if (internalBasedefichesFormatDef.getFormatSourceKeyCount() == 0) {
            throw new IllegalStateException("getFormatSourceKeyCount() == 0");
        }
        return internalBasedefichesFormatDef;
    }

    public void addSource(FormatSourceKey formatSourceKey) {
        internalBasedefichesFormatDef.addSource(formatSourceKey);
    }

    /**
     * Validation runs before any change, so a key that is not a propriete throws
     * IllegalArgumentException and leaves the previous value in place. Null clears the parameter
     * instead of storing null.
     */
    public void setDefaultProprieteKey(FieldKey fieldKey) {
        if (fieldKey != null) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new IllegalArgumentException("defaultProprieteKey is not a Propriete : " + fieldKey);
            }
        }
        if (fieldKey == null) {
            remove(BDF_DEFAULTPROPRIETEKEY_PARAMETER);
        } else {
            put(BDF_DEFAULTPROPRIETEKEY_PARAMETER, fieldKey);
        }

    }

    /**
     * The boolean is boxed and stored, so the parameter exists even when it is false.
     */
    public void setNoItem(boolean noItem) {
        put(BDF_NOITEM_PARAMETER, noItem);
    }

    @Override
    protected void put(String key, Object value) {
        internalBasedefichesFormatDef.put(key, value);
    }

    @Override
    protected void remove(String key) {
        internalBasedefichesFormatDef.remove(key);
    }

    @Override
    protected void addInnerSeparator(FormatDef.InnerSeparator innerSeparator) {
        internalBasedefichesFormatDef.addInnerSeparator(innerSeparator);
    }

    @Override
    protected void addSourceSeparator(FormatDef.SourceSeparator sourceSeparator) {
        internalBasedefichesFormatDef.addSourceSeparator(sourceSeparator);
    }

    @Override
    protected void addCleanedFormatPattern(String formatPattern) {
        internalBasedefichesFormatDef.addCleanedFormatPattern(formatPattern);
    }

    /**
     * Holds plain insertion-ordered lists and a parameter map. The numbered getters use List.get,
     * so a number outside 0 to count - 1 throws IndexOutOfBoundsException.
     */
    private static class InternalBasedefichesFormatDef implements BasedefichesFormatDef {

        private Map<String, Object> paramMap = new HashMap<String, Object>();
        private List<FormatDef.InnerSeparator> separatorList = new ArrayList<FormatDef.InnerSeparator>();
        private List<String> formatPatternList = new ArrayList<String>();
        private List<FormatDef.SourceSeparator> sourceSeparatorList = new ArrayList<FormatDef.SourceSeparator>();
        private List<FormatSourceKey> formatSourceKeyList = new ArrayList<FormatSourceKey>();

        private InternalBasedefichesFormatDef() {

        }

        /**
         * Returns null for a parameter that was never put or has since been removed.
         */
        public Object getParameterValue(String parameterName) {
            return paramMap.get(parameterName);
        }

        public int getInnerSeparatorCount() {
            return separatorList.size();
        }

        public FormatDef.InnerSeparator getInnerSeparator(int number) {
            return separatorList.get(number);
        }

        public int getFormatPatternCount() {
            return formatPatternList.size();
        }

        public String getFormatPattern(int number) {
            return formatPatternList.get(number);
        }

        public int getSourceSeparatorCount() {
            return sourceSeparatorList.size();
        }

        public FormatDef.SourceSeparator getSourceSeparator(int number) {
            return sourceSeparatorList.get(number);
        }

        public int getFormatSourceKeyCount() {
            return formatSourceKeyList.size();
        }

        public FormatSourceKey getFormatSourceKey(int number) {
            return formatSourceKeyList.get(number);
        }

        /**
         * These mutators are private, but the enclosing builder can reach them because nested
         * class members are shared within the outer class. Outside code only sees the interface
         * methods.
         */
        private void put(String key, Object value) {
            paramMap.put(key, value);
        }

        private void remove(String key) {
            paramMap.remove(key);
        }

        private void addInnerSeparator(FormatDef.InnerSeparator separator) {
            separatorList.add(separator);
        }

        private void addSourceSeparator(FormatDef.SourceSeparator separator) {
            sourceSeparatorList.add(separator);
        }

        private void addCleanedFormatPattern(String formatPattern) {
            formatPatternList.add(formatPattern);
        }

        /**
         * Sources keep their order of addition, which fixes the numbering that getFormatSourceKey
         * uses.
         */
        private void addSource(FormatSourceKey formatSourceKey) {
            formatSourceKeyList.add(formatSourceKey);
        }

    }

}
