/*
 * Writes one fiche base as a Scrutari data export through a ScrutariDataExport built over the same
 * Appendable. addBase selects the fiches, then writes the base metadata, each selected corpus with
 * its fiches, and then the thesauri, in that order. The order matters: while fiches are written,
 * each thesaurus indexation records the keyword's idths in a ThesaurusBundle, and addThesaurus
 * later emits only the keywords recorded there. It skips a thesaurus that received none. The inner
 * writers share state that addBase sets: workingLangArray, plainConverter, abregeFicheSortedList
 * and thesaurusXMLWriter.
 */
package net.ixsavex.basedefiches.tools.scrutariexport;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeLibelleManager;
import net.ixsavex.basedefiches.include.IncludeLibelleMap;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.basedefiches.patterns.MotcleValueResolver;
import net.ixsavex.basedefiches.plainexport.PlainConverter;
import net.ixsavex.basedefiches.plainexport.SeparatorOptionsBean;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.scrutariexport.CorpusExportDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusExportDef;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;
import net.ixsavex.util.xml.UtilXMLWriter;
import net.scrutari.dataexport.ScrutariDataExportFactory;
import net.scrutari.dataexport.api.BaseMetadataExport;
import net.scrutari.dataexport.api.CorpusMetadataExport;
import net.scrutari.dataexport.api.FicheExport;
import net.scrutari.dataexport.api.MotcleExport;
import net.scrutari.dataexport.api.ScrutariDataExport;
import net.scrutari.dataexport.api.ThesaurusMetadataExport;

/**
 * Holds the output and its label settings from construction. Everything else is rebuilt by each
 * addBase call, which is the only entry point that writes data.
 */
public class ScrutariExportXMLWriter extends UtilXMLWriter {

    /**
     * Export definition from addBase; it supplies the selection options, base name and icon, UI
     * languages, href and keyword patterns, and the per-corpus and per-thesaurus export
     * definitions.
     */
    private ScrutariExport rchfExport;
    /**
     * Languages to write, in priority order; index 0 drives localisation and fiche selection, so
     * the array must hold at least one entry. Every intitule loop walks all of them.
     */
    private int[] workingLangArray;
    /**
     * One resolver reused for every fiche; addFiche points it at the current fiche just before the
     * href pattern is formatted.
     */
    private FicheValueResolver fichePatternValueSet = new FicheValueResolver();
    /**
     * Fiches chosen by the selector, grouped by corpus; the corpus loop and each corpus writer
     * read from it.
     */
    private AbregeFicheSortedList abregeFicheSortedList;
    private LocalisationInfo localisationInfo;
    /**
     * Turns field values into plain text for complements, using separatorOptionsBean and the first
     * working language.
     */
    private PlainConverter plainConverter;
    /**
     * Set up once in the constructor (comma separator, spaces on, last-separator off) and reused
     * by every plainConverter built in addBase.
     */
    private SeparatorOptionsBean separatorOptionsBean;
    /**
     * Created anew in addBase before the corpora, because each corpus writer asks it for
     * croisements and registers keyword tickets in it.
     */
    private ThesaurusXMLWriter thesaurusXMLWriter;
    /**
     * Source of labels for include-key complements; read per corpus in the include-mode
     * ComplementKeyBundle constructor.
     */
    private IncludeLibelleManager libelleSource;
    private Basedefiches basedefiches;
    /**
     * Receives every metadata, fiche, indexation and keyword call; startExport and endExport in
     * addBase bracket them.
     */
    private ScrutariDataExport scrutariDataExport;

    /**
     * Only stores settings and builds the export object; no selection or output happens until
     * addBase.
     */
    public ScrutariExportXMLWriter(Basedefiches basedefiches, Appendable appendable, int indentLength, IncludeLibelleManager libelleSource) {
        setAppendable(appendable);
        setIndentLength(indentLength);
        this.basedefiches = basedefiches;
        separatorOptionsBean = new SeparatorOptionsBean();
        separatorOptionsBean.setSeparator(',');
        separatorOptionsBean.setLastInclude(false);
        separatorOptionsBean.setSpaceInclude(true);
        this.libelleSource = libelleSource;
        // The export writes straight to the same appendable given to the superclass, so both share
        // one output stream.
        this.scrutariDataExport = ScrutariDataExportFactory.newInstance(appendable, 0, false);
    }

