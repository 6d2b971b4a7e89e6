/*
 * Serializes one extracted fiche as XML. It writes a fiche element whose attributes come from the
 * AbregeFiche, and whose children are chosen by its FicheFilter. The children can be an alphabet
 * group clause, field content named by the filter's info list, linked fiches, indexing keywords,
 * associated documents, album illustrations and localized fiche-number labels. Every
 * cross-reference is read the same way: basedefiches.getCroisement(a, b).getCroisementItem(key,
 * ticket) gives parallel lists of tickets and weights. The ficheFilter and fichePointeur fields
 * are set by addFiche for each fiche, and the pointer is shared with the nested InfoFilterXMLPart,
 * which writes field values into the same output.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.text.NumberFormat;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.FileLength;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.FieldTypeInfo;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.ThesaurusExtractor;
import net.ixsavex.basedefiches.extraction.filterinfo.ChronoFilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.CorpsdeficheFilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.EnteteFilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.FieldKeyFilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.FilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.FilterInfoList;
import net.ixsavex.basedefiches.extraction.filterinfo.LotFilterInfo;
import net.ixsavex.basedefiches.extraction.filterinfo.TypePrefixFilterInfo;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.text.alphabet.Alphabet;
import net.ixsavex.util.xml.DefaultXMLWriter;
import net.ixsavex.util.xml.XMLWriter;
import net.ixsavex.util.xml.XMLWriterPart;

/**
 * Keeps per-fiche state in fields, so one instance writes one fiche at a time; basedefiches and
 * localisationLists are inherited from the parent writer.
 */
public class FicheXMLWriter extends AbstractExtractionXMLWriter {

    /**
     * Built once on this writer, so field content lands in the same appendable at the current
     * indentation.
     */
    private InfoFilterXMLPart infoFilterPart;
    /**
     * Null until the first addFiche call; every public add method except addGroupClauseObject
     * dereferences it, so addFiche must run first.
     */
    private FicheFilter ficheFilter;
    /**
     * Cached across calls and replaced only when the corpus or the complete/partial mode changes;
     * see updatePointeur.
     */
    private FichePointeur fichePointeur;

    public FicheXMLWriter(Basedefiches basedefiches, LocalisationLists localisationLists) {
        super(basedefiches, localisationLists);
        // Passing this as the XMLWriter ties the part's output and indentation to this writer.
        this.infoFilterPart = new InfoFilterXMLPart(this, basedefiches, localisationLists);
    }

    /**
     * Writes one fiche. It also stores the fiche filter in a field that addLiage, addIndexation,
     * addAssociation, addIntituleFiche and addAlbum read, so those public methods only behave
     * correctly after this has run for the same fiche.
     */
    public void addFiche(FicheExtractInfo ficheExtractInfo) throws IOException {
        // Runs before anything is written, so the field writers read values of this fiche and not
        // the previous one.
        updatePointeur(ficheExtractInfo);
        this.ficheFilter = ficheExtractInfo.getFicheFilter();
        AbregeFiche fiche = ficheExtractInfo.getAbregeFiche();
        String tagName = "fiche";
        startOpenTag(tagName);
        addAttribute("idcorpus", String.valueOf(fiche.getIdcorpus()));
        addXmlLangAttribute(fiche.getLangInteger());
        // A weight of zero or less leaves the poids attribute out entirely.
        int poids = ficheExtractInfo.getPoids();
        if (poids > 0) {
            addAttribute("poids", String.valueOf(poids));
        }
        // The corpus is identified by its subset name, while idcorpus carries the fiche's number
        // within it.
        addAttribute("corpus", (fiche.getCorpus().getSubsetKey().getSubsetName()));
        // With an empty filter, the fiche becomes a self-closing element and none of the sections
        // below are written.
        if (ficheFilter.isEmptyFicheFilter()) {
            closeEmptyTag();
            return;
        } else {
            endOpenTag();
        }
        // The order of these calls sets the order of the child elements: group clause, filter
        // infos, liage, indexation, association, album, intitule.
        addGroupClauseObject(ficheExtractInfo.getGroupClauseObject());
        infoFilterPart.addFilterInfoList(ficheFilter);
        addLiage(fiche);
        addIndexation(fiche);
        addAssociation(fiche);
        addAlbum(fiche);
        addIntituleFiche(fiche);
        closeTag(tagName);
    }

