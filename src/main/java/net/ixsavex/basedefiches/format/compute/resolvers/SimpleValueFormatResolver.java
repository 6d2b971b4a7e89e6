/*
 * Writes the string form of one corpus field's value, taken from the slave corpus when a key is
 * given, as a single output value.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;

public class SimpleValueFormatResolver extends AbstractFormatResolver {

    CorpusField corpusField;

    public SimpleValueFormatResolver(CorpusField corpusField, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpusField = corpusField;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        // The value is treated as one item, so only the first position is filled; addInList
        // likewise adds exactly one string.
        if (builder.checkPosition(1) != -1) {
            builder.set(getFichePointeur(builder).getValue(corpusField.getFieldKey()).toString());
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder) {
        builder.add(getFichePointeur(builder).getValue(corpusField.getFieldKey()).toString());
    }

}
