/*
 * Serialises an Extraction to XML text. addExtraction opens an extraction element, writes the
 * dynamic part only when a source object is given, then writes the static part. The dynamic part
 * builds a fresh CorpusExtractor or ThesaurusExtractor from the source and the extraction's
 * dynamic filter wrapper. The static part reuses extractors the Extraction already holds. Either
 * kind of extractor is passed to a child ExtraitcorpusXMLWriter or ExtraitthesaurusXMLWriter that
 * writes into this writer's appendable at the current indentation, so the fragments nest inside
 * the open element. The static helpers build the whole document in a StringBuffer for in-memory
 * use.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.stream.StreamSource;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.FicheFilterWrapper;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilterWrapper;
import net.ixsavex.basedefiches.extraction.ThesaurusExtractor;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;

/**
 * Writes an extraction as the XML that the transformations read: an extraction element dated of
 * the day, the extract of the dynamic source (a fiche, a corpus, a list of fiches, a motcle or a
 * thesaurus) through the dynamic filters of the extraction, then the static extracts in a static
 * element.
 */
public class ExtractionXMLWriter extends AbstractExtractionXMLWriter {

    /**
     * nbretabulations becomes the starting indent length; toString passes 0 or a negative value
     * depending on the indentation flag.
     */
    public ExtractionXMLWriter(Basedefiches basedefiches, XMLDestination xmlDestination, LocalisationLists localisationLists, int nbretabulations) {
        super(basedefiches, localisationLists);
        setXmlDestination(xmlDestination);
        setIndentLength(nbretabulations);
    }