    /**
     * Reuses the pointer while consecutive fiches share a corpus and a mode. For example, fiches A
     * and B in corpus X with corpsdefiche share one pointer. A following fiche C in X without
     * corpsdefiche gets a new one, and a fiche D in corpus Y gets another. setCurrent then moves
     * whichever pointer is kept onto the current fiche.
     */
    private void updatePointeur(FicheExtractInfo ficheExtractInfo) {
        // The mode is fixed by the FichePointeur constructor, so a change of mode has to build a
        // new pointer rather than adjust the old one.
        boolean ficheComplete = ficheExtractInfo.getFicheFilter().isWithCorpsdefiche();
        AbregeFiche fiche = ficheExtractInfo.getAbregeFiche();
        Corpus corpus = fiche.getCorpus();
        if (fichePointeur != null) {
            if (!fichePointeur.getCorpus().equals(corpus)) {
                fichePointeur = null;
            } else if (fichePointeur.isFicheComplete() != ficheComplete) {
                fichePointeur = null;
            }
        }
        if (fichePointeur == null) {
            fichePointeur = new FichePointeur(corpus, ficheComplete);
        }
        fichePointeur.setCurrent(fiche);
        // The nested part must receive the pointer each time, because a newly built pointer would
        // otherwise leave it reading from the old one.
        infoFilterPart.updatePointeur(fichePointeur);
    }

    /**
     * Only an Alphabet group clause is written; any other object type produces no output.
     */
    public void addGroupClauseObject(Object groupClauseObject) throws IOException {
        if (groupClauseObject == null) {
            return;
        }
        if (groupClauseObject instanceof Alphabet) {
            Alphabet al = (Alphabet) groupClauseObject;
            startOpenTag("alphabet");
            // The article and espace attributes appear only for an alphabet with an article, and
            // espace is written as 1 or 0.
            if (al.isWithArticle()) {
                addAttribute("article", al.getArticleString());
                addAttribute("espace", (al.isWithEspace()) ? 1 : 0);
            }
            addAttribute("titre", al.getAlphabetString());
            closeEmptyTag();
        }
    }

    /**
     * Collects the linked fiches of the corpora of the liage selector, each with the filter the
     * selector gives it. It writes an extraitcorpus element only when at least one fiche was kept.
     */
    public void addLiage(AbregeFiche fiche) throws IOException {
        // A null selector means linked fiches were not requested for this fiche.
        FicheSelector ficheSelector = ficheFilter.getIncludeFilter().getLiageFicheSelector();
        if (ficheSelector == null) {
            return;
        }
        Corpus sourcecorpus = fiche.getCorpus();
        SubsetKey sourceCorpusKey = sourcecorpus.getSubsetKey();
        // Shares the appendable and current indent, so its output nests inside the open fiche
        // element.
        ExtraitcorpusXMLWriter extraitcorpusWriter = new ExtraitcorpusXMLWriter(basedefiches, localisationLists);
        extraitcorpusWriter.setAppendable(getAppendable());
        extraitcorpusWriter.setIndentLength(getCurrentIndentValue());
        {
            // One extractor gathers fiches from all destination corpora, so at most one
            // extraitcorpus element is written for the whole liage.
            CorpusExtractor corpusExtractor = new CorpusExtractor(basedefiches, sourcecorpus);
            for (int c = 0; c < ficheSelector.getCorpusCount(); c++) {
                Corpus destCorpus = ficheSelector.getCorpus(c);
                SubsetKey destCorpusKey = destCorpus.getSubsetKey();
                // The croisement between source and destination corpus, looked up by the source
                // key and this fiche's ticket, lists the linked tickets; index j gives both the
                // ticket and its weight.
                CroisementItem croisementItem = basedefiches.getCroisement(sourceCorpusKey, destCorpusKey).getCroisementItem(sourceCorpusKey, fiche.getTicket());
                int liageCount = croisementItem.getCount();
                for (int j = 0; j < liageCount; j++) {
                    int ticket = croisementItem.getTicket(j);
                    int poids = croisementItem.getPoids(j);
                    // A ticket that no longer resolves gives null and is skipped, and a null
                    // filter from the selector means that fiche is excluded.
                    AbregeFiche niveaufilleFiche = (AbregeFiche) destCorpus.getSubsetItemByTicket(ticket);
                    FicheFilter liageFicheFilter = (niveaufilleFiche != null) ? ficheSelector.getFicheFilter(niveaufilleFiche) : null;
                    if (liageFicheFilter != null) {
                        corpusExtractor.add(niveaufilleFiche, liageFicheFilter, poids);
                    }
                }
            }
            if (corpusExtractor.containsFiche()) {
                extraitcorpusWriter.addExtraitcorpus(corpusExtractor);
            }
        }
    }