    /**
     * Runs the whole export for one export definition: selection, then base metadata, corpora with
     * fiches and indexations, thesauri, and finally endExport.
     */
    public void addBase(ScrutariExport rchfExport, int[] workingLangArray) throws IOException {
        this.rchfExport = rchfExport;
        this.workingLangArray = workingLangArray;
        // Reads element 0 directly, so an empty workingLangArray fails here with an index
        // exception before anything is written.
        localisationInfo = new LocalisationInfo(workingLangArray[0]);
        plainConverter = new PlainConverter(separatorOptionsBean, localisationInfo, rchfExport.getBasedefiches());
        FicheSelectOptions ficheSelectOptions = rchfExport.getFicheSelectOptions();
        // The selector uses the constructor's base, while plainConverter and ThesaurusXMLWriter
        // use rchfExport.getBasedefiches().
        FicheSelector selector = new FicheSelector(basedefiches, workingLangArray[0]);
        selector.addFicheSelectOptions(ficheSelectOptions);
        abregeFicheSortedList = SelectionUtils.getAbregeFicheSortedList(selector, (short) 2);
        // Must be built before addCorpusList: corpus writer constructors call getCroisementArray,
        // and addFiche calls putTicket on it.
        thesaurusXMLWriter = new ThesaurusXMLWriter();
        // startExport returns the base metadata handle, so base metadata is the first thing
        // written after the export opens.
        BaseMetadataExport baseMetadataExport = scrutariDataExport.startExport();
        addBaseMetadata(baseMetadataExport);
        addCorpusList();
        // Thesauri are written after all corpora, so each bundle's idths set already holds every
        // keyword referenced by a written indexation.
        if (thesaurusXMLWriter.hasThesaurus()) {
            thesaurusXMLWriter.addThesaurusList();
        }
        scrutariDataExport.endExport();
    }


    /**
     * Fills the base metadata from the base's own metadata, overridden by the export definition
     * where it gives a value.
     */
    private void addBaseMetadata(BaseMetadataExport baseMetadataExport) throws IOException {
        BasedefichesMetadata basedefichesMetadata = basedefiches.getBasedefichesMetadata();
        baseMetadataExport.setAuthorityUUID(basedefichesMetadata.getAuthorityUUID());
        String baseName = rchfExport.getBaseName();
        // A name from the export definition wins; only a null name falls back to the base's stored
        // name.
        if (baseName == null) {
            baseName = basedefichesMetadata.getBasedefichesName();
        }
        baseMetadataExport.setBaseName(baseName);
        baseMetadataExport.setBaseIcon(rchfExport.getBaseIcon());
        // The "short" intitule goes to slot 1 and the "long" one to slot 2; a missing intitule
        // leaves its slot unset.
        addIntitule(baseMetadataExport, basedefichesMetadata, "short", 1);
        addIntitule(baseMetadataExport, basedefichesMetadata, "long", 2);
        int[] langUiArray = rchfExport.getLangUiArray();
        // A null UI language array writes no langUI entries; otherwise each language is added in
        // array order.
        if ((langUiArray != null)) {
            for (int i = 0; i < langUiArray.length; i++) {
                baseMetadataExport.addLangUI(LangInteger.toString(langUiArray[i]));
            }
        }
    }

    /**
     * Writes one label per working language that has one. For example, with working languages fr
     * and en and only an en label, a single en entry goes to the slot. If no working language
     * matches, it writes one "und" entry from getLibelleString with a fixed language value and
     * true. A missing intitule writes nothing.
     */
    private void addIntitule(BaseMetadataExport baseMetadataExport, BasedefichesMetadata basedefichesMetadata, String intituleName, int index) {
        Intitule intitule = basedefichesMetadata.getIntituleByName(intituleName);
        if (intitule != null) {
            boolean emptyTest = true;
            for (int i = 0, length = workingLangArray.length; i < length; i++) {
                int langInteger = workingLangArray[i];
                String libelle = intitule.getLibelleString(langInteger, false);
                if (libelle != null) {
                    baseMetadataExport.setIntitule(index, LangInteger.toString(langInteger), libelle);
                    emptyTest = false;
                }
            }
            // Only reached when no working language produced a label, so "und" never appears next
            // to language-tagged entries.
            if (emptyTest) {
                baseMetadataExport.setIntitule(index, "und", intitule.getLibelleString(-1428029440, true));
            }
        }
    }

