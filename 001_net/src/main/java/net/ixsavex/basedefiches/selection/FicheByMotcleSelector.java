/*
 * Decides whether a fiche passes a set of keyword-based option groups, each turned into an inner
 * bundle when added through addOptions. A bundle looks up, per corpus, the crossing of that corpus
 * with each thesaurus of its MotcleSelector, reads the fiche's keyword tickets from those
 * crossings, and asks the MotcleSelector whether each keyword matches or which condition bits it
 * carries. The outer isSelected then combines the bundles' verdicts as an OR in mode 2 and as an
 * AND in any other mode.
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
    /**
     * Mode 2 combines bundles with OR; any other value combines them with AND. The constructor
     * always overwrites this default.
     */
    short optionsMode = 2;
    /**
     * Growable store of bundles: only the first size slots are filled, and capacity starts at 4
     * and doubles when full.
     */
    OptionBundle[] bundleArray = new OptionBundle[4];
    /**
     * Once set, every fiche is rejected and further options are ignored.
     */
    boolean impossible = false;
    int size = 0;

    public FicheByMotcleSelector(Basedefiches basedefiches, int langInteger, short optionsMode) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
        this.optionsMode = optionsMode;
    }

    public void addOptions(MotcleSelectOptions options) {
        if (impossible) {
            return;
        }
        // Empty options add no bundle, so they neither widen nor narrow the selection.
        if (options.isEmpty()) {
            return;
        }
        if (options.isImpossible()) {
            // in mode 1 every option must match, so one impossible option rules out everything
            if (optionsMode == 1) {
                impossible = true;
            }
            // In any mode other than 1, an impossible option is simply left out, since it could
            // never be the one that matches.
            return;
        }
        addBundle(new OptionBundle(options));
    }

    private void addBundle(OptionBundle bundle) {
        // When the array is full, its contents are copied into one twice as large before storing,
        // e.g. 4 slots become 8.
        if (size == bundleArray.length) {
            OptionBundle[] newBundleArray = new OptionBundle[size * 2];
            System.arraycopy(bundleArray, 0, newBundleArray, 0, size);
            bundleArray = newBundleArray;
        }
        bundleArray[size] = bundle;
        size++;
    }

    public boolean isSelected(AbregeFiche abregeFiche) {
        if (impossible) {
            return false;
        }
        // With no bundles nothing constrains the fiche, so it is accepted.
        if (size == 0) {
            return true;
        }
        // OR mode: the first bundle that accepts decides, and checking stops there.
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
     * Tests one set of options against a fiche, either by plain keyword matching or, when the
     * options carry a content condition group, by collecting condition bits from the fiche's
     * keywords.
     */
    class OptionBundle {

        short contentMode;
        boolean withContent = false;
        MotcleSelector motcleSelector;
        /**
         * All bits set for the including conditions, 2^n - 1: for example, 3 including conditions
         * give 7 (binary 111). Zero means there are no including conditions.
         */
        int completelyAcceptedMask = 0;
        int completelyRejectedMask = 0;
        ConditionGroup contentConditionGroup;
        short indexationType;
        /**
         * Cache from corpus SubsetKey to that corpus's crossing array, filled lazily by
         * getCroisementArray.
         */
        HashMap croisementsMap = new HashMap();

        OptionBundle(MotcleSelectOptions options) {
            // Each bundle has its own MotcleSelector, so thesaurus index p here lines up with
            // index p of the crossing array built from it.
            motcleSelector = new MotcleSelector(basedefiches, langInteger);
            motcleSelector.addMotcleSelectOptions(options);
            this.contentConditionGroup = options.getContentConditionGroup();
            if (contentConditionGroup != null) {
                ContentConditionBean[] includingContentConditionBeanArray = contentConditionGroup.getIncludingContentConditionBeanArray();
                if (includingContentConditionBeanArray != null) {
                    if (includingContentConditionBeanArray.length > 0) {
                        completelyAcceptedMask = ((int) Math.pow(2, includingContentConditionBeanArray.length)) - 1;
                    }
                }
                ContentConditionBean[] excludingContentConditionBeanArray = contentConditionGroup.getExcludingContentConditionBeanArray();
                int excludingContentConditionCount = excludingContentConditionBeanArray.length;
                if (excludingContentConditionCount > 0) {
                    completelyRejectedMask = ((int) Math.pow(2, excludingContentConditionBeanArray.length)) - 1;
                }
                contentMode = contentConditionGroup.getMode();
                // Content mode takes precedence over indexationType in isSelected.
                withContent = true;
            }
            indexationType = options.getIndexationType();
        }

        boolean isSelected(AbregeFiche abregeFiche) {
            if (withContent) {
                return isContentSelected(abregeFiche);
            } else {
                // Without content conditions, type 1 keeps fiches that have a matching keyword and
                // type 2 keeps those that have none; every other value throws.
                switch (indexationType) {
                    case 0:
                        throw new SwitchException("should not occur : test before");
                    case 1:
                        return isIndexationSelected(abregeFiche);
                    case 2:
                        return (!isIndexationSelected(abregeFiche));
                    case 3:
                        throw new SwitchException("should not occur : NOINDEXATION_ALLOWED associated to contentConditionGroup");
                    default:
                        throw new SwitchException("should not occur : wrong indexation type = " + indexationType);
                }
            }
        }

        /**
         * Returns true as soon as any keyword indexed on the fiche, in any thesaurus of the
         * selector, is selected; a fiche with no keywords gives false.
         */
        boolean isIndexationSelected(AbregeFiche abregeFiche) {
            SubsetKey corpusSubsetKey = abregeFiche.getCorpus().getSubsetKey();
            Croisement[] croisementArray = getCroisementArray(corpusSubsetKey);
            int ficheTicket = abregeFiche.getTicket();
            for (int p = 0; p < croisementArray.length; p++) {
                CroisementItem croisementItem = croisementArray[p].getCroisementItem(corpusSubsetKey, ficheTicket);
                int thesaurusCount = croisementItem.getCount();
                Thesaurus thesaurus = motcleSelector.getThesaurus(p);
                for (int t = 0; t < thesaurusCount; t++) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(croisementItem.getTicket(t));
                    if (motcleSelector.isSelected(motcle)) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isContentSelected(AbregeFiche abregeFiche) {
            SubsetKey corpusSubsetKey = abregeFiche.getCorpus().getSubsetKey();
            Croisement[] croisementArray = getCroisementArray(corpusSubsetKey);
            // Type 3 means that, in content mode, a fiche with no keywords at all is accepted.
            boolean emptySelected = (indexationType == 3);
            // modeOui and modeNon record whether any including or excluding condition exists; they
            // decide whether the scan may stop early.
            boolean modeOui = (completelyAcceptedMask != 0);
            boolean modeNon = (completelyRejectedMask != 0);
            int acceptedMask = 0;
            int rejectedMask = 0;
            int ficheTicket = abregeFiche.getTicket();
            boolean noIndexation = true;
            loop_croisement:
            for (int p = 0; p < croisementArray.length; p++) {
                Thesaurus thesaurus = motcleSelector.getThesaurus(p);
                CroisementItem croisementItem = croisementArray[p].getCroisementItem(corpusSubsetKey, ficheTicket);
                int thesaurusCount = croisementItem.getCount();
                // Becomes false once any thesaurus has at least one keyword for this fiche.
                if ((noIndexation) && (thesaurusCount > 0)) {
                    noIndexation = false;
                }
                for (int t = 0; t < thesaurusCount; t++) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(croisementItem.getTicket(t));
                    int maskItem = motcleSelector.getPMask(motcle);
                    // A zero mask means the keyword meets no condition and is skipped.
                    if (maskItem == 0) continue;
                    if (maskItem < 0) {
                        // In mode 1 a single rejecting keyword is enough to reject, so the scan
                        // stops with rejectedMask marked.
                        if (contentMode == 1) {
                            rejectedMask = -1;
                            break loop_croisement;
                        } else {
                            rejectedMask = rejectedMask | maskItem;
                        }
                        // Every excluding bit is set and there are no including conditions, so
                        // further keywords cannot change the result.
                        if ((rejectedMask == completelyRejectedMask) && (!modeOui)) {
                            break loop_croisement;
                        }
                    } else if (maskItem > 0) {
                        // In mode 2 a single accepting keyword is enough, so the scan stops.
                        if (contentMode == 2) {
                            acceptedMask = 1;
                            break loop_croisement;
                        } else {
                            acceptedMask = acceptedMask | maskItem;
                        }
                        // All including bits are gathered and there are no excluding conditions to
                        // watch. For example, with completelyAcceptedMask 3, keywords giving masks
                        // 1 and then 2 reach 3 at the second one.
                        if ((acceptedMask == completelyAcceptedMask) && (!modeNon)) {
                            break loop_croisement;
                        }
                    }
                }
            }
            // A fiche without any keyword skips the mask tests and is decided by indexationType 3
            // alone.
            if (noIndexation) {
                return emptySelected;
            }
            // Mode 2 accepts on any accepted bit or when not every excluding bit was hit; mode 1
            // needs no rejection and every including bit. Other modes fall through to false.
            if (contentMode == 2) {
                if ((acceptedMask > 0) || (rejectedMask != completelyRejectedMask)) {
                    return true;
                }
            } else if (contentMode == 1) {
                if ((rejectedMask == 0) && (acceptedMask == completelyAcceptedMask)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Built once per corpus with one crossing per thesaurus, in the selector's order, then
         * kept in croisementsMap.
         */
        private Croisement[] getCroisementArray(SubsetKey corpusSubsetKey) {
            Croisement[] croisementArray = (Croisement[]) croisementsMap.get(corpusSubsetKey);
            if (croisementArray == null) {
                croisementArray = new Croisement[motcleSelector.getThesaurusCount()];
                for (int i = 0; i < croisementArray.length; i++) {
                    Thesaurus thesaurus = motcleSelector.getThesaurus(i);
                    croisementArray[i] = basedefiches.getCroisement(corpusSubsetKey, thesaurus.getSubsetKey());
                }
                croisementsMap.put(corpusSubsetKey, croisementArray);
            }
            return croisementArray;
        }
    }
}