    /**
     * Follows the same pattern as addLiage, but over the selector's thesauri. The extraitthesaurus
     * writer is created only after at least one keyword has passed its filter.
     */
    public void addIndexation(AbregeFiche fiche) throws IOException {
        MotcleSelector motcleSelector = ficheFilter.getIncludeFilter().getIndexationMotcleSelector();
        if (motcleSelector == null) {
            return;
        }
        SubsetKey corpusKey = fiche.getCorpus().getSubsetKey();
        ThesaurusExtractor thesaurusExtractor = new ThesaurusExtractor(basedefiches, fiche.getCorpus());
        for (int i = 0; i < motcleSelector.getThesaurusCount(); i++) {
            Thesaurus thesaurus = motcleSelector.getThesaurus(i);
            SubsetKey thesaurusKey = thesaurus.getSubsetKey();
            // Reads the corpus–thesaurus croisement for this fiche's ticket, giving keyword
            // tickets with their weights at matching indexes.
            CroisementItem croisementItem = basedefiches.getCroisement(corpusKey, thesaurusKey).getCroisementItem(corpusKey, fiche.getTicket());
            int indexationCount = croisementItem.getCount();
            for (int j = 0; j < indexationCount; j++) {
                int ticket = croisementItem.getTicket(j);
                int poids = croisementItem.getPoids(j);
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                MotcleFilter motcleFilter = motcleSelector.getMotcleFilter(motcle);
                if (motcleFilter != null) {
                    thesaurusExtractor.add(motcle, motcleFilter, poids);
                }
            }
        }
        // No extraitthesaurus element is written when no keyword was kept.
        if (!thesaurusExtractor.containsMotcle()) {
            return;
        }
        ExtraitthesaurusXMLWriter extraitthesaurusXMLWriter = new ExtraitthesaurusXMLWriter(basedefiches, localisationLists);
        extraitthesaurusXMLWriter.setAppendable(getAppendable());
        extraitthesaurusXMLWriter.setIndentLength(getCurrentIndentValue());
        extraitthesaurusXMLWriter.addExtraitthesaurus(thesaurusExtractor);
    }

