/*
 * Assembles an ExtraitCorpusDef step by step: each setter writes straight into one private
 * InternalExtraitCorpusDef instance, and toExtraitCorpusDef hands out that same instance once a
 * FicheFilter has been set. The name and the group, pack and intitule clauses stay null until they
 * are set. The select options list starts as the shared empty list rather than null. No copy is
 * made, so setters called after toExtraitCorpusDef still change the definition already returned.
 */
package net.ixsavex.basedefiches.extraction.builders;

import java.util.List;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDef;
import net.ixsavex.basedefiches.extraction.api.FicheFilter;
import net.ixsavex.basedefiches.extraction.api.GroupClause;
import net.ixsavex.basedefiches.extraction.api.IntituleClause;
import net.ixsavex.basedefiches.extraction.api.PackClause;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelectOptionsList;
import net.ixsavex.basedefiches.selection.SelectionUtils;

public class ExtraitCorpusDefBuilder implements ExtractionConstants {

    /**
     * Created eagerly so every setter has somewhere to write; it is the very object
     * toExtraitCorpusDef returns.
     */
    private InternalExtraitCorpusDef internalExtraitCorpusDef = new InternalExtraitCorpusDef();

    public ExtraitCorpusDefBuilder() {

    }

    /**
     * The fiche filter is the one required part: if setFicheFilter was never called, this throws
     * IllegalStateException instead of returning a definition whose getFicheFilter would be null.
     */
    public ExtraitCorpusDef toExtraitCorpusDef() {
        if (internalExtraitCorpusDef.ficheFilter == null) {
            throw new IllegalStateException("ficheFilter cannot be null");
        }
        return internalExtraitCorpusDef;
    }

    public void setTagName(String tagName) {
        internalExtraitCorpusDef.tagName = BuilderUtils.testTagName(tagName, "extraitcorpus");
    }

    public void setGroupClause(GroupClause groupClause) {
        internalExtraitCorpusDef.groupClause = groupClause;
    }

    public void setPackClause(PackClause packClause) {
        internalExtraitCorpusDef.packClause = packClause;
    }

    /**
     * An empty string is stored as null, so getExtraitName returns either null or a non-empty
     * name; for example, both "" and null leave it null.
     */
    public void setExtraitName(String s) {
        if (s != null) {
            if (s.length() == 0) {
                s = null;
            }
        }
        internalExtraitCorpusDef.extraitName = s;
    }

    public void setIntituleClause(IntituleClause intituleClause) {
        internalExtraitCorpusDef.intituleClause = intituleClause;
    }

    /**
     * Null is rejected here, so the check in toExtraitCorpusDef can only fail when this setter was
     * never called at all.
     */
    public void setFicheFilter(FicheFilter ficheFilter) {
        if (ficheFilter == null) {
            throw new IllegalArgumentException("ficheFilter is null");
        }
        internalExtraitCorpusDef.ficheFilter = ficheFilter;
    }

    /**
     * The list and single-option overloads hand conversion to SelectionUtils; in this class, only
     * the FicheSelectOptionsList overload below checks for null itself.
     */
    public void setFicheSelectOptionsList(List<FicheSelectOptions> list) {
        internalExtraitCorpusDef.ficheSelectOptionsList = SelectionUtils.toFicheSelectOptionsList(list);
    }

    public void setFicheSelectOptionsList(FicheSelectOptions option) {
        internalExtraitCorpusDef.ficheSelectOptionsList = SelectionUtils.toFicheSelectOptionsList(option);
    }

    public void setFicheSelectOptionsList(FicheSelectOptionsList ficheSelectOptionsList) {
        // Null is replaced by the shared empty list, so this path keeps the same non-null state
        // the field starts with.
        if (ficheSelectOptionsList == null) {
            ficheSelectOptionsList = SelectionUtils.EMPTY_FICHESELECTOPTIONSLIST;
        }
        internalExtraitCorpusDef.ficheSelectOptionsList = ficheSelectOptionsList;
    }


    private static class InternalExtraitCorpusDef implements ExtraitCorpusDef {

        /**
         * Has no default and stays null until setFicheFilter runs, which is what
         * toExtraitCorpusDef checks.
         */
        private FicheFilter ficheFilter;
        private String extraitName = null;
        /**
         * The tag used when setTagName is never called.
         */
        private String tagName = "extraitcorpus";
        private GroupClause groupClause = null;
        private PackClause packClause = null;
        private IntituleClause intituleClause = null;
        private FicheSelectOptionsList ficheSelectOptionsList = SelectionUtils.EMPTY_FICHESELECTOPTIONSLIST;

        InternalExtraitCorpusDef() {

        }

        @Override
        public String getTagName() {
            return tagName;
        }

        @Override
        public GroupClause getGroupClause() {
            return groupClause;
        }

        @Override
        public PackClause getPackClause() {
            return packClause;
        }

        @Override
        public String getExtraitName() {
            return extraitName;
        }

        @Override
        public IntituleClause getIntituleClause() {
            return intituleClause;
        }

        @Override
        public FicheFilter getFicheFilter() {
            return ficheFilter;
        }

        @Override
        public FicheSelectOptionsList getFicheSelectOptionsList() {
            return ficheSelectOptionsList;
        }

    }

}