    public void addExtraction(Extraction extraction, Date date, Object extractionSource) throws IOException {
        startOpenTag("extraction");
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens; the time of day is dropped.
        addAttribute("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        endOpenTag();
        // With a null source only the static part is written, so the extraction element can end up
        // empty.
        if (extractionSource != null) {
            addDynamic(extraction, extractionSource);
        }
        addStatic(extraction);
        closeTag("extraction");
    }

    /**
     * The branch is chosen by runtime type. A source of any other type throws a
     * ClassCastException. A source without the matching dynamic filter writes nothing.
     */
    private void addDynamic(Extraction extraction, Object obj) throws IOException {
        // These three types share the fiche branch; every other type, including Motcle and
        // Thesaurus, falls into the motcle branch below.
        if ((obj instanceof AbregeFiche) || (obj instanceof Corpus) || (obj instanceof AbregeFicheSortedList)) {
            FicheFilterWrapper wrapper = extraction.getDynamicFicheFilterWrapper();
            if (wrapper == null) {
                return;
            }
            // Built anew on each call, so dynamic fiches never mix with the extraction's static
            // corpus extractor.
            CorpusExtractor corpusExtractor = new CorpusExtractor(basedefiches, null);
            if (obj instanceof AbregeFiche) {
                // A single fiche takes the wrapper's filter directly, with no selection step.
                corpusExtractor.add((AbregeFiche) obj, wrapper.getFicheFilter(), 0);
            } else if (obj instanceof Corpus) {
                // The selector keeps the fiches of the corpus that the wrapper's options select,
                // each with the wrapper's filter.
                FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
                ficheSelector.setFicheEligibility(extraction.getFicheEligibility());
                ficheSelector.addFicheFilterWrapper(wrapper);
                Corpus corpus = (Corpus) obj;
                // Every ticket from 0 to getTicketLength() - 1 is tried. getSubsetItemByTicket can
                // return null for a ticket, and those are skipped.
                for (int i = 0; i < corpus.getTicketLength(); i++) {
                    AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(i);
                    if (abregeFiche != null) {
                        // A null filter means the selector did not keep this fiche, so it is left
                        // out of the extract.
                        FicheFilter ficheFilter = ficheSelector.getFicheFilter(abregeFiche);
                        if (ficheFilter != null) {
                            corpusExtractor.add(abregeFiche, ficheFilter, 0);
                        }
                    }
                }
            } else {
                AbregeFicheSortedList abregeFicheSortedList = (AbregeFicheSortedList) obj;
                // Unlike the corpus branch, no selector runs here. Every fiche of every corpus
                // list is added with the same wrapper filter, in list order.
                for (int i = 0; i < abregeFicheSortedList.getCorpusCount(); i++) {
                    SubsetItemList abregeFicheList = abregeFicheSortedList.getCorpusAbregeFicheList(i);
                    for (int j = 0; j < abregeFicheList.getSubsetItemCount(); j++) {
                        corpusExtractor.add((AbregeFiche) abregeFicheList.getSubsetItem(j), wrapper.getFicheFilter(), 0);
                    }
                }
            }
            // An extractor left empty writes nothing, so no empty extraitcorpus element appears.
            if (corpusExtractor.containsFiche()) {
                addExtraitcorpus(corpusExtractor);
            }
        } else {
            // Fetched before the type test. For an unsupported type it goes unused and the
            // ClassCastException below is thrown.
            MotcleFilterWrapper wrapper = extraction.getDynamicMotcleFilterWrapper();
            if (obj instanceof Motcle) {
                if (wrapper == null) {
                    return;
                }
                ThesaurusExtractor thesaurusExtractor = new ThesaurusExtractor(basedefiches, null);
                // Unlike the thesaurus branch, the result is written without a containsMotcle
                // check.
                thesaurusExtractor.add((Motcle) obj, wrapper.getMotcleFilter(), 0);
                addExtraitthesaurus(thesaurusExtractor);
            } else if (obj instanceof Thesaurus) {
                if (wrapper == null) {
                    return;
                }
                Thesaurus thesaurus = (Thesaurus) obj;
                ThesaurusExtractor thesaurusExtractor = new ThesaurusExtractor(basedefiches, null);
                // With select options, each motcle of the thesaurus is tested by a MotcleSelector.
                // It is added with the filter the selector returns, and a null filter leaves it
                // out.
                if (wrapper.getMotcleSelectOptionsCount() > 0) {
                    MotcleSelector motcleSelector = new MotcleSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
                    motcleSelector.addMotcleFilterWrapper(wrapper);
                    for (int i = 0; i < thesaurus.getTicketLength(); i++) {
                        Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
                        if (motcle != null) {
                            MotcleFilter motcleFilter = motcleSelector.getMotcleFilter(motcle);
                            if (motcleFilter != null) {
                                thesaurusExtractor.add(motcle, motcleFilter, 0);
                            }
                        }
                    }
                } else {
                    // Without options, the first level is written, the filter going down the tree.
                    MotcleList motcleList = thesaurus.getFirstLevelList();
                    for (int i = 0; i < motcleList.getMotcleCount(); i++) {
                        thesaurusExtractor.add(motcleList.getMotcle(i), wrapper.getMotcleFilter(), 0);
                    }
                }
                // Prevents an empty extraitthesaurus element when no motcle was selected.
                if (thesaurusExtractor.containsMotcle()) {
                    addExtraitthesaurus(thesaurusExtractor);
                }
            } else {
                throw new ClassCastException("unable to deal with the class " + obj.getClass().getName());
            }
        }
    }

    /**
     * Nothing is written, not even the static element, when neither static extractor exists.
     */
    private void addStatic(Extraction extraction) throws IOException {
        // These come ready-made from the Extraction, whereas the dynamic extractors are built per
        // call in addDynamic.
        CorpusExtractor corpusExtractor = extraction.getStaticCorpusExtractor();
        ThesaurusExtractor thesaurusExtractor = extraction.getStaticThesaurusExtractor();
        if ((corpusExtractor == null) && (thesaurusExtractor == null)) {
            return;
        }
        // The corpus extract comes before the thesaurus extract inside the one static element.
        openTag("static");
        if (corpusExtractor != null) {
            addExtraitcorpus(corpusExtractor);
        }
        if (thesaurusExtractor != null) {
            addExtraitthesaurus(thesaurusExtractor);
        }
        closeTag("static");
    }

    private void addExtraitcorpus(CorpusExtractor corpusExtractor) throws IOException {
        // A new child writer per call shares this writer's appendable and current indent, so its
        // output lands inside the open element at the right depth.
        ExtraitcorpusXMLWriter extraitcorpusXMLWriter = new ExtraitcorpusXMLWriter(basedefiches, localisationLists);
        extraitcorpusXMLWriter.setAppendable(getAppendable());
        extraitcorpusXMLWriter.setIndentLength(getCurrentIndentValue());
        extraitcorpusXMLWriter.addExtraitcorpus(corpusExtractor);
    }

    private void addExtraitthesaurus(ThesaurusExtractor thesaurusExtractor) throws IOException {
        ExtraitthesaurusXMLWriter extraitthesaurusXMLWriter = new ExtraitthesaurusXMLWriter(basedefiches, localisationLists);
        extraitthesaurusXMLWriter.setAppendable(getAppendable());
        extraitthesaurusXMLWriter.setIndentLength(getCurrentIndentValue());
        extraitthesaurusXMLWriter.addExtraitthesaurus(thesaurusExtractor);
    }

    /**
     * Builds the extraction in memory, with an XML declaration. Without indentation, nothing
     * separates the elements.
     */
    public static String toString(Extraction extraction, Object extractionSource, boolean indentation) {
        StringBuffer buf = new StringBuffer();
        // Indentation requested gives an indent length of 0; otherwise -999 is passed.
        ExtractionXMLWriter xmlWriter = new ExtractionXMLWriter(extraction.getBasedefiches(), XMLDestinationFactory.newInstance(buf), extraction.getLocalisationLists(), (indentation) ? 0 : -999);
        try {
            xmlWriter.appendXMLDeclaration();
            // The date attribute is the moment of this call.
            xmlWriter.addExtraction(extraction, new Date(), extractionSource);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    public static StreamSource toStreamSource(Extraction extraction, Object extractionSource) {
        // The whole document is built as a string, without indentation, before the source is
        // returned.
        return new StreamSource(new StringReader(toString(extraction, extractionSource, false)));
    }

}