    /**
     * Writes one lib per format locale inside intitule; with two configured locales the element
     * holds two lib children, each formatted for its own locale.
     */
    public void addIntituleFiche(AbregeFiche fiche) throws IOException {
        if (!ficheFilter.getIncludeFilter().isIntituleFicheInclude()) {
            return;
        }
        openTag("intitule");
        int formatLocaleCount = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < formatLocaleCount; i++) {
            int langInteger = localisationLists.getFormatLocaleInteger(i);
            String str = CorpusMetadataUtils.getFicheNumberString(fiche, langInteger, localisationLists.getFormatLocale(i));
            addLibElement(langInteger, str);
        }
        closeTag("intitule");
    }

    /**
     * Writes document elements directly under the fiche, with no enclosing element.
     */
    public void addAssociation(AbregeFiche fiche) throws IOException {
        if (!ficheFilter.getIncludeFilter().isAssociationInclude()) {
            return;
        }
        SubsetKey corpusKey = fiche.getCorpus().getSubsetKey();
        // The croisement is requested with the document subset first and the corpus second, but
        // the item is still looked up by the corpus key and the fiche ticket.
        CroisementItem croisementItem = basedefiches.getCroisement(SubsetKey.DOCUMENT_SUBSET, corpusKey).getCroisementItem(corpusKey, fiche.getTicket());
        int count = croisementItem.getCount();
        // Returning here skips fetching the document subset when the fiche has no associated
        // documents.
        if (count == 0) {
            return;
        }
        DocumentSubset documentSubset = (DocumentSubset) basedefiches.getSubset(SubsetKey.DOCUMENT_SUBSET);
        for (int i = 0; i < count; i++) {
            int ticket = croisementItem.getTicket(i);
            Document document = (Document) documentSubset.getSubsetItemByTicket(ticket);
            // Tickets that no longer resolve to a document are skipped.
            if (document != null) {
                addDocument(document);
            }
        }
    }

    /**
     * A complete fiche carries its illustrations: one extraitalbum element for each album that
     * holds some, as the illustrations/ URLs name them (album, idalbum, format).
     */
    public void addAlbum(AbregeFiche fiche) throws IOException {
        // This is gated on the fiche filter's corpsdefiche flag, not on an include setting like
        // the other sections.
        if (!ficheFilter.isWithCorpsdefiche()) {
            return;
        }
        SubsetKey corpusKey = fiche.getCorpus().getSubsetKey();
        // Every album of the base is checked, and its extraitalbum element is opened lazily on the
        // first illustration that resolves. Albums with no resolvable illustration therefore write
        // nothing.
        for (int i = 0; i < basedefiches.getAlbumCount(); i++) {
            Album album = basedefiches.getAlbum(i);
            String albumName = album.getSubsetKey().getSubsetName();
            CroisementItem croisementItem = basedefiches.getCroisement(corpusKey, album.getSubsetKey()).getCroisementItem(corpusKey, fiche.getTicket());
            boolean started = false;
            for (int j = 0; j < croisementItem.getCount(); j++) {
                Illustration illustration = (Illustration) album.getSubsetItemByTicket(croisementItem.getTicket(j));
                if (illustration == null) {
                    continue;
                }
                if (!started) {
                    startOpenTag("extraitalbum");
                    addAttribute("album", albumName);
                    endOpenTag();
                    started = true;
                }
                startOpenTag("illustration");
                // The album name is repeated on each illustration even though the enclosing
                // extraitalbum already carries it.
                addAttribute("album", albumName);
                addAttribute("idalbum", illustration.getIdalbum());
                addAttribute("format", AlbumUtils.imageTypeToString(illustration.getFormatType()));
                // The weight is read at the same index j as the ticket.
                addAttribute("poids", croisementItem.getPoids(j));
                closeEmptyTag();
            }
            if (started) {
                closeTag("extraitalbum");
            }
        }
    }

    /**
     * Writes a document element with its basename and one version child per version, in the
     * document's order.
     */
    private void addDocument(Document document) throws IOException {
        startOpenTag("document");
        addAttribute("basename", document.getBasename());
        endOpenTag();
        for (int i = 0; i < document.getVersionCount(); i++) {
            Version version = document.getVersion(i);
            addVersion(version);
        }
        closeTag("document");
    }

    /**
     * roundType 1 selects kibi units and any other value selects mebi. For example, roundedValue
     * 2.5 with roundType 1 gives value="2.5" unit="Ki", followed by localized labels.
     */
    private void addVersion(Version version) throws IOException {
        FileLength fileLength = version.getFileLength();
        float roundedValue = fileLength.getRoundedValue();
        int roundType = fileLength.getRoundType();
        boolean kibi = (roundType == 1);
        startOpenTag("version");
        addAttribute("extension", version.getVersionName().getExtension());
        endOpenTag();
        startOpenTag("size");
        // String.valueOf gives a locale-independent form such as "2.5", while the lib labels below
        // are formatted per locale.
        addAttribute("value", String.valueOf(roundedValue));
        addAttribute("unit", (kibi) ? "Ki" : "Mi");
        endOpenTag();
        addSizeLib(roundedValue, kibi);
        closeTag("size");
        closeTag("version");
    }

    /**
     * Builds one label per format locale as the formatted number, a space and the localized unit
     * word. A French NumberFormat, for example, renders 2.5 as "2,5".
     */
    private void addSizeLib(float roundedValue, boolean kibi) throws IOException {
        int formatLocaleCount = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < formatLocaleCount; i++) {
            int langInteger = localisationLists.getFormatLocaleInteger(i);
            // A NumberFormat is created for each locale on every call, so no formatter state is
            // shared between versions.
            NumberFormat nf = NumberFormat.getInstance(localisationLists.getFormatLocale(i));
            StringBuffer buf = new StringBuffer();
            buf.append(nf.format(roundedValue));
            buf.append(' ');
            if (kibi) {
                buf.append(LocalisationUtils.getKibiOctet(langInteger));
            } else {
                buf.append(LocalisationUtils.getMebiOctet(langInteger));
            }
            addLibElement(langInteger, buf.toString());
        }
    }


    /**
     * Writes the fields chosen by a FilterInfoList. Every value is read from the shared
     * FichePointeur, and each value type is delegated to an item or block sub-part bound to the
     * same XMLWriter.
     */
    private static class InfoFilterXMLPart extends XMLWriterPart {

        FicheItemXMLPart ficheItemXMLPart;
        FicheBlockXMLPart ficheBlockXMLPart;
        FichePointeur fichePointeur;
        Basedefiches basedefiches;
        LocalisationLists localisationLists;

        InfoFilterXMLPart(XMLWriter xmlWriter, Basedefiches basedefiches, LocalisationLists localisationLists) {
            super(xmlWriter);
            this.ficheItemXMLPart = new FicheItemXMLPart(xmlWriter);
            this.ficheBlockXMLPart = new FicheBlockXMLPart(xmlWriter);
            // Both sub-parts are put in complete mode once here, and that mode holds for every
            // fiche this part writes.
            this.ficheItemXMLPart.setCompleteMode(basedefiches, localisationLists);
            this.ficheBlockXMLPart.setCompleteMode(basedefiches);
            this.basedefiches = basedefiches;
            this.localisationLists = localisationLists;
        }

        /**
         * Must be called before addFilterInfoList, since every field writer dereferences
         * fichePointeur. It also sets the block part's default corpus to the pointer's corpus.
         */
        private void updatePointeur(FichePointeur fichePointeur) {
            this.fichePointeur = fichePointeur;
            ficheBlockXMLPart.setDefaultCorpus(fichePointeur.getCorpus());
        }

        /**
         * Info entries are written in list order, which sets the order of the output. An entry
         * matching none of the listed types is ignored.
         */
        private void addFilterInfoList(FilterInfoList filterInfoList) throws IOException {
            int infoCount = filterInfoList.getFilterInfoCount();
            for (int i = 0; i < infoCount; i++) {
                FilterInfo filterInfo = filterInfoList.getFilterInfo(i);
                if (filterInfo instanceof EnteteFilterInfo) {
                    addEntete();
                } else if (filterInfo instanceof CorpsdeficheFilterInfo) {
                    addCorpsdefiche();
                } else if (filterInfo instanceof FieldKeyFilterInfo) {
                    FieldKeyFilterInfo fieldKeyFilterInfo = (FieldKeyFilterInfo) filterInfo;
                    addFieldKey(fieldKeyFilterInfo.getFieldKey());
                } else if (filterInfo instanceof TypePrefixFilterInfo) {
                    addPrefixedField((TypePrefixFilterInfo) filterInfo);
                } else if (filterInfo instanceof LotFilterInfo) {
                    addLot((LotFilterInfo) filterInfo);
                } else if (filterInfo instanceof ChronoFilterInfo) {
                    addChrono();
                }
            }
        }

        /**
         * Renders the lot's nested list into a buffer through a separate writer one indent deeper,
         * so the result can be checked for emptiness before any enclosing tag is written. A fresh
         * InfoFilterXMLPart is needed because a part is bound to its writer; it gets the same
         * pointer, and nested lots recurse through this method.
         */
        private void addLot(LotFilterInfo lotFilterInfo) throws IOException {
            StringBuilder buf = new StringBuilder();
            DefaultXMLWriter xmlWriter = new DefaultXMLWriter();
            xmlWriter.setAppendable(buf);
            xmlWriter.setIndentLength(getCurrentIndentValue() + 1);
            InfoFilterXMLPart lotPart = new InfoFilterXMLPart(xmlWriter, basedefiches, localisationLists);
            lotPart.updatePointeur(fichePointeur);
            lotPart.addFilterInfoList(lotFilterInfo.getFilterInfoList());
            String s = buf.toString();
            // A lot whose nested infos all produced nothing writes no element at all.
            if (s.length() == 0) {
                return;
            }
            String tagName = lotFilterInfo.getTagName();
            // A lot without a tag name is wrapped in a lot element.
            if (tagName == null) {
                tagName = "lot";
            }
            // a tag name of "NULL" writes the content without an enclosing element
            boolean withTag = false;
            if (!tagName.equals("NULL")) {
                withTag = true;
            }
            if (withTag) {
                openTag(tagName);
            }
            // The buffered text is appended raw, already indented, between the tags.
            append(s);
            if (withTag) {
                closeTag(tagName);
            }
        }

        /**
         * Writes titre, soustitre, every propriete in metadata order, every information in
         * metadata order, then redacteurs; each piece is skipped when its value is absent.
         */
        private void addEntete() throws IOException {
            CorpusMetadata corpusMetadata = fichePointeur.getCorpus().getCorpusMetadata();
            addTitre();
            addSoustitre();
            int proprieteFieldCount = corpusMetadata.getProprieteFieldCount();
            for (int i = 0; i < proprieteFieldCount; i++) {
                CorpusField corpusField = corpusMetadata.getProprieteField(i);
                addPropriete(corpusField.getFieldKey(), null, getFieldOptionObject(corpusField));
            }
            int informationFieldCount = corpusMetadata.getInformationFieldCount();
            for (int i = 0; i < informationFieldCount; i++) {
                CorpusField corpusField = corpusMetadata.getInformationField(i);
                addInformation(corpusField.getFieldKey(), null, getFieldOptionObject(corpusField));
            }
            addRedacteurs();
        }

        /**
         * Only fields whose item type is 12 get an option object. If the field names an album key,
         * the option is that Album subset; otherwise it is the field's baseUrl string option.
         * Every other field type gets null.
         */
        private Object getFieldOptionObject(CorpusField corpusField) {
            if (corpusField.getFicheItemType() == 12) {
                SubsetKey albumSubsetKey = (SubsetKey) corpusField.getOption("albumKey");
                if (albumSubsetKey != null) {
                    return (Album) basedefiches.getSubset(albumSubsetKey);
                } else {
                    return corpusField.getStringOption("baseUrl");
                }
            }
            return null;
        }

        /**
         * Writes texte, then every annexe field in the order given by the corpus metadata.
         */
        private void addCorpsdefiche() throws IOException {
            CorpusMetadata corpusMetadata = fichePointeur.getCorpus().getCorpusMetadata();
            addTexte();
            int annexeFieldCount = corpusMetadata.getAnnexeFieldCount();
            for (int i = 0; i < annexeFieldCount; i++) {
                FieldKey fieldKey = corpusMetadata.getAnnexeField(i).getFieldKey();
                addAnnexe(fieldKey, null);
            }
        }

        /**
         * A key unknown to this corpus's metadata writes nothing. The fixed keys are tested before
         * the category tests, so they go to their dedicated writers.
         */
        private void addFieldKey(FieldKey fieldKey) throws IOException {
            CorpusField corpusField = fichePointeur.getCorpus().getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                return;
            }
            if (fieldKey.equals(FieldKey.TITRE)) {
                addTitre();
            } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                addSoustitre();
            } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                addRedacteurs();
            } else if (fieldKey.equals(FieldKey.TEXTE)) {
                addTexte();
            } else if (fieldKey.equals(FieldKey.LANG)) {
                // Unlike the other branches, lang is written without checking that a value is
                // present.
                addLang();
            } else if (fieldKey.isProprieteFieldKey()) {
                addPropriete(fieldKey, null, getFieldOptionObject(corpusField));
            } else if (fieldKey.isInformationFieldKey()) {
                addInformation(fieldKey, null, getFieldOptionObject(corpusField));
            } else if (fieldKey.isAnnexeFieldKey()) {
                addAnnexe(fieldKey, null);
            }
        }

        /**
         * Category 1 selects propriete, 2 selects annexe and 3 selects information; any other
         * category writes nothing.
         */
        private void addPrefixedField(TypePrefixFilterInfo typePrefixFilterInfo) throws IOException {
            String prefix = typePrefixFilterInfo.getPrefix();
            switch (typePrefixFilterInfo.getCategory()) {
                case 1:
                    addPrefixedPropriete(prefix);
                    break;
                case 2:
                    addPrefixedAnnexe(prefix);
                    break;
                case 3:
                    addPrefixeInformation(prefix);
                    break;
            }
        }

        private void addPrefixedPropriete(String prefix) throws IOException {
            CorpusMetadata corpusMetadata = fichePointeur.getCorpus().getCorpusMetadata();
            int proprieteFieldCount = corpusMetadata.getProprieteFieldCount();
            for (int i = 0; i < proprieteFieldCount; i++) {
                CorpusField corpusField = corpusMetadata.getProprieteField(i);
                FieldKey fieldKey = corpusField.getFieldKey();
                // testPrefix returns null for a key outside the prefix; a non-null result supplies
                // the part1 and part2 attributes.
                FieldTypeInfo typeInfo = FieldTypeInfo.testPrefix(fieldKey, prefix);
                if (typeInfo != null) {
                    addPropriete(fieldKey, typeInfo, getFieldOptionObject(corpusField));
                }
            }
        }

        private void addPrefixeInformation(String prefix) throws IOException {
            CorpusMetadata corpusMetadata = fichePointeur.getCorpus().getCorpusMetadata();
            int informationFieldCount = corpusMetadata.getInformationFieldCount();
            for (int i = 0; i < informationFieldCount; i++) {
                CorpusField corpusField = corpusMetadata.getInformationField(i);
                FieldKey fieldKey = corpusField.getFieldKey();
                FieldTypeInfo typeInfo = FieldTypeInfo.testPrefix(fieldKey, prefix);
                if (typeInfo != null) {
                    addInformation(fieldKey, typeInfo, getFieldOptionObject(corpusField));
                }
            }
        }

        private void addPrefixedAnnexe(String prefix) throws IOException {
            CorpusMetadata corpusMetadata = fichePointeur.getCorpus().getCorpusMetadata();
            int annexeFieldCount = corpusMetadata.getAnnexeFieldCount();
            for (int i = 0; i < annexeFieldCount; i++) {
                FieldKey fieldKey = corpusMetadata.getAnnexeField(i).getFieldKey();
                FieldTypeInfo typeInfo = FieldTypeInfo.testPrefix(fieldKey, prefix);
                if (typeInfo != null) {
                    addAnnexe(fieldKey, typeInfo);
                }
            }
        }

        /**
         * An empty titre writes nothing. The value is cast to String and its length read, so the
         * pointer's TITRE value is expected to be non-null.
         */
        private void addTitre() throws IOException {
            String titre = (String) fichePointeur.getValue(FieldKey.TITRE);
            if (titre.length() == 0) {
                return;
            }
            openTag("titre");
            addSimpleElement("item", titre);
            closeTag("titre");
        }

        /**
         * A null soustitre writes nothing.
         */
        private void addSoustitre() throws IOException {
            Para para = (Para) fichePointeur.getValue(FieldKey.SOUSTITRE);
            if (para == null) {
                return;
            }
            openTag("soustitre");
            ficheItemXMLPart.addPara(para);
            closeTag("soustitre");
        }

        private void addRedacteurs() throws IOException {
            FicheItemList redacteurList = (FicheItemList) fichePointeur.getValue(FieldKey.REDACTEURS);
            if (redacteurList == null) {
                return;
            }
            openTag("redacteurs");
            ficheItemXMLPart.addFicheItemList(redacteurList);
            closeTag("redacteurs");
        }

        private void addTexte() throws IOException {
            FicheBlockList ficheBlockList = (FicheBlockList) fichePointeur.getValue(FieldKey.TEXTE);
            if (ficheBlockList == null) {
                return;
            }
            openTag("texte");
            ficheBlockXMLPart.addFicheBlockList(ficheBlockList);
            closeTag("texte");
        }

        /**
         * A propriete holds a single FicheItem, written with the field's option object; a null
         * value writes nothing.
         */
        private void addPropriete(FieldKey fieldKey, FieldTypeInfo typeInfo, Object fieldOptionObject) throws IOException {
            FicheItem ficheItem = (FicheItem) fichePointeur.getValue(fieldKey);
            if (ficheItem == null) {
                return;
            }
            startOpenTag("propriete");
            addAttribute("type", fieldKey.getTypeString());
            if (typeInfo != null) {
                addAttribute("part1", typeInfo.getPart1());
                addAttribute("part2", typeInfo.getPart2());
            }
            endOpenTag();
            ficheItemXMLPart.addFicheItem(ficheItem, fieldOptionObject);
            closeTag("propriete");
        }

        /**
         * An information holds a FicheItemList, written with the field's option object; a null
         * value writes nothing.
         */
        private void addInformation(FieldKey fieldKey, FieldTypeInfo typeInfo, Object fieldOptionObject) throws IOException {
            FicheItemList ficheItemList = (FicheItemList) fichePointeur.getValue(fieldKey);
            if (ficheItemList == null) {
                return;
            }
            startOpenTag("information");
            addAttribute("type", fieldKey.getTypeString());
            if (typeInfo != null) {
                addAttribute("part1", typeInfo.getPart1());
                addAttribute("part2", typeInfo.getPart2());
            }
            endOpenTag();
            ficheItemXMLPart.addFicheItemList(ficheItemList, fieldOptionObject);
            closeTag("information");
        }

        /**
         * An annexe holds a FicheBlockList and takes no option object; the block part resolves it
         * against the default corpus set in updatePointeur.
         */
        private void addAnnexe(FieldKey fieldKey, FieldTypeInfo typeInfo) throws IOException {
            FicheBlockList ficheBlockList = (FicheBlockList) fichePointeur.getValue(fieldKey);
            if (ficheBlockList == null) {
                return;
            }
            startOpenTag("annexe");
            addAttribute("type", fieldKey.getTypeString());
            if (typeInfo != null) {
                addAttribute("part1", typeInfo.getPart1());
                addAttribute("part2", typeInfo.getPart2());
            }
            endOpenTag();
            ficheBlockXMLPart.addFicheBlockList(ficheBlockList);
            closeTag("annexe");
        }

        /**
         * A creation date of 0 writes no chrono element. Otherwise the creation datation is
         * written, and the modification datation follows only when it differs; equal dates give a
         * single datation.
         */
        private void addChrono() throws IOException {
            AbregeFiche fiche = fichePointeur.getAbregeFiche();
            int creation = fiche.getCreationDate();
            if (creation != 0) {
                openTag("chrono");
                ficheItemXMLPart.addDatation(new Datation(creation));
                int modification = fiche.getModificationDate();
                if (modification != creation) {
                    ficheItemXMLPart.addDatation(new Datation(modification));
                }
                closeTag("chrono");
            }
        }

        /**
         * Always writes a lang element holding the fiche's language integer wrapped in a Langue.
         */
        private void addLang() throws IOException {
            openTag("lang");
            ficheItemXMLPart.addLangue(new Langue(fichePointeur.getAbregeFiche().getLangInteger()));
            closeTag("lang");
        }

    }

}