    /**
     * Writes corpora in the sorted list's order, building a fresh writer for each so per-corpus
     * settings do not leak between corpora.
     */
    private void addCorpusList() throws IOException {
        for (int i = 0; i < abregeFicheSortedList.getCorpusCount(); i++) {
            Corpus corpus = abregeFicheSortedList.getCorpus(i);
            CorpusRchfInfoXMLWriter corpusRchfInfoXMLWriter = new CorpusRchfInfoXMLWriter(corpus);
            corpusRchfInfoXMLWriter.addCorpus();
        }
    }


    /* Classe InnerClass */
    private class CorpusRchfInfoXMLWriter {

        /**
         * Per-corpus state computed once in the constructor and reused for every fiche of the
         * corpus.
         */
        Corpus corpus;
        SubsetKey corpusKey;
        SubsetItemList abregeFicheList;
        /**
         * Holds only resolvable complements, trimmed to size; complementLength equals its length,
         * and entry i is written as complement number i+1.
         */
        ComplementKeyBundle[] complementKeyBundleArray;
        CorpusField[] complementCorpusFieldArray;
        int complementLength;
        /**
         * Parallel to thesaurusBundleArray: entry i links this corpus to bundle i's thesaurus, and
         * that index is passed to putTicket.
         */
        Croisement[] croisementArray;
        /**
         * 0 means no date is written; 1 takes the creation date, 2 the modification date, and 3
         * reads the field named by datationType.
         */
        int datationSourceType = 0;
        FieldKey datationType = null;
        /**
         * Global href pattern from the export definition, the same for every corpus; null writes
         * no href.
         */
        AccoladePattern fichePattern;
        /**
         * Stays null when the corpus metadata has no geolocalisation field, which turns off geoloc
         * output.
         */
        FieldKey geolocalisationFieldKey;


        /**
         * Resolves the export settings for this corpus: complement keys, thesaurus croisements,
         * date source and href pattern.
         */
        CorpusRchfInfoXMLWriter(Corpus corpus) {
            this.corpus = corpus;
            CorpusField geolocCorpusField = corpus.getCorpusMetadata().getGeolocalisationField();
            if (geolocCorpusField != null) {
                geolocalisationFieldKey = geolocCorpusField.getFieldKey();
            }
            corpusKey = corpus.getSubsetKey();
            // Only the fiches selected for this corpus, in selection order.
            abregeFicheList = abregeFicheSortedList.getAbregeFicheListByCorpus(corpus);
            CorpusExportDef corpusRchfInfo = rchfExport.getCorpusExportDef(corpus.getSubsetKey());
            // With no definition for this corpus, a default one built from the corpus key supplies
            // the complement list and date key.
            if (corpusRchfInfo == null) {
                corpusRchfInfo = new CorpusExportDef(corpus.getSubsetKey());
            }
            List complementKeyList = corpusRchfInfo.getComplementKeyList();
            int nk = complementKeyList.size();
            complementKeyBundleArray = new ComplementKeyBundle[nk];
            int pos = 0;
            // A FieldKey is kept only if the corpus has that field, and a FilteredIncludeKey is
            // always kept; other entries are ignored. For example, [known field, unknown field,
            // include key] gives pos 2.
            for (int i = 0; i < nk; i++) {
                Object obj = complementKeyList.get(i);
                if (obj instanceof FieldKey) {
                    CorpusField corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey((FieldKey) obj);
                    if (corpusField != null) {
                        complementKeyBundleArray[pos] = new ComplementKeyBundle(corpusField);
                        pos++;
                    }
                } else if (obj instanceof FilteredIncludeKey) {
                    FilteredIncludeKey filteredIncludeKey = (FilteredIncludeKey) obj;
                    complementKeyBundleArray[pos] = new ComplementKeyBundle(corpusKey, filteredIncludeKey);
                    pos++;
                }
            }
            // Trims the unused trailing slots so the array holds no nulls; in the example above, a
            // 3-slot array becomes 2.
            if (pos < nk) {
                ComplementKeyBundle[] newArray = new ComplementKeyBundle[pos];
                System.arraycopy(complementKeyBundleArray, 0, newArray, 0, pos);
                complementKeyBundleArray = newArray;
            }
            complementLength = pos;
            // Needs thesaurusXMLWriter already built, which addBase does before addCorpusList.
            croisementArray = thesaurusXMLWriter.getCroisementArray(corpus.getSubsetKey());

            // The date key may be an IncludeKey or a FieldKey; it is handled by type below.
            initDatationType(corpusRchfInfo.getDateKey());

            fichePattern = rchfExport.getFicheGlobalPattern();
        }

