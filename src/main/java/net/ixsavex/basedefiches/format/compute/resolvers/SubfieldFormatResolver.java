/*
 * Formats one subfield of a field's values through FormatUtils.formatSubfield, using the subfield
 * key's subtype. newInstance picks a single-value subclass for propriete field keys and a list
 * subclass for all other fields; both pass each FicheItem through format, which applies the noItem
 * rule.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FormatUtils;

public abstract class SubfieldFormatResolver extends AbstractFormatResolver {

    BasedefichesFormatDef basedefichesFormatDef;
    /**
     * Passed to FormatUtils.formatSubfield; only setBasedefiches assigns it, so it is null until
     * that setter is called.
     */
    Basedefiches basedefiches;
    SubfieldKey subfieldKey;
    boolean noItem;

    private SubfieldFormatResolver(SubfieldKey subfieldKey, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.subfieldKey = subfieldKey;
    }

    public void setBasedefichesFormatDef(BasedefichesFormatDef basedefichesFormatDef) {
        this.basedefichesFormatDef = basedefichesFormatDef;
    }

    public void setBasedefiches(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    protected String format(FicheItem ficheItem) {
        // With noItem true any Item yields null, with no exception for the field's item type as in
        // the field resolver.
        if ((noItem) && (ficheItem instanceof Item)) {
            return null;
        } else {
            return FormatUtils.formatSubfield(subfieldKey.getSubtype(), ficheItem, basedefiches);
        }
    }

    public static SubfieldFormatResolver newInstance(SubfieldKey subfieldKey, SubsetKey slaveCorpusKey, boolean noItem) {
        SubfieldFormatResolver resolver;
        if (subfieldKey.getFieldKey().isProprieteFieldKey()) {
            resolver = new ProprieteSubfieldFormatResolver(subfieldKey, slaveCorpusKey);
        } else {
            resolver = new InformationSubfieldFormatResolver(subfieldKey, slaveCorpusKey);
        }
        // noItem is assigned after construction because the private constructors do not take it.
        resolver.noItem = noItem;
        return resolver;
    }


    private static class InformationSubfieldFormatResolver extends SubfieldFormatResolver {

        private InformationSubfieldFormatResolver(SubfieldKey subfieldKey, SubsetKey slaveCorpusKey) {
            super(subfieldKey, slaveCorpusKey);
        }

        @Override
        public void getInPosition(PositionFormatBuilder builder) {
            // The value is read under the subfield's parent field key and cast to FicheItemList; a
            // null value leaves the builder untouched.
            FicheItemList ficheItemList = (FicheItemList) getFichePointeur(builder).getValue(subfieldKey.getFieldKey());
            if (ficheItemList == null) {
                return;
            }
            // checkPosition gets the item count and returns the index to format, or -1 when
            // nothing is set.
            int id = builder.checkPosition(ficheItemList.getFicheItemCount());
            if (id != -1) {
                builder.set(format(ficheItemList.getFicheItem(id)));
            }
        }

        @Override
        public void addInList(LimitFormatBuilder builder) {
            FicheItemList ficheItemList = (FicheItemList) getFichePointeur(builder).getValue(subfieldKey.getFieldKey());
            if (ficheItemList == null) {
                return;
            }
            int size = ficheItemList.getFicheItemCount();
            for (int i = 0; i < size; i++) {
                // A false return from add ends the loop, so later items are not formatted.
                if (!builder.add(format(ficheItemList.getFicheItem(i)))) {
                    break;
                }
            }
        }

    }


    private static class ProprieteSubfieldFormatResolver extends SubfieldFormatResolver {

        private ProprieteSubfieldFormatResolver(SubfieldKey subfieldKey, SubsetKey slaveCorpusKey) {
            super(subfieldKey, slaveCorpusKey);
        }

        @Override
        public void getInPosition(PositionFormatBuilder builder) {
            FicheItem ficheItem = (FicheItem) getFichePointeur(builder).getValue(subfieldKey.getFieldKey());
            if (ficheItem != null) {
                // A single item is checked as a list of one; add below ignores its return since
                // nothing follows.
                if (builder.checkPosition(1) != -1) {
                    builder.set(format(ficheItem));
                }
            }
        }

        @Override
        public void addInList(LimitFormatBuilder builder) {
            FicheItem ficheItem = (FicheItem) getFichePointeur(builder).getValue(subfieldKey.getFieldKey());
            if (ficheItem != null) {
                builder.add(format(ficheItem));
            }
        }

    }

}
