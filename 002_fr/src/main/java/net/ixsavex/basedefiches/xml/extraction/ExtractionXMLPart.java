/*
 * Builds the XML of one extraction. An optional root element carries a date attribute, followed by
 * a dynamic part computed from the source's single dynamic object and then a static part made of
 * extractors already held by the source. The dynamic object is dispatched by runtime type. A fiche
 * or motcle is extracted on its own, while a corpus or thesaurus is filtered through the dynamic
 * definition's selection options, narrowed to that one corpus or thesaurus. All writing goes
 * through ExtraitCorpusXMLPart and ExtraitThesaurusXMLPart, which share this part's writer and
 * context. The static toString and toStreamSource helpers run the whole process into an in-memory
 * string, for use as text or as a javax.xml.transform source.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.ExtractionContext;
import net.ixsavex.basedefiches.extraction.ThesaurusExtractor;
import net.ixsavex.basedefiches.extraction.api.CorpusExtractorList;
import net.ixsavex.basedefiches.extraction.api.ExtractionDef;
import net.ixsavex.basedefiches.extraction.api.ExtractionSource;
import net.ixsavex.basedefiches.extraction.api.ExtraitCorpusDef;
import net.ixsavex.basedefiches.extraction.api.ExtraitThesaurusDef;
import net.ixsavex.basedefiches.extraction.api.ThesaurusExtractorList;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelectOptionsList;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptionsList;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class ExtractionXMLPart extends XMLPart {

    /**
     * SimpleDateFormat keeps mutable internal state, and this one static instance is shared by
     * every ExtractionXMLPart and thread, which is why addExtraction formats under a lock on it.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ExtractionContext extractionContext;
    private ExtraitCorpusXMLPart extraitCorpusXMLPart;
    private ExtraitThesaurusXMLPart extraitThesaurusXMLPart;

    public ExtractionXMLPart(XMLWriter xmlWriter, ExtractionContext extractionContext) {
        super(xmlWriter);
        this.extractionContext = extractionContext;
        // Both sub-parts are built once on the same writer, so their output is inserted at the
        // writer's current position, inside whatever element this part has open.
        this.extraitCorpusXMLPart = new ExtraitCorpusXMLPart(xmlWriter, extractionContext);
        this.extraitThesaurusXMLPart = new ExtraitThesaurusXMLPart(xmlWriter, extractionContext);
    }

    /**
     * When the definition has no tag name, withNullTag set to true forces a root element named
     * "NULL", and false writes the content with no wrapper or date. The date is written as a
     * zero-padded year-month-day string.
     */
    public void addExtraction(ExtractionDef extractionDef, Date date, ExtractionSource extractionSource, boolean withNullTag) throws IOException {
        String tagName = extractionDef.getTagName();
        if ((tagName == null) && withNullTag) {
            tagName = "NULL";
        }
        if (tagName != null) {
            startOpenTag(tagName);
            String dateString;
            // The lock makes concurrent calls take turns on the shared formatter rather than
            // corrupt each other's output.
            synchronized (simpleDateFormat) {
                dateString = simpleDateFormat.format(date);
            }
            addAttribute("date", dateString);
            endOpenTag();
        }
        // The dynamic part is always written before the static part, and a null dynamic object
        // skips it entirely.
        Object obj = extractionSource.getDynamicObject();
        if (obj != null) {
            addDynamic(extractionDef, obj);
        }
        addStatic(extractionDef.getStaticTagName(), extractionSource);
        if (tagName != null) {
            closeTag(tagName);
        }
    }

    /**
     * Fiche and corpus objects use the dynamic corpus definition, and motcle and thesaurus objects
     * use the dynamic thesaurus definition. Any other type raises ClassCastException, which is not
     * an IOException and so escapes toString's catch.
     */
    private void addDynamic(ExtractionDef extractionDef, Object obj) throws IOException {
        if (obj instanceof AbregeFiche) {
            addAbregeFicheDynamic(extractionDef.getDynamicExtraitCorpusDef(), (AbregeFiche) obj);
        } else if (obj instanceof Corpus) {
            addCorpusDynamic(extractionDef, (Corpus) obj);
        } else if (obj instanceof Motcle) {
            addMotcleDynamic(extractionDef.getDynamicExtraitThesaurusDef(), (Motcle) obj);
        } else if (obj instanceof Thesaurus) {
            addThesaurusDynamic(extractionDef.getDynamicExtraitThesaurusDef(), (Thesaurus) obj);
        } else {
            throw new ClassCastException("unable to deal with the class " + obj.getClass().getName());
        }
    }

    private void addAbregeFicheDynamic(ExtraitCorpusDef extraitCorpusDef, AbregeFiche ficheItem) throws IOException {
        // Without a dynamic corpus definition a single fiche produces no output at all.
        if (extraitCorpusDef == null) {
            return;
        }
        CorpusExtractor corpusExtractor = new CorpusExtractor(extraitCorpusDef);
        corpusExtractor.add(ficheItem, 0);
        extraitCorpusXMLPart.addExtraitcorpus(corpusExtractor);
    }

    private void addCorpusDynamic(ExtractionDef extractionDef, Corpus corpus) throws IOException {
        ExtraitCorpusDef extraitCorpusDef = extractionDef.getDynamicExtraitCorpusDef();
        if (extraitCorpusDef == null) {
            return;
        }
        CorpusExtractor corpusExtractor = new CorpusExtractor(extraitCorpusDef);
        FicheSelectOptionsList fisol = extraitCorpusDef.getFicheSelectOptionsList();
        // Options with a null corpus key array apply to every corpus, and options naming this
        // corpus apply here. Each kept option is rebuilt with this corpus as its only key.
        // Example: for corpus c1, option A with keys {c1, c2} and option B with null keys are both
        // kept with keys {c1}, while C with {c3} is dropped.
        int fisoLength = fisol.getFicheSelectOptionsCount();
        if (fisoLength > 0) {
            SubsetKey corpusKey = corpus.getSubsetKey();
            SubsetKey[] corpusKeyArray = new SubsetKey[]{corpusKey};
            List<FicheSelectOptions> ficheSelectOptionsList = new ArrayList<FicheSelectOptions>();
            for (int i = 0; i < fisoLength; i++) {
                FicheSelectOptions fiso = fisol.getFicheSelectOptions(i);
                SubsetKey[] sk = fiso.getCorpusKeyArray();
                boolean here = false;
                if (sk != null) {
                    for (int j = 0; j < sk.length; j++) {
                        if (sk[j].equals(corpusKey)) {
                            here = true;
                            break;
                        }
                    }
                } else {
                    here = true;
                }
                if (here) {
                    // The narrowed key array is set on a new instance built from fiso rather than
                    // on fiso itself.
                    FicheSelectOptions ficheSelectOptions = new FicheSelectOptions(fiso);
                    ficheSelectOptions.setCorpusKeyArray(corpusKeyArray);
                    ficheSelectOptionsList.add(ficheSelectOptions);
                }
            }
            // When no option concerns this corpus, the method returns before writing anything, not
            // even an empty extract.
            if (ficheSelectOptionsList.size() == 0) {
                return;
            }
            // The selector works in the first working language of the context and also applies the
            // context's fiche eligibility filter.
            FicheSelector ficheSelector = new FicheSelector(extractionContext.getBasedefiches(), extractionContext.getLocalisationLists().getWorkingLangInteger(0));
            ficheSelector.setFicheEligibility(extractionContext.getFicheEligibility());
            ficheSelector.addFicheSelectOptionsList(SelectionUtils.toFicheSelectOptionsList(ficheSelectOptionsList));
            int ticketLength = corpus.getTicketLength();
            for (int i = 0; i < ticketLength; i++) {
                // Tickets run from 0 to getTicketLength, and a null item at a ticket is skipped.
                AbregeFiche ficheItem = (AbregeFiche) corpus.getSubsetItemByTicket(i);
                if (ficheItem != null) {
                    if (ficheSelector.isSelected(ficheItem)) {
                        corpusExtractor.add(ficheItem, 0);
                    }
                }
            }
        } else {
            // With no selection options, every fiche of the corpus is taken, filtered only by the
            // context's eligibility when one is set.
            FicheEligibility ficheEligibility = extractionContext.getFicheEligibility();
            int ticketLength = corpus.getTicketLength();
            for (int i = 0; i < ticketLength; i++) {
                AbregeFiche ficheItem = (AbregeFiche) corpus.getSubsetItemByTicket(i);
                if (ficheItem != null) {
                    if (ficheEligibility != null) {
                        if (!ficheEligibility.accept(ficheItem)) {
                            continue;
                        }
                    }
                    corpusExtractor.add(ficheItem, 0);
                }
            }
        }
        extraitCorpusXMLPart.addExtraitcorpus(corpusExtractor);
    }

    private void addMotcleDynamic(ExtraitThesaurusDef extraitThesaurusDef, Motcle motcle) throws IOException{
        // Without a dynamic thesaurus definition a single motcle produces no output.
        if (extraitThesaurusDef == null) {
            return;
        }
        ThesaurusExtractor thesaurusExtractor = new ThesaurusExtractor(extraitThesaurusDef, null);
        thesaurusExtractor.add(motcle, 0);
        extraitThesaurusXMLPart.addExtraitthesaurus(thesaurusExtractor);
    }

    private void addThesaurusDynamic(ExtraitThesaurusDef extraitThesaurusDef, Thesaurus thesaurus) throws IOException {
        if (extraitThesaurusDef == null) {
            return;
        }
        ThesaurusExtractor thesaurusExtractor = new ThesaurusExtractor(extraitThesaurusDef, null);
        MotcleSelectOptionsList msol = extraitThesaurusDef.getMotcleSelectOptionsList();
        // The same narrowing is applied as for corpora: options with null thesaurus keys or naming
        // this thesaurus are copied with this thesaurus as their only key. No eligibility filter
        // is set on this selector.
        int msoLength = msol.getMotcleSelectOptionsCount();
        if (msoLength > 0) {
            SubsetKey thesaurusKey = thesaurus.getSubsetKey();
            SubsetKey[] thesaurusKeyArray = new SubsetKey[]{thesaurusKey};
            List<MotcleSelectOptions> motcleSelectOptionsList = new ArrayList<MotcleSelectOptions>();
            for (int i = 0; i < msoLength; i++) {
                MotcleSelectOptions motcleSelectOptions = msol.getMotcleSelectOptions(i);
                SubsetKey[] sk = motcleSelectOptions.getThesaurusKeyArray();
                boolean here = false;
                if (sk != null) {
                    for (int j = 0; j < sk.length; j++) {
                        if (sk[j].equals(thesaurusKey)) {
                            here = true;
                            break;
                        }
                    }
                } else {
                    here = true;
                }
                if (here) {
                    MotcleSelectOptions cp = new MotcleSelectOptions(motcleSelectOptions);
                    cp.setThesaurusKeyArray(thesaurusKeyArray);
                    motcleSelectOptionsList.add(cp);
                }
            }
            if (motcleSelectOptionsList.size() == 0) {
                return;
            }
            MotcleSelector motcleSelector = new MotcleSelector(extractionContext.getBasedefiches(), extractionContext.getLocalisationLists().getWorkingLangInteger(0));
            motcleSelector.addMotcleSelectOptionsList(SelectionUtils.toMotcleSelectOptionsList(motcleSelectOptionsList));
            int ticketLength = thesaurus.getTicketLength();
            for (int i = 0; i < ticketLength; i++) {
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
                if (motcle != null) {
                    if (motcleSelector.isSelected(motcle)) {
                        thesaurusExtractor.add(motcle, 0);
                    }
                }
            }
        } else {
            // Without options, only the first-level motcles are passed to the extractor, while the
            // corpus branch walks every ticket.
            MotcleList motcleList = thesaurus.getFirstLevelList();
            for (int i = 0; i < motcleList.getMotcleCount(); i++) {
                thesaurusExtractor.add(motcleList.getMotcle(i), 0);
            }
        }
        extraitThesaurusXMLPart.addExtraitthesaurus(thesaurusExtractor);
    }


    /**
     * Nothing is written, not even the static wrapper, when neither list holds a fiche or motcle.
     * Inside, individual extractors with no content are skipped, and a null tag name writes the
     * extracts without a wrapper.
     */
    private void addStatic(String tagName, ExtractionSource extractionSource) throws IOException {
        CorpusExtractorList corpusExtractorList = extractionSource.getStaticCorpusExtractorList();
        boolean containsFiche = corpusExtractorList.containsFiche();
        ThesaurusExtractorList thesaurusExtractorList = extractionSource.getStaticThesaurusExtractorList();
        boolean containsMotcle = thesaurusExtractorList.containsMotcle();
        if ((!containsFiche) && (!containsMotcle)) {
            return;
        }
        if (tagName != null) {
            openTag(tagName);
        }
        if (containsFiche) {
            int count = corpusExtractorList.getCorpusExtractorCount();
            for (int i = 0; i < count; i++) {
                CorpusExtractor corpusExtractor = corpusExtractorList.getCorpusExtractor(i);
                if (corpusExtractor.containsFiche()) {
                    extraitCorpusXMLPart.addExtraitcorpus(corpusExtractor);
                }
            }
        }
        if (containsMotcle) {
            int count = thesaurusExtractorList.getThesaurusExtractorCount();
            for (int i = 0; i < count; i++) {
                ThesaurusExtractor thesaurusExtractor = thesaurusExtractorList.getThesaurusExtractor(i);
                if (thesaurusExtractor.containsMotcle()) {
                    extraitThesaurusXMLPart.addExtraitthesaurus(thesaurusExtractor);
                }
            }
        }
        if (tagName != null) {
            closeTag(tagName);
        }
    }


    /**
     * Uses the current time as the extraction date and always passes withNullTag as true, so the
     * string has a single root element after the XML declaration. On IOException the buffer
     * content written so far is returned.
     */
    public static String toString(ExtractionContext extractionContext, ExtractionDef extractionDef, ExtractionSource extractionSource, boolean indentation) {
        StringBuilder buf = new StringBuilder();
        // 0: indented output, -999: no formatting
        int formatType;
        if (indentation) {
            formatType = 0;
        } else {
            formatType = -999;
        }
        // The writer appends into buf, so the string returned afterward holds everything the
        // extraction wrote.
        XMLWriter xmlWriter = XMLUtils.getXMLWriter(buf, formatType);
        ExtractionXMLPart extractionXMLPart = new ExtractionXMLPart(xmlWriter, extractionContext);
        try {
            xmlWriter.appendXMLDeclaration();
            extractionXMLPart.addExtraction(extractionDef, new Date(), extractionSource, true);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    public static StreamSource toStreamSource(ExtractionContext extractionContext, ExtractionDef extractionDef, ExtractionSource extractionSource) {
        // Indentation is off here, so the source receives the compact form.
        String str = toString(extractionContext, extractionDef, extractionSource, false);
        StringReader reader = new StringReader(str);
        return new StreamSource(reader);
    }

}
