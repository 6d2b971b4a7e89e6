/*
 * Holds the settings of one extraction: the base, the localisation lists, a fiche eligibility
 * rule, optional dynamic fiche and motclé filter wrappers, and static extractors built ahead of
 * time. The static extractors are filled by the two init methods. Each method feeds a list of
 * wrappers to a selector, then walks every selected corpus or thesaurus ticket by ticket. It adds
 * each item that has a filter to a new extractor. The static factory methods return preset
 * instances that differ only in which dynamic wrapper they set.
 */
package net.ixsavex.basedefiches.extraction;

import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * La classe Extraction contient les informations relatives à une extraction.
 */


public class Extraction {

    Basedefiches basedefiches;
    /**
     * Both static extractors stay null until the matching init method finds at least one corpus or
     * thesaurus; the dynamic wrappers stay null unless a setter or factory method assigns them.
     */
    CorpusExtractor staticCorpusExtractor;
    ThesaurusExtractor staticThesaurusExtractor;
    FicheFilterWrapper dynamicFicheFilterWrapper;
    MotcleFilterWrapper dynamicMotcleFilterWrapper;
    FicheEligibility ficheEligibility;
    LocalisationLists localisationLists;


    /**
     * Only the base, the localisation lists and the eligibility rule are set here, so every getter
     * for an extractor or wrapper returns null on a new instance.
     */
    public Extraction(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        this.basedefiches = basedefiches;
        this.ficheEligibility = ficheEligibility;
        this.localisationLists = localisationLists;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public LocalisationLists getLocalisationLists() {
        return localisationLists;
    }

    public FicheEligibility getFicheEligibility() {
        return ficheEligibility;
    }

    public FicheFilterWrapper getDynamicFicheFilterWrapper() {
        return dynamicFicheFilterWrapper;
    }

    public void setDynamicFicheFilterWrapper(FicheFilterWrapper ficheFilterWrapper) {
        dynamicFicheFilterWrapper = ficheFilterWrapper;
    }

    public MotcleFilterWrapper getDynamicMotcleFilterWrapper() {
        return dynamicMotcleFilterWrapper;
    }

    public void setDynamicMotcleFilterWrapper(MotcleFilterWrapper motcleFilterWrapper) {
        dynamicMotcleFilterWrapper = motcleFilterWrapper;
    }

    public CorpusExtractor getStaticCorpusExtractor() {
        return staticCorpusExtractor;
    }

    public ThesaurusExtractor getStaticThesaurusExtractor() {
        return staticThesaurusExtractor;
    }

    /**
     * Elements of the list must be FicheFilterWrapper objects, or the cast in the loop throws
     * ClassCastException. A null or empty list, or a selection with no corpus, returns early and
     * leaves any earlier extractor in place. Otherwise a new extractor replaces the previous one.
     */
    public void initStaticCorpusExtractor(List staticWrapperList) {
        if ((staticWrapperList == null) || (staticWrapperList.size() == 0)) {
            return;
        }
        // The selector works in the first working language (index 0) of the localisation lists,
        // and it applies the same eligibility rule as the rest of the extraction.
        FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
        ficheSelector.setFicheEligibility(ficheEligibility);
        Iterator it = staticWrapperList.iterator();
        while (it.hasNext()) {
            FicheFilterWrapper wrapper = (FicheFilterWrapper) it.next();
            ficheSelector.addFicheFilterWrapper(wrapper);
        }
        int corpusCount = ficheSelector.getCorpusCount();
        if (corpusCount == 0) {
            return;
        }
        // The extractor is created only after at least one corpus is known to be selected, so
        // staticCorpusExtractor is never left as an empty extractor.
        staticCorpusExtractor = new CorpusExtractor(basedefiches, null);
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = ficheSelector.getCorpus(i);
            // Tickets run from 0 to getTicketLength() - 1 and can be empty slots, so a null item
            // is skipped. A fiche is added only when the selector returns a filter for it.
            for (int j = 0; j < corpus.getTicketLength(); j++) {
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                if (abregeFiche != null) {
                    FicheFilter ficheFilter = ficheSelector.getFicheFilter(abregeFiche);
                    if (ficheFilter != null) {
                        staticCorpusExtractor.add(abregeFiche, ficheFilter, 0);
                    }
                }
            }
        }
    }

    /**
     * Same steps as initStaticCorpusExtractor, but for motclés and thesauruses. Elements must be
     * MotcleFilterWrapper objects, and no eligibility rule is given to the selector.
     */
    public void initStaticThesaurusExtractor(List staticWrapperList) {
        if ((staticWrapperList == null) || (staticWrapperList.size() == 0)) {
            return;
        }
        MotcleSelector motcleSelector = new MotcleSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
        Iterator it = staticWrapperList.iterator();
        while (it.hasNext()) {
            MotcleFilterWrapper wrapper = (MotcleFilterWrapper) it.next();
            motcleSelector.addMotcleFilterWrapper(wrapper);
        }
        int thesaurusCount = motcleSelector.getThesaurusCount();
        if (thesaurusCount == 0) {
            return;
        }
        staticThesaurusExtractor = new ThesaurusExtractor(basedefiches, null);
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = motcleSelector.getThesaurus(i);
            for (int j = 0; j < thesaurus.getTicketLength(); j++) {
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(j);
                if (motcle != null) {
                    MotcleFilter motcleFilter = motcleSelector.getMotcleFilter(motcle);
                    if (motcleFilter != null) {
                        staticThesaurusExtractor.add(motcle, motcleFilter, 0);
                    }
                }
            }
        }
    }

    /**
     * Dynamic fiche wrapper with the abrégé filter, which selects only titre and sous-titre from
     * the entête and the fiche intitulé; the wrapper starts with no select options.
     */
    public static final Extraction newDefaultCorpusInstance(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        FicheFilterWrapper wrapper = new FicheFilterWrapper(FicheFilter.newAbregeFicheInstance());
        extraction.setDynamicFicheFilterWrapper(wrapper);
        return extraction;
    }

    /**
     * Dynamic fiche wrapper with the full fiche filter: liage and indexation neither flat nor
     * typetagged, and the corpus intitulé written as well.
     */
    public static final Extraction newDefaultFicheInstance(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        FicheFilter ficheFilter = FicheFilter.newFicheInstance(basedefiches, ficheEligibility, false, false);
        ficheFilter.setWithCorpusIntitule(true);
        FicheFilterWrapper wrapper = new FicheFilterWrapper(ficheFilter);
        extraction.setDynamicFicheFilterWrapper(wrapper);
        return extraction;
    }

    /**
     * Dynamic motclé wrapper built from MotcleFilter.getAloneInstance with the same base and
     * eligibility rule.
     */
    public static final Extraction newDefaultMotcleInstance(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        MotcleFilterWrapper wrapper = new MotcleFilterWrapper(MotcleFilter.getAloneInstance(basedefiches, ficheEligibility));
        extraction.setDynamicMotcleFilterWrapper(wrapper);
        return extraction;
    }

    /**
     * Dynamic motclé wrapper built from MotcleFilter.getThesaurusInstance with the same base and
     * eligibility rule.
     */
    public static final Extraction newDefaultThesaurusInstance(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        MotcleFilterWrapper wrapper = new MotcleFilterWrapper(MotcleFilter.getThesaurusInstance(basedefiches, ficheEligibility));
        extraction.setDynamicMotcleFilterWrapper(wrapper);
        return extraction;
    }

    /**
     * No wrapper is set, so both dynamic wrapper getters return null on the result.
     */
    public static final Extraction newDefaultUniqueInstance(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        return extraction;
    }

}