        /**
         * Sets datationSourceType and, for field dates, datationType; any case that does not match
         * leaves the type 0, so fiches get no date.
         */
        void initDatationType(Object includeKeyOrFieldKey) {
            // An IncludeKey other than creation or modification date keeps type 0.
            if (includeKeyOrFieldKey instanceof IncludeKey) {
                if (includeKeyOrFieldKey.equals(IncludeKey.DATE_CREATION)) {
                    datationSourceType = 1;
                } else if (includeKeyOrFieldKey.equals(IncludeKey.DATE_MODIFICATION)) {
                    datationSourceType = 2;
                }
            } else {
                // Any argument that is not an IncludeKey is treated as a FieldKey.
                FieldKey fieldKey = (FieldKey) includeKeyOrFieldKey;
                CorpusField corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
                if (corpusField != null) {
                    // Only a field whose getFicheItemType() returns 5 becomes a date source; other
                    // fields leave datation off.
                    if (corpusField.getFicheItemType() == 5) {
                        datationSourceType = 3;
                        datationType = fieldKey;
                    }
                }
            }
        }

        /**
         * Opens the corpus under its subset name, writes its metadata and complement headers, then
         * each selected fiche in list order.
         */
        void addCorpus() {
            CorpusMetadataExport corpusMetadataExport = scrutariDataExport.newCorpus(corpus.getSubsetKey().getSubsetName());
            CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
            addCorpusMetadata(corpusMetadataExport, corpusMetadata);
            int ficheLength = abregeFicheList.getSubsetItemCount();
            // One pointer is reused for the whole corpus and moved to each fiche with setCurrent
            // before addFiche reads values.
            FichePointeur fichePointeur = new FichePointeur(corpus, true);
            for (int i = 0; i < ficheLength; i++) {
                fichePointeur.setCurrent((AbregeFiche) abregeFicheList.getSubsetItem(i));
                addFiche(fichePointeur);
            }
        }

        /**
         * Complement headers are registered in array order, which must match the numbering i+1
         * that addFiche uses for complement values.
         */
        private void addCorpusMetadata(CorpusMetadataExport corpusMetadataExport, CorpusMetadata corpusMetadata) {
            addIntitule(corpusMetadataExport, corpusMetadata, "corpus", 1);
            addIntitule(corpusMetadataExport, corpusMetadata, "fiche.existing", 2);
            for (int i = 0; i < complementLength; i++) {
                complementKeyBundleArray[i].addIntitule(corpusMetadataExport);
            }
        }

        /**
         * Same per-language rule and "und" fallback as the base-level addIntitule, written to the
         * corpus metadata instead.
         */
        private void addIntitule(CorpusMetadataExport corpusMetadataExport, CorpusMetadata corpusMetadata, String intituleName, int index) {
            Intitule intitule = corpusMetadata.getIntituleByName(intituleName);
            if (intitule != null) {
                boolean emptyTest = true;
                for (int i = 0, length = workingLangArray.length; i < length; i++) {
                    int langInteger = workingLangArray[i];
                    String libelle = intitule.getLibelleString(langInteger, false);
                    if (libelle != null) {
                        corpusMetadataExport.setIntitule(index, LangInteger.toString(langInteger), libelle);
                        emptyTest = false;
                    }
                }
                if (emptyTest) {
                    corpusMetadataExport.setIntitule(index, "und", intitule.getLibelleString(-1428029440, true));
                }
            }
        }

