/*
 * Presents several crossing lists, supplied by a subclass through getArray, as one sequence of
 * abbreviated fiches with weights. getSize sums their item counts so a position or a list limit
 * applies across all lists in array order.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;

public abstract class SpecialCorpusArrayResolver extends AbstractFormatResolver {

    AbregeFicheFormat abregeFicheFormat;

    public SpecialCorpusArrayResolver(AbregeFicheFormat abregeFicheFormat, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.abregeFicheFormat = abregeFicheFormat;
    }


    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        FicheCroisementList[] array = getArray(builder);
        // The position is checked against the total over all lists, then each list's count is
        // subtracted until it fits: with lists of 3 and 2 items, position 4 becomes 1 and the
        // second item of the second list is formatted.
        int position = builder.checkPosition(getSize(array));
        if (position != -1) {
            for (FicheCroisementList ficheCroisementList : array) {
                if (position < ficheCroisementList.getSubsetItemCount()) {
                    builder.set(abregeFicheFormat.formatAbregeFiche(ficheCroisementList.getAbregeFiche(position), ficheCroisementList.getPoids(position)));
                    return;
                } else {
                    position = position - ficheCroisementList.getSubsetItemCount();
                }
            }
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder) {
        FicheCroisementList[] array = getArray(builder);
        int total = getSize(array);
        // pos counts items added so far and caps each list's loop at what remains of the total;
        // the end flag carries a refusal from add out of the outer loop too.
        int pos = 0;
        for (FicheCroisementList ficheCroisementList : array) {
            int boucle = Math.min(total - pos, ficheCroisementList.getSubsetItemCount());
            boolean end = false;
            for (int i = 0; i < boucle; i++) {
                if (!builder.add(abregeFicheFormat.formatAbregeFiche(ficheCroisementList.getAbregeFiche(i), ficheCroisementList.getPoids(i)))) {
                    end = true;
                    break;
                } else {
                    pos++;
                }
            }
            if (end) {
                break;
            }
        }
    }

    protected abstract FicheCroisementList[] getArray(FormatBuilder builder);

    /**
     * Sum of item counts; an empty array gives 0.
     */
    private int getSize(FicheCroisementList[] array) {
        int size = 0;
        for (FicheCroisementList ficheCroisementList : array) {
            size = size + ficheCroisementList.getSubsetItemCount();
        }
        return size;
    }

}
