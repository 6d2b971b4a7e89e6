/*
 * Routes each motcle to the extraction filter picked for it by per-thesaurus select units. Each
 * add call asks SelectionUtils which thesauri the options cover and appends one (options, filter)
 * pair to the bundle of each, creating bundles on first use. Bundles sit both in a map keyed by
 * thesaurus SubsetKey for lookup and in a list that keeps creation order for indexed access.
 * getMotcleFilter returns the filter of the first unit giving a positive mask, and getPMask
 * reports the raw mask of a bundle's first unit.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.HashMap;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.ThesaurusList;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilterWrapper;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class MotcleSelector {

    Basedefiches basedefiches;
    /**
     * Holds the same bundles as thesaurusSelectBundleList; getThesaurusSelectBundle updates both
     * together.
     */
    HashMap thesaurusSelectBundleMap = new HashMap();
    ArrayList thesaurusSelectBundleList = new ArrayList();
    int langInteger;

    public MotcleSelector(Basedefiches basedefiches, int langInteger) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public int getLangInteger() {
        return langInteger;
    }

    public int getThesaurusCount() {
        return thesaurusSelectBundleList.size();
    }

    /**
     * i runs from 0 to getThesaurusCount() - 1, in the order thesauri first received a pair.
     */
    public Thesaurus getThesaurus(int i) {
        ThesaurusSelectBundle thesaurusSelectBundle = (ThesaurusSelectBundle) thesaurusSelectBundleList.get(i);
        return thesaurusSelectBundle.thesaurus;
    }

    public MotcleFilter getMotcleFilter(Motcle motcle) {
        ThesaurusSelectBundle thesaurusSelectBundle = (ThesaurusSelectBundle) thesaurusSelectBundleMap.get(motcle.getThesaurus().getSubsetKey());
        if (thesaurusSelectBundle == null) {
            return null;
        }
        return thesaurusSelectBundle.getMotcleFilter(motcle);
    }

    /**
     * Returns 0 for a thesaurus with no bundle; otherwise only the first pair added to that bundle
     * is consulted, so the value is negative for a motcle that pair excludes.
     */
    public int getPMask(Motcle motcle) {
        ThesaurusSelectBundle thesaurusSelectBundle = (ThesaurusSelectBundle) thesaurusSelectBundleMap.get(motcle.getThesaurus().getSubsetKey());
        if (thesaurusSelectBundle == null) {
            return 0;
        }
        return thesaurusSelectBundle.getPMask(motcle);
    }


    /**
     * With no options the wrapper's filter is still registered once under default options;
     * otherwise once per option set in index order, so earlier option sets win in getMotcleFilter.
     */
    public void addMotcleFilterWrapper(MotcleFilterWrapper wrapper) {
        int count = wrapper.getMotcleSelectOptionsCount();
        if (count == 0) {
            add(wrapper.getMotcleFilter(), new MotcleSelectOptions());
        } else {
            for (int i = 0; i < count; i++) {
                add(wrapper.getMotcleFilter(), wrapper.getMotcleSelectOptions(i));
            }
        }
    }

    /**
     * The filter built here gets setWithLib(true) before it is registered.
     */
    public void addMotcleSelectOptions(MotcleSelectOptions selectOptions) {
        MotcleFilter motcleFilter = new MotcleFilter();
        motcleFilter.setWithLib(true);
        add(motcleFilter, selectOptions);
    }

    private void add(MotcleFilter motcleFilter, MotcleSelectOptions motcleSelectOptions) {
        ThesaurusList thesaurusList = SelectionUtils.getThesaurusList(basedefiches, motcleSelectOptions);
        for (int i = 0; i < thesaurusList.getThesaurusCount(); i++) {
            Thesaurus thesaurus = thesaurusList.getThesaurus(i);
            ThesaurusSelectBundle thesaurusSelectBundle = getThesaurusSelectBundle(thesaurus);
            thesaurusSelectBundle.add(motcleSelectOptions, motcleFilter);
        }
    }

    private ThesaurusSelectBundle getThesaurusSelectBundle(Thesaurus thesaurus) {
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ThesaurusSelectBundle thesaurusSelectBundle = (ThesaurusSelectBundle) thesaurusSelectBundleMap.get(thesaurusKey);
        if (thesaurusSelectBundle == null) {
            thesaurusSelectBundle = new ThesaurusSelectBundle(thesaurus);
            thesaurusSelectBundleMap.put(thesaurusKey, thesaurusSelectBundle);
            thesaurusSelectBundleList.add(thesaurusSelectBundle);
        }
        return thesaurusSelectBundle;
    }


    class ThesaurusSelectBundle {

        Thesaurus thesaurus;
        MotcleSelectUnit[] motcleSelectUnitArray = new MotcleSelectUnit[2];
        MotcleFilter[] motcleFilterArray = new MotcleFilter[2];
        int size = 0;

        ThesaurusSelectBundle(Thesaurus thesaurus) {
            this.thesaurus = thesaurus;
        }


        void add(MotcleSelectOptions motcleSelectOptions, MotcleFilter motcleFilter) {
            if (size == motcleSelectUnitArray.length) {
                MotcleSelectUnit[] nvFSU = new MotcleSelectUnit[size * 2];
                System.arraycopy(motcleSelectUnitArray, 0, nvFSU, 0, size);
                motcleSelectUnitArray = nvFSU;
                MotcleFilter[] nvFB = new MotcleFilter[size * 2];
                System.arraycopy(motcleFilterArray, 0, nvFB, 0, size);
                motcleFilterArray = nvFB;
            }
            MotcleSelectUnit motcleSelectUnit = new MotcleSelectUnit(thesaurus, langInteger);
            motcleSelectUnit.setMotcleSelectOptions(motcleSelectOptions);
            motcleSelectUnitArray[size] = motcleSelectUnit;
            motcleFilterArray[size] = motcleFilter;
            size++;
        }

        MotcleFilter getMotcleFilter(Motcle motcle) {
            for (int i = 0; i < size; i++) {
                // Requiring a value above 0 skips both unmatched motcles, which give 0, and
                // excluded ones, whose masks are negative.
                if (motcleSelectUnitArray[i].isSelected(motcle) > 0) {
                    return motcleFilterArray[i];
                }
            }
            return null;
        }

        /**
         * Index 0 exists because a bundle is created only on the add path, which stores a unit in
         * it right after.
         */
        int getPMask(Motcle motcle) {
            return motcleSelectUnitArray[0].isSelected(motcle);
        }

    }


}
