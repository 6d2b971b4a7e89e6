/*
 * Memoizes, per thesaurus and per motcle ticket, whether a motcle passes optional level and idths
 * RangeLists. setCurrentThesaurus must be called before isSelected, since it chooses both the
 * answer map and the thesaurus used for ticket lookups. Each answer is computed once and then
 * reused for every later query.
 */
package net.ixsavex.basedefiches.selection;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.primitives.RangeList;

public class MotcleRangeTestCache {

    private Map<SubsetKey, Map<Integer, Boolean>> cacheMap = new HashMap<SubsetKey, Map<Integer, Boolean>>();
    private Map<Integer, Boolean> currentMap;
    private Thesaurus currentThesaurus;
    private RangeList idthsRangeList;
    private RangeList levelRangeList;

    public MotcleRangeTestCache(RangeList levelRangeList, RangeList idthsRangeList) {
        this.levelRangeList = levelRangeList;
        this.idthsRangeList = idthsRangeList;
    }

    public void setCurrentThesaurus(Thesaurus thesaurus) {
        currentMap = cacheMap.get(thesaurus.getSubsetKey());
        if (currentMap == null) {
            currentMap = new HashMap<Integer, Boolean>();
            cacheMap.put(thesaurus.getSubsetKey(), currentMap);
        }
        this.currentThesaurus = thesaurus;
    }

    public boolean isSelected(int motcleTicket) {
        // A ticket with no motcle in the current thesaurus is cached as false, like a motcle
        // outside the ranges.
        Boolean bool = currentMap.get(motcleTicket);
        if (bool == null) {
            Motcle motcle = (Motcle) currentThesaurus.getSubsetItemByTicket(motcleTicket);
            if (motcle == null) {
                bool = Boolean.FALSE;
            } else {
                if (isRangeSelected(motcle)) {
                    bool = Boolean.TRUE;
                } else {
                    bool = Boolean.FALSE;
                }
            }
            currentMap.put(motcleTicket, bool);
        }
        return bool.booleanValue();
    }


    /**
     * A null range list imposes no constraint, and when both are set the motcle must lie in both;
     * with both null, every existing motcle passes.
     */
    private boolean isRangeSelected(Motcle motcle) {
        if (levelRangeList != null) {
            if (!levelRangeList.contains(motcle.getLevel())) {
                return false;
            }
        }
        if (idthsRangeList != null) {
            if (!idthsRangeList.contains(motcle.getIdths())) {
                return false;
            }
        }
        return true;
    }

}