        /**
         * Writes one fiche with title, subtitle, language, date, complements, href, geolocation
         * and thesaurus indexations.
         */
        private void addFiche(FichePointeur fichePointeur) {
            AbregeFiche abregeFiche = fichePointeur.getAbregeFiche();
            // The subtitle field value is cast to Para; when the fiche has none, the subtitle is
            // set to null.
            Para para = (Para) fichePointeur.getValue(FieldKey.SOUSTITRE);
            String soustitre = null;
            if (para != null) {
                soustitre = para.contentToString();
            }
            // Must run before fichePattern.format below, which resolves its arguments against this
            // fiche.
            fichePatternValueSet.setCurrent(abregeFiche);
            // The fiche's corpus-local id as a string; it names the fiche and is repeated in every
            // indexation.
            String idcorpus = String.valueOf(abregeFiche.getIdcorpus());
            FicheExport ficheExport = scrutariDataExport.newFiche(idcorpus);
            ficheExport.setTitre(abregeFiche.getTitre());
            ficheExport.setSoustitre(soustitre);
            ficheExport.setLang(LangInteger.toString(abregeFiche.getLangInteger()));
            // A DateInteger value; 0 means no date was found and nothing is written.
            int d = 0;
            if (datationSourceType == 1) {
                d = abregeFiche.getCreationDate();
            } else if (datationSourceType == 2) {
                d = abregeFiche.getModificationDate();
            } else if (datationSourceType == 3) {
                Object obj = fichePointeur.getValue(datationType);
                if (obj != null) {
                    if (obj instanceof Datation) {
                        d = ((Datation) obj).getDateInteger();
                    } else if (obj instanceof FicheItemList) {
                        FicheItemList ficheItemList = (FicheItemList) obj;
                        if (ficheItemList.getFicheItemCount() > 0) {
                            FicheItem ficheItem = ficheItemList.getFicheItem(0);
                            if (ficheItem instanceof Datation) {
                                d = ((Datation) ficheItem).getDateInteger();
                            }
                        }
                    }
                }

            }
            if (d != 0) {
                ficheExport.setDate(DateInteger.toString(d));
            }
            if (complementLength > 0) {
                for (int i = 0; i < complementLength; i++) {
                    // Numbers start at 1; bundle i writes complement i+1, matching the header
                    // order from addCorpusMetadata.
                    complementKeyBundleArray[i].addComplement(i + 1, fichePointeur, ficheExport);
                }
            }
            if (fichePattern != null) {
                // For example, a pattern "{corpus}/{idcorpus}" with fiche 42 of corpus "notes"
                // resolves through FicheValueResolver to "notes/42".
                ficheExport.setHref(fichePattern.format(fichePatternValueSet));
            }
            if (geolocalisationFieldKey != null) {
                FicheItem ficheItem = (FicheItem) fichePointeur.getValue(geolocalisationFieldKey);
                // Only a Geopoint value produces a geoloc; latitude and longitude are written as
                // their toString forms.
                if ((ficheItem != null) && (ficheItem instanceof Geopoint)) {
                    Geopoint geopoint = (Geopoint) ficheItem;
                    ficheExport.setGeoloc(geopoint.getLatitude().toString(), geopoint.getLongitude().toString());
                }
            }
            // For each thesaurus bundle i, writes one indexation per link from this fiche. For
            // example, links to two keywords with weights 1 and 2 give two addIndexation calls.
            // Their idths also go into bundle i's set, so addThesaurus emits them later.
            if (croisementArray != null) {
                String subsetName = corpus.getSubsetKey().getSubsetName();
                for (int i = 0; i < croisementArray.length; i++) {
                    // Looked up by this corpus key and the fiche's ticket, in the croisement
                    // between this corpus and thesaurus i.
                    CroisementItem croisementItem = croisementArray[i].getCroisementItem(corpusKey, abregeFiche.getTicket());
                    int poidsLength = croisementItem.getCount();
                    // The target thesaurus name is the second key of the croisement's subset
                    // couple.
                    String target = croisementArray[i].getSubsetCouple().getSubsetKey2().getSubsetName();
                    for (int j = 0; j < poidsLength; j++) {
                        int poids = croisementItem.getPoids(j);
                        int ticket = croisementItem.getTicket(j);
                        // Converts the keyword ticket to its idths and records it; the export
                        // refers to keywords by idths, not by ticket.
                        int idths = thesaurusXMLWriter.putTicket(i, ticket);
                        scrutariDataExport.addIndexation(subsetName, idcorpus, target, String.valueOf(idths), poids);
                    }
                }
            }
        }

    }


    /* Classe InnerClass */
    private class ComplementKeyBundle {

        /**
         * Works in one of two modes: field mode when corpusField is set, or linked-corpus mode
         * when includeBundle, croisement and otherCorpus are set.
         */
        CorpusField corpusField;
        FilteredIncludeKey includeBundle;
        IncludeLibelleMap corpusInclude;
        Croisement croisement;
        SubsetKey corpusKey;
        Corpus otherCorpus;


        /**
         * Field mode: the complement text is the plain-text form of that field's value.
         */
        ComplementKeyBundle(CorpusField corpusField) {
            this.corpusField = corpusField;

        }

