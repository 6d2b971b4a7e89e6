/*
 * Decides, for one thesaurus, whether a motcle matches a set of select options, returning an int
 * mask rather than a boolean. setMotcleSelectOptions must run first: it marks the unit impossible
 * when the options name only other thesauri, copies the level and idths ranges, and builds a
 * ContentSelection when a source condition group is given. That ContentSelection resolves each
 * condition to a set of motcles once and stores per motcle a bitmask of matching conditions, plus
 * accepted and rejected lists. isSelected checks the ranges and then returns the stored mask.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.conditions.ConditionsConstants;
import net.ixsavex.util.conditions.ContentConditionBean;
import net.ixsavex.util.primitives.BitmaskUtils;
import net.ixsavex.util.primitives.RangeList;

public class MotcleSelectUnit implements ConditionsConstants {

    Thesaurus thesaurus;
    RangeList idthsRangeList;
    RangeList levelRangeList;
    boolean idalphaOnly;
    boolean impossible = false;
    int langInteger;
    ContentSelection contentSelection;


    public MotcleSelectUnit(Thesaurus thesaurus, int langInteger) {
        this.thesaurus = thesaurus;
        this.langInteger = langInteger;
    }

    /**
     * The unit is impossible when the options name thesauri and none is this one: the ranges, the
     * idalpha flag and the content selection are then not read, and isSelected returns 0.
     */
    public void setMotcleSelectOptions(MotcleSelectOptions motcleSelectOptions) {
        this.impossible = isImpossible(motcleSelectOptions.getThesaurusKeyArray());
        if (!impossible) {
            this.levelRangeList = motcleSelectOptions.getLevelRangeList();
            this.idthsRangeList = motcleSelectOptions.getIdthsRangeList();
            // Set before the ContentSelection below is built, because getSetByContent reads
            // idalphaOnly while the constructor resolves conditions.
            this.idalphaOnly = motcleSelectOptions.isIdalphaOnly();
            ConditionGroup cg = motcleSelectOptions.getSourceConditionGroup();
            if (cg != null) {
                contentSelection = new ContentSelection(cg);
            } else {
                this.contentSelection = null;
            }
        }
    }

    /**
     * A null key array means no thesaurus restriction, so the unit stays possible; an empty array
     * names no thesaurus and makes it impossible.
     */
    private boolean isImpossible(SubsetKey[] thesaurusKeyArray) {
        if (thesaurusKeyArray == null) {
            return false;
        }
        for (SubsetKey thesaurusKey : thesaurusKeyArray) {
            if (thesaurusKey.equals(thesaurus.getSubsetKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 when impossible or outside a range, 1 when the ranges pass and there is no content
     * selection, otherwise the stored mask: 0 for an unmatched motcle, positive for inclusion
     * bits, negative once an exclusion's bit 31 is set. A null range list sets no limit.
     */
    public int isSelected(Motcle motcle) {
        if (impossible) {
            return 0;
        }
        if (levelRangeList != null) {
            if (!levelRangeList.contains(motcle.getLevel())) {
                return 0;
            }
        }
        if (idthsRangeList != null) {
            if (!idthsRangeList.contains(motcle.getIdths())) {
                return 0;
            }
        }
        if ((contentSelection != null)) {
            return contentSelection.getMask(motcle);
        } else {
            return 1;
        }
    }

    /**
     * Null when no content selection was built; otherwise the same list object the content
     * selection fills.
     */
    public List getAcceptedMotcleList() {
        if (contentSelection == null) {
            return null;
        }
        return contentSelection.acceptedMotcleList;
    }

    public List getRejectedMotcleList() {
        if (contentSelection == null) {
            return null;
        }
        return contentSelection.rejectedMotcleList;
    }


    private class ContentSelection {

        private boolean avecIdalpha;
        /**
         * For n conditions of a kind the full mask is 2^n - 1, all bits 0 to n-1 set; three
         * including conditions give 7.
         */
        int completelyAcceptedMask = 0;
        int completelyRejectedMask = 0;

        private List acceptedMotcleList = new ArrayList();
        private List rejectedMotcleList = new ArrayList();
        private HashMap motcleMap = new HashMap();

        short normalMode;
        short inverseMode;

        /**
         * Exclusions are registered before inclusions, so a motcle matched by both already holds a
         * negative mask when its inclusion bit arrives, and MaskBundle.addMask settles it by mode.
         */
        private ContentSelection(ConditionGroup conditionGroup) {
            avecIdalpha = ThesaurusUtils.isIdalphaType(thesaurus);
            normalMode = conditionGroup.getMode();
            inverseMode = Conditions.getModeInverse(normalMode);
            ContentConditionBean[] excludingArray = conditionGroup.getExcludingContentConditionBeanArray();
            if (excludingArray.length > 0) {
                completelyRejectedMask = (int) Math.pow(2, excludingArray.length) - 1;
                for (int i = 0; i < excludingArray.length; i++) {
                    // The motcles for an excluding condition are found by looking up its opposite
                    // condition, then tagged with the exclusion mask.
                    ContentConditionBean excludingOpposite = Conditions.toOpposite(excludingArray[i]);
                    Set exclusionSet = getSetByContent(excludingOpposite);
                    // bit 31 makes exclusion masks negative
                    int mask = BitmaskUtils.getBitValue(i) | BitmaskUtils.getBitValue(31);
                    Iterator it = exclusionSet.iterator();
                    while (it.hasNext()) {
                        addMask((Motcle) it.next(), mask);
                    }
                }
            }
            ContentConditionBean[] includingArray = conditionGroup.getIncludingContentConditionBeanArray();
            if (includingArray.length > 0) {
                completelyAcceptedMask = (int) Math.pow(2, includingArray.length) - 1;
                for (int i = 0; i < includingArray.length; i++) {
                    Set inclusionSet = getSetByContent(includingArray[i]);
                    int mask = BitmaskUtils.getBitValue(i);
                    Iterator it = inclusionSet.iterator();
                    while (it.hasNext()) {
                        addMask((Motcle) it.next(), mask);
                    }
                }
            }
        }

        private Set getSetByContent(ContentConditionBean contentConditionBean) {
            short typeCondition = contentConditionBean.getConditionType();
            String text = contentConditionBean.getText();
            // Type 14 on a thesaurus without idalpha reads the text as a numeric id: a found
            // motcle gives a one-element set, an unknown id an empty set. Non-numeric text falls
            // through to the text search below.
            if ((typeCondition == 14) && (!avecIdalpha)) {
                try {
                    int idths = Integer.parseInt(text);
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemById(idths);
                    if (motcle != null) {
                        return Collections.singleton(motcle);
                    } else {
                        return Collections.EMPTY_SET;
                    }
                } catch (NumberFormatException nfe) {
                }
            }
            int textConstants = Conditions.toTextConstants(typeCondition);
            if (avecIdalpha) {
                Set candidatsSet = thesaurus.getMotcleSetByIdalpha(text, textConstants);
                // The libellé search in the unit's language is added only when idalphaOnly is off
                // and the lowest bit of the text constants is set; an empty idalpha result is
                // replaced by the libellé set rather than merged.
                if ((!idalphaOnly) && ((textConstants & 1) != 0)) {
                    Set newset = thesaurus.getMotcleSetByLibelle(text, textConstants, langInteger);
                    if (candidatsSet.size() == 0) {
                        candidatsSet = newset;
                    } else {
                        candidatsSet.addAll(newset);
                    }
                }
                return candidatsSet;
            } else {
                return thesaurus.getMotcleSetByLibelle(text, textConstants, langInteger);
            }
        }

        /**
         * The first mask for a motcle creates its bundle and fixes which list it joins; later
         * masks go through MaskBundle.addMask.
         */
        void addMask(Motcle motcle, int mask) {
            MaskBundle maskBundle = (MaskBundle) motcleMap.get(motcle);
            if (maskBundle == null) {
                maskBundle = new MaskBundle(motcle, mask);
                motcleMap.put(motcle, maskBundle);
            } else {
                maskBundle.addMask(mask);
            }
        }

        /**
         * A motcle touched by no condition has no bundle and yields 0, which isSelected passes on
         * as not selected.
         */
        int getMask(Motcle motcle) {
            MaskBundle maskBundle = (MaskBundle) motcleMap.get(motcle);
            if (maskBundle == null) {
                return 0;
            } else {
                return maskBundle.mask;
            }
        }


        class MaskBundle {

            Motcle motcle;
            int mask;

            MaskBundle(Motcle motcle, int mask) {
                this.motcle = motcle;
                this.mask = mask;
                if (mask > 0) {
                    acceptedMotcleList.add(motcle);
                } else {
                    rejectedMotcleList.add(motcle);
                }
            }

            /**
             * Same-sign masks are ORed, so a motcle matching including conditions 0 and 1 ends
             * with both bits set. Mixed signs follow normalMode: in mode 1 an exclusion replaces
             * an inclusion, in mode 2 an inclusion replaces an exclusion, and the motcle moves
             * between lists; in any other mode the new mask is dropped.
             */
            void addMask(int addedMask) {
                if ((mask > 0) && (addedMask < 0)) {
                    if (normalMode == 1) {
                        this.mask = addedMask;
                        acceptedMotcleList.remove(motcle);
                        rejectedMotcleList.add(motcle);
                    }
                } else if ((mask < 0) && (addedMask > 0)) {
                    if (normalMode == 2) {
                        this.mask = addedMask;
                        acceptedMotcleList.add(motcle);
                        rejectedMotcleList.remove(motcle);
                    }
                } else {
                    this.mask = this.mask | addedMask;
                }
            }


        }

    }

}
