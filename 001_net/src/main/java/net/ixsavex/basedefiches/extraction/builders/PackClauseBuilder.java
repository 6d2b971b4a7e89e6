/*
 * Builds a PackClause from text: newInstance parses the pack size, then parseTagName and
 * parseModulo adjust the single InternalPackClause that toPackClause returns. toPackClause hands
 * out that same object each time, so parse calls made after it still change a clause already
 * returned.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.PackClause;

public class PackClauseBuilder implements ExtractionConstants {

    private InternalPackClause internalPackClause;

    /**
     * Sizes below 1 are raised to 1, so 0 or -4 both give a pack size of 1.
     */
    public PackClauseBuilder(int packSize) {
        if (packSize < 1) {
            packSize = 1;
        }
        internalPackClause = new InternalPackClause(packSize);
    }

    public PackClause toPackClause() {
        return internalPackClause;
    }

    /**
     * Always returns true; the stored tag name is whatever BuilderUtils.testTagName returns for
     * the input, with "pack" passed alongside it.
     */
    public boolean parseTagName(String tagName) {
        String testedTagName = BuilderUtils.testTagName(tagName, "pack");
        internalPackClause.setTagName(testedTagName);
        return true;
    }

    /**
     * Returns false and leaves the modulo unchanged when the text is null, empty or not an int;
     * otherwise setModulo applies its own floor.
     */
    public boolean parseModulo(String moduloString) {
        if ((moduloString == null) || (moduloString.length() == 0)) {
            return false;
        }
        try {
            int modulo = Integer.parseInt(moduloString);
            internalPackClause.setModulo(modulo);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Returns null rather than throwing when the text is null, empty or not an int, such as "abc";
     * "0" still yields a builder, raised to size 1.
     */
    public static PackClauseBuilder newInstance(String packSizeString) {
        if ((packSizeString == null) || (packSizeString.length() == 0)) {
            return null;
        }
        try {
            int packSize = Integer.parseInt(packSizeString);
            return new PackClauseBuilder(packSize);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private static class InternalPackClause implements PackClause {

        private int packSize;
        private int modulo = 0;
        /**
         * Default tag name, kept unless parseTagName replaces it.
         */
        private String tagName = "pack";

        InternalPackClause(int packSize) {
            this.packSize = packSize;
        }

        public String getTagName() {
            return tagName;
        }

        private void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public int getModulo() {
            return modulo;
        }

        /**
         * Any value below 2 is stored as 0, so 1 or -3 become 0 while 2 and 7 are kept; 0 is also
         * the starting value.
         */
        private void setModulo(int modulo) {
            if (modulo < 2) {
                modulo = 0;
            }
            this.modulo = modulo;
        }

        public int getPackSize() {
            return packSize;
        }
    }
}
