package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.pointeurs.IllustrationPointeur;
import net.ixsavex.util.primitives.RangeList;

/**
 * Tests the current illustration of a pointeur against one IllustrationSelectOptions. The
 * pointeur is shared: its current illustration is set by the caller before the test.
 */
public class IllustrationSelectUnit {

    private final IllustrationPointeur illustrationPointeur;
    private final PoidsCondition poidsCondition;

    private IllustrationSelectUnit(IllustrationPointeur illustrationPointeur, PoidsCondition poidsCondition) {
        this.illustrationPointeur = illustrationPointeur;
        this.poidsCondition = poidsCondition;
    }

    public static IllustrationSelectUnit newInstance(IllustrationPointeur illustrationPointeur, IllustrationSelectOptions options) {
        return new IllustrationSelectUnit(illustrationPointeur, options.getPoidsCondition());
    }

    /**
     * poids is the poids of the link that leads to the illustration, -1 when there is none: then
     * the poids condition does not apply.
     */
    public boolean isCurrentIllustrationSelected(int poids) {
        if ((poidsCondition == null) || (poids < 0)) {
            return true;
        }
        RangeList rangeList = poidsCondition.getPoidsRangeList();
        boolean inRange = rangeList.contains(poids);
        return (poidsCondition.isExclusionRangeList()) ? !inRange : inRange;
    }

}
