/*
 * Formats a fiche field whose value is a FicheBlockList, which FicheBlockFormat expands into a
 * list of strings. Positional mode returns the one string at the requested index. List mode
 * appends the strings in order until the builder's limit is reached.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FicheBlockFormat;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

public class FicheBlockFormatResolver extends AbstractFormatResolver {

    private CorpusField corpusField;

    public FicheBlockFormatResolver(CorpusField corpusField, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpusField = corpusField;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        // The field value is cast to FicheBlockList, so a field holding another value type throws
        // ClassCastException here.
        FicheBlockList ficheBlockList = (FicheBlockList) fichePointeur.getValue(corpusField.getFieldKey());
        // An absent value exits before checkPosition, so it consumes no position.
        if (ficheBlockList == null) {
            return;
        }
        List<String> result = FicheBlockFormat.formatFicheBlockList(ficheBlockList);
        // Each formatted string counts as one position, so the count is the number of strings
        // formatFicheBlockList yields, not the number of blocks.
        int n = builder.checkPosition(result.size());
        if (n != -1) {
            builder.set((String) result.get(n));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        FicheBlockList ficheBlockList = (FicheBlockList) fichePointeur.getValue(corpusField.getFieldKey());
        if (ficheBlockList == null) {
            return;
        }
        List<String> result = FicheBlockFormat.formatFicheBlockList(ficheBlockList);
        int size = result.size();
        for (int i = 0; i < size; i++) {
            if (!builder.add((String) result.get(i))) {
                break;
            }
        }
    }


}
