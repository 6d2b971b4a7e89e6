/*
 * Decides whether a fiche is selected by keyword options, combining several option sets under one
 * mode. Each non-empty MotcleSelectOptions passed to addOptions becomes an OptionBundle. The
 * bundle builds a MotcleSelector and tests a fiche through the croisements linking the fiche's
 * corpus to each thesaurus of that selector. isSelected requires every bundle to accept the fiche
 * in mode 1, or any one in mode 2. Options flagged impossible are never stored: depending on the
 * mode, they either make the whole selector reject everything or are only remembered, and
 * isSelected reflects only the options added before it is called.
 */
package net.ixsavex.basedefiches.selection;

import java.util.HashMap;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.ContentConditionBean;
import net.ixsavex.util.exceptions.SwitchException;

public class FicheByMotcleSelector {

    Basedefiches basedefiches;
    int langInteger;
    // 1 : toutes les options doivent être satisfaites ; 2 : une seule suffit
    short optionsMode = 2;
    /**
     * Grows by doubling from 4 in addBundle. Only the first size entries are used.
     */
    OptionBundle bundleArray[] = new OptionBundle[4];
    /**
     * Set only in mode 1 when an impossible option arrives. From then on addOptions ignores input
     * and isSelected returns false.
     */
    boolean impossible = false;
    /**
     * Set in mode 2 when an impossible option is dropped. It only matters when no other option is
     * kept, in which case isSelected returns false.
     */
    boolean impossibleDropped = false;
    int size = 0;


