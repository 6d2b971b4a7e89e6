/*
 * Formats the value of one corpus field through a FicheItemFormat. newInstance picks one of two
 * private subclasses by field key: one reads a single FicheItem, the other a FicheItemList read by
 * position or appended in order. Both route each item through formatFicheItem, which applies the
 * noItem rule before delegating to the format.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;
import net.ixsavex.util.localisation.LocalisationInfo;

public abstract class FicheItemFormatResolver extends AbstractFormatResolver {

    CorpusField corpusField;
    FicheItemFormat ficheItemFormat;
    BasedefichesFormatDef basedefichesFormatDef;
    /**
     * When true, plain Item values are formatted to null instead of text, unless the field's item
     * type is 1; set only by newInstance.
     */
    boolean noItem;

    private FicheItemFormatResolver(CorpusField corpusField, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpusField = corpusField;
        this.ficheItemFormat = ficheItemFormat;
    }

    public void setBasedefichesFormatDef(BasedefichesFormatDef basedefichesFormatDef) {
        this.basedefichesFormatDef = basedefichesFormatDef;
    }

    String formatFicheItem(FicheItem ficheItem, LocalisationInfo localisationInfo) {
        // For example with noItem true and an Item on a field of type 2 the result is null; the
        // same Item on a field of type 1, or any other FicheItem subclass, goes to the format.
        if ((noItem) && (ficheItem instanceof Item)) {
            if (corpusField.getFicheItemType() != 1) {
                return null;
            }
        }
        return ficheItemFormat.formatFicheItem(ficheItem, localisationInfo);
    }

    public boolean isSameType(int type) {
        return (corpusField.getFicheItemType() == type);
    }

    public FicheItemFormat getFicheItemFormat() {
        return ficheItemFormat;
    }


    /**
     * Only way to build a resolver from outside, since the constructor is private; noItem is
     * assigned after construction because the constructors do not receive it.
     */
    public static FicheItemFormatResolver newInstance(CorpusField corpusField, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey, boolean noItem) {
        FieldKey fieldKey = corpusField.getFieldKey();
        FicheItemFormatResolver resolver;
        // Propriete field keys, along with LANG and SOUSTITRE, hold one FicheItem and get the
        // single-value resolver; every other field key is read as a FicheItemList.
        if ((fieldKey.isProprieteFieldKey()) || (fieldKey.equals(FieldKey.LANG)) || (fieldKey.equals(FieldKey.SOUSTITRE))) {
            resolver = new ProprieteFormatResolver(corpusField, ficheItemFormat, slaveCorpusKey);
        } else {
            resolver = new InformationFormatResolver(corpusField, ficheItemFormat, slaveCorpusKey);
        }
        resolver.noItem = noItem;
        return resolver;
    }


    private static class ProprieteFormatResolver extends FicheItemFormatResolver {

        private ProprieteFormatResolver(CorpusField corpusField, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey) {
            super(corpusField, ficheItemFormat, slaveCorpusKey);
        }

        @Override
        public void getInPosition(PositionFormatBuilder builder) {
            FicheItem ficheItem = (FicheItem) getFichePointeur(builder).getValue(corpusField.getFieldKey());
            if (ficheItem != null) {
                // A single value counts as a list of one, so only the first position can be set.
                if (builder.checkPosition(1) != -1) {
                    builder.set(formatFicheItem(ficheItem, getLocalisationInfo(builder)));
                }
            }
        }

        @Override
        public void addInList(LimitFormatBuilder builder) {
            FicheItem ficheItem = (FicheItem) getFichePointeur(builder).getValue(corpusField.getFieldKey());
            if (ficheItem != null) {
                // The return of add is ignored as there is no further item to stop before.
                builder.add(formatFicheItem(ficheItem, getLocalisationInfo(builder)));
            }
        }

    }


    private static class InformationFormatResolver extends FicheItemFormatResolver {

        private InformationFormatResolver(CorpusField corpusField, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey) {
            super(corpusField, ficheItemFormat, slaveCorpusKey);
        }

        @Override
        public void getInPosition(PositionFormatBuilder builder) {
            FicheItemList ficheItemList = (FicheItemList) getFichePointeur(builder).getValue(corpusField.getFieldKey());
            if (ficheItemList == null) {
                return;
            }
            // checkPosition receives the item count and returns the index to format, or -1 when
            // nothing is set.
            int id = builder.checkPosition(ficheItemList.getFicheItemCount());
            if (id != -1) {
                builder.set(formatFicheItem(ficheItemList.getFicheItem(id), getLocalisationInfo(builder)));
            }
        }

        @Override
        public void addInList(LimitFormatBuilder builder) {
            FicheItemList ficheItemList = (FicheItemList) getFichePointeur(builder).getValue(corpusField.getFieldKey());
            if (ficheItemList == null) {
                return;
            }
            int size = ficheItemList.getFicheItemCount();
            for (int i = 0; i < size; i++) {
                // Localisation info is fetched again for each item; a false return from add stops
                // the loop before the next item.
                if (!builder.add(formatFicheItem(ficheItemList.getFicheItem(i), getLocalisationInfo(builder)))) {
                    break;
                }
            }
        }

    }


}
