/*
 * Formats the block list stored in one corpus field of the fiche, from the slave corpus when a key
 * is given. FicheBlockFormat turns the block list into a list of strings, which is then read by
 * position or appended in order.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FicheBlockFormat;

public class FicheBlockFormatResolver extends AbstractFormatResolver {

    private CorpusField corpusField;

    public FicheBlockFormatResolver(CorpusField corpusField, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpusField = corpusField;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        // The field value is cast to FicheBlockList, so the field is expected to hold that type; a
        // null value leaves the builder untouched.
        FicheBlockList ficheBlockList = (FicheBlockList) getFichePointeur(builder).getValue(corpusField.getFieldKey());
        if (ficheBlockList != null) {
            List<String> list = FicheBlockFormat.formatFicheBlockList(ficheBlockList);
            int id = builder.checkPosition(list.size());
            if (id != -1) {
                builder.set(list.get(id));
            }
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder) {
        FicheBlockList ficheBlockList = (FicheBlockList) getFichePointeur(builder).getValue(corpusField.getFieldKey());
        if (ficheBlockList != null) {
            List<String> list = FicheBlockFormat.formatFicheBlockList(ficheBlockList);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Stops at the first string the builder refuses, so the rest of the list is not
                // added.
                if (!builder.add(list.get(i))) {
                    break;
                }
            }
        }
    }

}