        /**
         * Linked-corpus mode: the include key's subset is the other corpus, reached through the
         * croisement between it and this corpus.
         */
        ComplementKeyBundle(SubsetKey corpusKey, FilteredIncludeKey includeBundle) {
            this.includeBundle = includeBundle;
            corpusInclude = libelleSource.getIncludeLibelleMap(corpusKey);
            IncludeKey includeKey = includeBundle.getIncludeKey();
            SubsetKey otherKey = includeKey.getSubsetKey();
            croisement = basedefiches.getCroisement(corpusKey, otherKey);
            this.corpusKey = corpusKey;
            otherCorpus = (Corpus) basedefiches.getSubset(otherKey);
        }

        /**
         * Builds the text for complement num. Field mode converts a FicheItem or a FicheItemList
         * to plain text. Linked mode joins the titles of the linked fiches with ", ", for example
         * "First, Second". No value gives an empty string.
         */
        private void addComplement(int num, FichePointeur fichePointeur, FicheExport ficheExport) {
            StringBuilder buf = new StringBuilder();
            if (corpusField != null) {
                Object obj = fichePointeur.getValue(corpusField.getFieldKey());
                if (obj != null) {
                    if (obj instanceof FicheItem) {
                        buf.append(plainConverter.toLibString(((FicheItem) obj)));
                    } else if (obj instanceof FicheItemList) {
                        buf.append(plainConverter.toLibString(((FicheItemList) obj)));
                    }
                }
            } else {
                // Linked fiches come from the croisement item for this fiche's ticket; each linked
                // ticket is resolved in otherCorpus.
                CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, fichePointeur.getAbregeFiche().getTicket());
                int poidsLength = croisementItem.getCount();
                for (int i = 0; i < poidsLength; i++) {
                    int poids = croisementItem.getPoids(i);
                    int ticket = croisementItem.getTicket(i);
                    AbregeFiche abregeFiche = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                    if (i > 0) {
                        buf.append(", ");
                    }
                    buf.append(abregeFiche.getTitre());
                }
            }
            // The complement is added even when empty, so numbering stays aligned with the
            // headers.
            ficheExport.addComplement(num, buf.toString());
        }

        /**
         * Registers this complement's header, picking the label source that matches the bundle's
         * mode.
         */
        private void addIntitule(CorpusMetadataExport corpusMetadataExport) {
            if (corpusField != null) {
                addComplementMetadata(corpusMetadataExport, corpusField);
            } else {
                addComplementMetadata(corpusMetadataExport, includeBundle);
            }
        }

        /**
         * Uses the field's own labels with the same per-language rule and "und" fallback as the
         * intitules.
         */
        private void addComplementMetadata(CorpusMetadataExport corpusMetadataExport, CorpusField corpusField) {
            int i = corpusMetadataExport.addComplement();
            boolean emptyTest = true;
            for (int n = 0, length = workingLangArray.length; n < length; n++) {
                int langInteger = workingLangArray[n];
                String libelle = corpusField.getLibelleString(langInteger, false);
                if (libelle != null) {
                    corpusMetadataExport.setComplementIntitule(i, LangInteger.toString(langInteger), libelle);
                    emptyTest = false;
                }
            }
            if (emptyTest) {
                corpusMetadataExport.setComplementIntitule(i, "und", corpusField.getLibelleString(-1428029440, true));
            }
        }