    public FicheByMotcleSelector(Basedefiches basedefiches, int langInteger, short optionsMode) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
        this.optionsMode = optionsMode;
    }

    /**
     * Empty options add no constraint and are skipped. Once the selector is impossible, later
     * options are ignored because nothing can be selected anyway.
     */
    public void addOptions(MotcleSelectOptions motcleSelectOptions) {
        if (impossible) {
            return;
        }
        if (motcleSelectOptions.isEmpty()) {
            return;
        }
        if (motcleSelectOptions.isImpossible()) {
            if (optionsMode == 1) {
                impossible = true;
            } else {
                impossibleDropped = true;
            }
            return;
        }
        addBundle(new OptionBundle(motcleSelectOptions));
    }

    private void addBundle(OptionBundle bundle) {
        if (size == bundleArray.length) {
            OptionBundle[] temp = new OptionBundle[size * 2];
            System.arraycopy(bundleArray, 0, temp, 0, size);
            bundleArray = temp;
        }
        bundleArray[size] = bundle;
        size++;
    }

    public boolean isSelected(AbregeFiche abregeFiche) {
        if (impossible) {
            return false;
        }
        // With no options kept, every fiche is selected unless an impossible option was dropped.
        if (size == 0) {
            return !impossibleDropped;
        }
        // Mode 2 returns on the first accepting bundle. Any other mode value is treated as mode 1
        // and returns on the first rejecting bundle.
        if (optionsMode == 2) {
            for (int i = 0; i < size; i++) {
                if (bundleArray[i].isSelected(abregeFiche)) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < size; i++) {
                if (!bundleArray[i].isSelected(abregeFiche)) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Tests one option set. With a content condition group it uses the bit-mask test in
     * isContentSelected; otherwise it uses the indexation type alone.
     */
    class OptionBundle {

        short contentMode;
        boolean withContent = false;
        MotcleSelector motcleSelector;
        /**
         * One bit per including or excluding content condition. Zero means the group has no
         * condition of that kind.
         */
        int completelyAcceptedMask = 0;
        int completelyRejectedMask = 0;
        ConditionGroup contentConditionGroup;
        short indexationType;
        /**
         * Cache of croisement arrays per corpus subset key, filled by getCroisementArray.
         */
        HashMap croisementsMap = new HashMap();

        OptionBundle(MotcleSelectOptions motcleSelectOptions) {
            motcleSelector = new MotcleSelector(basedefiches, langInteger);
            motcleSelector.addMotcleSelectOptions(motcleSelectOptions);
            contentConditionGroup = motcleSelectOptions.getContentConditionGroup();
            if (contentConditionGroup != null) {
                ContentConditionBean[] includingArray = contentConditionGroup.getIncludingContentConditionBeanArray();
                if ((includingArray != null) && (includingArray.length > 0)) {
                    // Sets one low bit per including condition: three conditions give 2^3 - 1 = 7,
                    // binary 111, which acceptMask must reach for every condition to count as met.
                    completelyAcceptedMask = (int) (Math.pow(2, includingArray.length)) - 1;
                }
                ContentConditionBean[] excludingArray = contentConditionGroup.getExcludingContentConditionBeanArray();
                if (excludingArray.length > 0) {
                    completelyRejectedMask = (int) (Math.pow(2, excludingArray.length)) - 1;
                }
                contentMode = contentConditionGroup.getMode();
                withContent = true;
            }
            indexationType = motcleSelectOptions.getIndexationType();
        }


        boolean isSelected(AbregeFiche abregeFiche) {
            if (withContent) {
                return isContentSelected(abregeFiche);
            }
            // Type 1 selects fiches indexed with a matching motcle, and type 2 selects the rest.
            // Types 0 and 3 are not expected without content conditions and throw SwitchException.
            switch (indexationType) {
                case 0:
                    throw new SwitchException("should not occur : test before");
                case 1:
                    return isIndexationSelected(abregeFiche);
                case 2:
                    return !isIndexationSelected(abregeFiche);
                case 3:
                    throw new SwitchException("should not occur : NOINDEXATION_ALLOWED associated to contentConditionGroup");
                default:
                    throw new SwitchException("should not occur : wrong indexation type = " + indexationType);
            }
        }

        /**
         * Returns true as soon as one motcle linked to the fiche, in any thesaurus of the
         * selector, passes getMotcleFilter. croisements[i] and getThesaurus(i) refer to the same
         * thesaurus because getCroisementArray builds the array in that order.
         */
        boolean isIndexationSelected(AbregeFiche abregeFiche) {
            SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
            Croisement[] croisements = getCroisementArray(corpusKey);
            for (int i = 0; i < croisements.length; i++) {
                Croisement croisement = croisements[i];
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, abregeFiche.getTicket());
                int count = croisementItem.getCount();
                Thesaurus thesaurus = motcleSelector.getThesaurus(i);
                for (int j = 0; j < count; j++) {
                    int ticket = croisementItem.getTicket(j);
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                    if (motcleSelector.getMotcleFilter(motcle) != null) {
                        return true;
                    }
                }
            }
            return false;
        }


        /**
         * Accumulates, over all motcles linked to the fiche, which including conditions (positive
         * masks) and excluding conditions (negative masks) they meet, and stops once the outcome
         * is settled. A break can only follow a motcle that was read, so isEmpty is already false
         * whenever the loops are left early.
         */
        boolean isContentSelected(AbregeFiche abregeFiche) {
            SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
            Croisement[] croisements = getCroisementArray(corpusKey);
            // Indexation type 3 means a fiche with no linked motcle at all is accepted.
            boolean withEmpty = (indexationType == 3);
            boolean withAcceptClause = (completelyAcceptedMask != 0);
            boolean withRejectClause = (completelyRejectedMask != 0);
            int ficheTicket = abregeFiche.getTicket();
            int acceptMask = 0;
            int rejectMask = 0;
            boolean isEmpty = true;
            iCroisement:
            for (int i = 0; i < croisements.length; i++) {
                Thesaurus thesaurus = motcleSelector.getThesaurus(i);
                Croisement croisement = croisements[i];
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, ficheTicket);
                int count = croisementItem.getCount();
                if (isEmpty && (count > 0)) {
                    isEmpty = false;
                }
                boolean breakIteration = false;
                iMotcle:
                for (int j = 0; j < count; j++) {
                    int ticket = croisementItem.getTicket(j);
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                    int mask = motcleSelector.getPMask(motcle);
                    if (mask == 0) {
                        continue iMotcle;
                    } else if (mask < 0) {
                        // In mode 1 any excluding match rejects the fiche, so scanning stops.
                        if (contentMode == 1) {
                            rejectMask = -1;
                            breakIteration = true;
                        } else {
                            // Clearing the sign bit keeps only the condition bits. Scanning stops
                            // only when every excluding condition has matched and no accept clause
                            // could still change the result.
                            rejectMask = rejectMask | (mask & Integer.MAX_VALUE);
                            if ((rejectMask != completelyRejectedMask) || (withAcceptClause)) {
                                continue iMotcle;
                            } else {
                                breakIteration = true;
                            }
                        }
                    } else if (mask > 0) {
                        // In mode 2 one including match is enough; acceptMask is then positive, so
                        // the final test returns true.
                        if (contentMode == 2) {
                            acceptMask = 1;
                            breakIteration = true;
                        } else {
                            // Mode 1 stops only when every including condition is met and no
                            // reject clause is left to check.
                            acceptMask = acceptMask | mask;
                            if ((acceptMask != completelyAcceptedMask) || (withRejectClause)) {
                                continue iMotcle;
                            } else {
                                breakIteration = true;
                            }
                        }
                    }
                    if (breakIteration) {
                        break iMotcle;
                    }
                }
                if (breakIteration) {
                    break iCroisement;
                }
            }
            if (isEmpty) {
                return withEmpty;
            }
            // Mode 2 accepts on any including match, or when not every excluding condition
            // matched. With two excluding conditions (full mask 3), a fiche hitting only the first
            // has rejectMask 1 and is accepted, while one hitting both has 3 and is rejected. Mode
            // 1 needs no excluding match and every including bit; with no including conditions
            // both masks are 0, so any fiche meeting no excluding condition passes.
            if (contentMode == 2) {
                if ((acceptMask > 0) || (rejectMask != completelyRejectedMask)) {
                    return true;
                }
            } else if ((contentMode == 1) && (rejectMask == 0) && (acceptMask == completelyAcceptedMask)) {
                return true;
            }
            return false;
        }


        /**
         * Builds, on first use, the croisements between the corpus and each thesaurus of the
         * selector, in thesaurus index order. The array is then reused for every later fiche of
         * the same corpus.
         */
        private Croisement[] getCroisementArray(SubsetKey corpusKey) {
            Croisement[] croisements = (Croisement[]) croisementsMap.get(corpusKey);
            if (croisements == null) {
                croisements = new Croisement[motcleSelector.getThesaurusCount()];
                for (int i = 0; i < croisements.length; i++) {
                    Thesaurus thesaurus = motcleSelector.getThesaurus(i);
                    croisements[i] = basedefiches.getCroisement(corpusKey, thesaurus.getSubsetKey());
                }
                croisementsMap.put(corpusKey, croisements);
            }
            return croisements;
        }

    }

}