        /**
         * Include labels come from the corpus's IncludeLibelleMap; one entry is written for every
         * working language, with no "und" fallback.
         */
        private void addComplementMetadata(CorpusMetadataExport corpusMetadataExport, FilteredIncludeKey filteredIncludeKey) {
            int i = corpusMetadataExport.addComplement();
            for (int n = 0, length = workingLangArray.length; n < length; n++) {
                int langInteger = workingLangArray[n];
                String libelle = corpusInclude.getLibelleString(filteredIncludeKey, langInteger);
                corpusMetadataExport.setComplementIntitule(i, LangInteger.toString(langInteger), libelle);
            }
        }

    }


    /* Classe InnerClass */
    class FicheValueResolver implements ValueResolver {

        /**
         * The fiche currently being written, set by setCurrent before each href format.
         */
        AbregeFiche abregeFiche;

        void setCurrent(AbregeFiche abregeFiche) {
            this.abregeFiche = abregeFiche;
        }

        /**
         * Resolves only the "corpus" (subset name) and "idcorpus" arguments; any other argument
         * name returns null.
         */
        @Override
        public String getValue(AccoladeArgument argument) {
            String name = argument.getName();
            if (name.equals("corpus")) {
                SubsetKey subsetKey = abregeFiche.getCorpus().getSubsetKey();
                return subsetKey.getSubsetName();
            } else if (name.equals("idcorpus")) {
                return String.valueOf(abregeFiche.getIdcorpus());
            } else {
                return null;
            }
        }

    }


    /**
     * Collects the thesauri selected for export, records which keywords the fiches index, and then
     * writes those thesauri and keywords.
     */
    private class ThesaurusXMLWriter {

        /**
         * Bundles for thesauri whose export definition exists and is selected, in base order; this
         * index is shared with each corpus's croisementArray.
         */
        ThesaurusBundle[] thesaurusBundleArray;
        AccoladePattern currentUrlPattern;
        AccoladePattern currentLibellePattern;

        /**
         * A thesaurus with no export definition or one not marked selected gets no bundle, so no
         * indexations or keywords are written for it.
         */
        ThesaurusXMLWriter() {
            Basedefiches basedefiches = rchfExport.getBasedefiches();
            int length = basedefiches.getThesaurusCount();
            List<ThesaurusBundle> thesaurusBundleList = new ArrayList<ThesaurusBundle>();
            for (int i = 0; i < length; i++) {
                Thesaurus thesaurus = basedefiches.getThesaurus(i);
                ThesaurusExportDef thesaurusRchfInfo = rchfExport.getThesaurusExportDef(thesaurus.getSubsetKey());
                if (thesaurusRchfInfo != null) {
                    if (thesaurusRchfInfo.isSelected()) {
                        thesaurusBundleList.add(new ThesaurusBundle(thesaurus, thesaurusRchfInfo));
                    }
                }
            }
            thesaurusBundleArray = new ThesaurusBundle[thesaurusBundleList.size()];
            for (int i = 0; i < thesaurusBundleArray.length; i++) {
                thesaurusBundleArray[i] = thesaurusBundleList.get(i);
            }
        }

        boolean hasThesaurus() {
            return (thesaurusBundleArray != null);
        }

        /**
         * The index must be a position in thesaurusBundleArray, as given by a croisementArray
         * slot.
         */
        int putTicket(int thesaurusBundleIdx, int ticket) {
            return thesaurusBundleArray[thesaurusBundleIdx].putTicket(ticket);
        }

        /**
         * Writes the bundles in array order; currentUrlPattern is reset from the export definition
         * before each one.
         */
        void addThesaurusList() {
            for (int i = 0; i < thesaurusBundleArray.length; i++) {
                currentUrlPattern = rchfExport.getMotcleGlobalPattern();
                addThesaurus(thesaurusBundleArray[i]);
            }
        }

        /**
         * Skips a thesaurus no written fiche indexed. Otherwise it scans every ticket from 0 to
         * getTicketLength()-1, skipping empty slots, and writes only keywords whose idths was
         * recorded.
         */
        void addThesaurus(ThesaurusBundle thesaurusBundle) {
            if (thesaurusBundle.isEmpty()) {
                return;
            }
            Thesaurus thesaurus = thesaurusBundle.getThesaurus();
            ThesaurusMetadataExport thesaurusMetadataExport = scrutariDataExport.newThesaurus(thesaurus.getSubsetKey().getSubsetName());
            ThesaurusMetadata thesaurusMetadata = thesaurus.getThesaurusMetadata();
            addThesaurusMetadata(thesaurusMetadataExport, thesaurusMetadata);
            for (int i = 0; i < thesaurus.getTicketLength(); i++) {
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
                if (motcle != null) {
                    if (thesaurusBundle.contains(motcle.getIdths())) {
                        addMotcle(thesaurusBundle, motcle);
                    }
                }
            }
        }

        /**
         * Labels come from the bundle's pattern, once per authorized language. If the thesaurus
         * has no authorized list, the keyword's default preferred language is used. An empty
         * formatted label is skipped, so a keyword may get no label.
         */
        void addMotcle(ThesaurusBundle thesaurusBundle, Motcle motcle) {
            MotcleValueResolver motcleValueResolver = new MotcleValueResolver(motcle);
            AccoladePattern libellePattern = thesaurusBundle.getLibellePattern();
            int[] thesaurusLangArray = thesaurusBundle.getThesaurusLangArray();
            MotcleExport motcleExport = scrutariDataExport.newMotcle(String.valueOf(motcle.getIdths()));
            if (thesaurusLangArray != null) {
                for (int i = 0; i < thesaurusLangArray.length; i++) {
                    int langInteger = thesaurusLangArray[i];
                    motcleValueResolver.setLangInteger(langInteger);
                    String libelle = libellePattern.format(motcleValueResolver);
                    if (libelle.length() > 0) {
                        motcleExport.setLibelle(LangInteger.toString(langInteger), libelle);
                    }
                }
            } else {
                int langInteger = ThesaurusUtils.getDefaultPreferredLangInteger(motcle);
                motcleValueResolver.setLangInteger(langInteger);
                String libelle = libellePattern.format(motcleValueResolver);
                if (libelle.length() > 0) {
                    motcleExport.setLibelle(LangInteger.toString(langInteger), libelle);
                }
            }
        }

        private void addThesaurusMetadata(ThesaurusMetadataExport thesaurusMetadataExport, ThesaurusMetadata thesaurusMetadata) {
            addIntitule(thesaurusMetadataExport, thesaurusMetadata, "thesaurus", 1);
        }

        /**
         * Same per-language rule and "und" fallback as the other intitules; the thesaurus writes
         * only its "thesaurus" intitule, in slot 1.
         */
        private void addIntitule(ThesaurusMetadataExport thesaurusMetadataExport, ThesaurusMetadata thesaurusMetadata, String metadatadaName, int index) {
            Intitule intitule = thesaurusMetadata.getIntituleByName(metadatadaName);
            if (intitule != null) {
                boolean emptyTest = true;
                for (int i = 0, length = workingLangArray.length; i < length; i++) {
                    int langInteger = workingLangArray[i];
                    String libelle = intitule.getLibelleString(langInteger, false);
                    if (libelle != null) {
                        thesaurusMetadataExport.setIntitule(index, LangInteger.toString(langInteger), libelle);
                        emptyTest = false;
                    }
                }
                if (emptyTest) {
                    thesaurusMetadataExport.setIntitule(index, "und", intitule.getLibelleString(-1428029440, true));
                }
            }
        }

        /**
         * Returns one croisement per bundle at the same index, linking the given corpus to that
         * bundle's thesaurus.
         */
        Croisement[] getCroisementArray(SubsetKey corpusKey) {
            if (thesaurusBundleArray == null) {
                return null;
            }
            int length = thesaurusBundleArray.length;
            Croisement[] croisementArray = new Croisement[length];
            for (int i = 0; i < length; i++) {
                croisementArray[i] = basedefiches.getCroisement(corpusKey, thesaurusBundleArray[i].getThesaurus().getSubsetKey());
            }
            return croisementArray;
        }


        /* Classe InnerClasse */
        private class ThesaurusBundle {

            /**
             * Export state for one thesaurus: the idths set filled by putTicket during the fiche
             * pass, and the label pattern and languages for its keywords.
             */
            Thesaurus thesaurus;
            ThesaurusExportDef thesaurusRchfInfo;
            HashSet idthsSet = new HashSet();
            AccoladePattern libellePattern;
            int[] thesaurusLangArray;

            ThesaurusBundle(Thesaurus thesaurus, ThesaurusExportDef thesaurusRchfInfo) {
                this.thesaurus = thesaurus;
                this.thesaurusRchfInfo = thesaurusRchfInfo;
                thesaurusLangArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
                libellePattern = thesaurusRchfInfo.getLibellePattern();
                if (libellePattern == null) {
                    try {
                        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                            libellePattern = new AccoladePattern("{idalpha} \u2013 {lib}");
                        } else {
                            libellePattern = new AccoladePattern("{lib}");
                        }
                    } catch (ParseException pe) { //ne devrait pas arriver
                        throw new ShouldNotOccurException(pe);
                    }
                }
            }

            /**
             * Resolves the ticket to the keyword's idsubset, records it as an Integer for
             * contains(), and returns it as the idths used in indexations.
             */
            int putTicket(int ticket) {
                int idths = thesaurus.getSubsetItemByTicket(ticket).getIdsubset();
                idthsSet.add((Integer) idths);
                return idths;
            }

            public Thesaurus getThesaurus() {
                return thesaurus;
            }

            /**
             * True until some fiche indexes this thesaurus, which makes addThesaurus skip it.
             */
            public boolean isEmpty() {
                return idthsSet.isEmpty();
            }

            public boolean contains(int idths) {
                return idthsSet.contains((Integer) idths);
            }


            public AccoladePattern getLibellePattern() {
                return libellePattern;
            }

            public int[] getThesaurusLangArray() {
                return thesaurusLangArray;
            }

        }

    }


}
