/*
 * Acts as a cursor over one fiche of a corpus at a time. setCurrent stores the AbregeFiche, loads
 * the full Fiche when loadFiche is set, and moves any slave pointers to the record with the same
 * idcorpus. getValue then reads fields from the full fiche, or from the corpus entete when no
 * fiche is loaded. The croisement accessors are created once per target subset and cached. Each
 * getter re-points its accessor at the current record, so setCurrent must come before getValue or
 * any getter.
 */
package net.ixsavex.basedefiches.pointeurs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Annexe;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.croisement.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.RangeList;

/**
 * Besides the SubsetItemPointeur contract, this class serves field values and croisement lists for
 * whichever fiche was last passed to setCurrent.
 */
public class FichePointeur implements SubsetItemPointeur {

    private Corpus corpus;
    private Fiche fiche;
    private AbregeFiche abregeFiche;
    /**
     * When true, setCurrent fetches the full Fiche through corpus.getFiche. When false, fiche
     * stays null and getValue falls back to the entete, which rejects fields of the corps de
     * fiche.
     */
    private boolean loadFiche;
    /**
     * Holds the thesaurus accessors and the corpus accessors in one map keyed by SubsetKey.
     * getThesaurusCroisementAccess and getCorpusCroisementAccess each cast the stored entry to
     * their own accessor type.
     */
    private HashMap accessMap = new HashMap();
    /**
     * Created lazily by the first getDocumentArray call and then reused.
     */
    private InternalDocumentCroisementAccess documentCroisementAccess;
    /**
     * Starts as the immutable empty set. The constructor replaces it only when the corpus has a
     * Corpus master or an array of slaves.
     */
    private Set rattachementCorpusSet = Collections.EMPTY_SET;
    /**
     * Stays null unless the corpus has slaves and withSlaveCorpusPointeur was true. It maps each
     * slave SubsetKey to a pointer on that slave.
     */
    private Map slaveFichePointeurMap;

    /**
     * Builds a pointer without slave pointers.
     */
    public FichePointeur(Corpus corpus, boolean loadFiche) {
        this(corpus, loadFiche, false);
    }

    /**
     * A master subset takes precedence over slaves. If the master is not a Corpus, the
     * rattachement set stays empty. Slave pointers are built with the two-argument constructor, so
     * they share loadFiche but hold no slaves of their own.
     */
    public FichePointeur(Corpus corpus, boolean loadFiche, boolean withSlaveCorpusPointeur) {
        this.corpus = corpus;
        this.loadFiche = loadFiche;
        Subset masterSubset = corpus.getMasterSubset();
        Subset[] slaveCorpusArray = corpus.getSlaveSubsetArray();
        if (masterSubset != null) {
            if (masterSubset instanceof Corpus) {
                rattachementCorpusSet = Collections.singleton(masterSubset);
            }
        } else if (slaveCorpusArray != null) {
            if (withSlaveCorpusPointeur) {
                slaveFichePointeurMap = new HashMap();
            }
            // The LinkedHashSet keeps the slave array order, so later iteration over the
            // rattachement corpora follows that order.
            rattachementCorpusSet = new LinkedHashSet();
            for (int i = 0; i < slaveCorpusArray.length; i++) {
                // Each slave subset must be a Corpus, or the cast fails.
                Corpus slaveCorpus = (Corpus) slaveCorpusArray[i];
                rattachementCorpusSet.add(slaveCorpus);
                if (withSlaveCorpusPointeur) {
                    slaveFichePointeurMap.put(slaveCorpus.getSubsetKey(), new FichePointeur(slaveCorpus, loadFiche));
                }
            }
        }
    }

    /**
     * Passing null clears both the record and the fiche. Otherwise the Fiche is loaded only when
     * loadFiche is set, and fiche stays null otherwise.
     */
    public void setCurrent(AbregeFiche abregeFiche) {
        if (abregeFiche == null) {
            fiche = null;
            this.abregeFiche = null;
        } else {
            if (loadFiche) {
                fiche = corpus.getFiche(abregeFiche);
            } else {
                fiche = null;
            }
            this.abregeFiche = abregeFiche;
        }
        // Slaves are updated even on null, so after a clear they never keep the previous record.
        initSlave(abregeFiche);
    }

    /**
     * Stores the caller's Fiche as given, ignoring loadFiche. This lets a caller supply an already
     * loaded fiche, or a null one.
     */
    public void setCurrent(AbregeFiche abregeFiche, Fiche fiche) {
        this.fiche = fiche;
        this.abregeFiche = abregeFiche;
        initSlave(abregeFiche);
    }

    /**
     * Each slave looks up the item with the master's idcorpus in its own corpus and is set to
     * whatever getSubsetItemById returns. If that lookup gives null, the slave is cleared.
     */
    private void initSlave(AbregeFiche abregeFiche) {
        if (slaveFichePointeurMap == null) {
            return;
        }
        Iterator it = slaveFichePointeurMap.values().iterator();
        while (it.hasNext()) {
            FichePointeur fichePointeur = (FichePointeur) it.next();
            if (abregeFiche == null) {
                fichePointeur.setCurrent(null);
            } else {
                AbregeFiche slaveAbregeFiche = (AbregeFiche) fichePointeur.getCorpus().getSubsetItemById(abregeFiche.getIdcorpus());
                fichePointeur.setCurrent(slaveAbregeFiche);
            }
        }
    }

    @Override
    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        // The item must be an AbregeFiche or null, or the cast fails.
        setCurrent((AbregeFiche) subsetItem);
    }

    @Override
    public Subset getSubset() {
        return corpus;
    }

    /**
     * Reports the loadFiche flag, not whether fiche is currently non-null. setCurrent(AbregeFiche,
     * Fiche) can install a fiche while this still returns false.
     */
    public boolean isFicheComplete() {
        return loadFiche;
    }

    /**
     * Returns null when no slave map was built or when the key is not one of this corpus's slaves.
     */
    public FichePointeur getSlaveFichePointeur(SubsetKey slaveCorpusKey) {
        if (slaveFichePointeurMap == null) {
            return null;
        }
        return (FichePointeur) slaveFichePointeurMap.get(slaveCorpusKey);
    }

    public Fiche getFiche() {
        return fiche;
    }

    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public CorpusField getCorpusField(FieldKey fieldKey) {
        return corpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
    }

    /**
     * Tests membership in the master-or-slaves set built by the constructor.
     */
    public boolean isRattachementCorpus(Corpus corpus) {
        return rattachementCorpusSet.contains(corpus);
    }

    public Set getRattachementCorpusSet() {
        return rattachementCorpusSet;
    }

    /**
     * Accepts only DATE_CREATION and DATE_MODIFICATION, and reads the date from the current
     * AbregeFiche. A stored value of 0 means no date, so null is returned. Any other integer is
     * wrapped in a Datation.
     */
    public Datation getChronoToDatationDate(IncludeKey includeKey) {
        int dateInteger = 0;
        if (includeKey.equals(IncludeKey.DATE_CREATION)) {
            dateInteger = abregeFiche.getCreationDate();
        } else if (includeKey.equals(IncludeKey.DATE_MODIFICATION)) {
            dateInteger = abregeFiche.getModificationDate();
        } else {
            throw new IllegalArgumentException("wrong includeKey : " + includeKey.toString());
        }
        if (dateInteger == 0) {
            return null;
        }
        return new Datation(dateInteger);
    }

    /**
     * Returns null when no record is current. With a loaded fiche, every field key is served.
     * Without one, the entete from the corpus is used, and any key owned by the corps de fiche
     * raises IllegalArgumentException.
     */
    public Object getValue(FieldKey fieldKey) {
        if (abregeFiche == null) {
            return null;
        }
        if (fiche != null) {
            return getValue(fiche, fieldKey);
        } else {
            if (fieldKey.ownsToCorpsdefiche()) {
                throw new IllegalArgumentException("");
            }
            return getValue(corpus.getEnteteFiche(abregeFiche), fieldKey);
        }
    }

    /**
     * The fixed keys are tested first, then the propriete, information and annexe families. Empty
     * content is reported as null: a texte with zero blocks, rédacteurs with zero items, an
     * information with zero items, or an annexe with zero blocks. Callers therefore only need a
     * null check. A key outside every family raises SwitchException.
     */
    private Object getValue(Fiche fiche, FieldKey fieldKey) {
        {
            if (fieldKey.equals(FieldKey.TITRE)) {
                return fiche.getTitre();
            } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                return fiche.getSoustitre();
            } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
                // IDCORPUS comes from abregeFiche, not from the fiche, so it works the same for
                // the entete.
                return new Integer(abregeFiche.getIdcorpus());
            } else if (fieldKey.equals(FieldKey.TEXTE)) {
                FicheBlockList ficheBlockList = fiche.getTexte();
                if ((ficheBlockList == null) || (ficheBlockList.getFicheBlockCount() == 0)) {
                    return null;
                } else {
                    return ficheBlockList;
                }
            } else if (fieldKey.equals(FieldKey.LANG)) {
                int langInteger = fiche.getLangInteger();
                // value used when no language is set
                if (langInteger == -1428029440) {
                    return null;
                } else {
                    return new Langue(langInteger);
                }
            } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                FicheItemList ficheItemList = fiche.getRedacteurs();
                if ((ficheItemList == null) || (ficheItemList.getFicheItemCount() == 0)) {
                    return null;
                } else {
                    return ficheItemList;
                }
            } else if (fieldKey.isProprieteFieldKey()) {
                // For a propriete only its single fiche item is returned, not the Propriete
                // wrapper.
                Propriete prop = fiche.getPropriete(fieldKey);
                if (prop == null) {
                    return null;
                } else {
                    return prop.getFicheItem();
                }
            } else if (fieldKey.isInformationFieldKey()) {
                Information information = fiche.getInformation(fieldKey);
                if (information == null) {
                    return null;
                } else {
                    if (information.getFicheItemCount() == 0) {
                        return null;
                    } else {
                        return information;
                    }
                }
            } else if (fieldKey.isAnnexeFieldKey()) {
                Annexe annexe = fiche.getAnnexe(fieldKey);
                if (annexe == null) {
                    return null;
                } else {
                    if (annexe.getFicheBlockCount() == 0) {
                        return null;
                    } else {
                        return annexe;
                    }
                }
            } else {
                throw new SwitchException("unknown fieldKey = " + fieldKey.toString());
            }
        }
    }

    /**
     * The document accessor is re-pointed on every call, so the array always matches the current
     * record.
     */
    public Document[] getDocumentArray() {
        if (documentCroisementAccess == null) {
            documentCroisementAccess = new InternalDocumentCroisementAccess();
        }
        documentCroisementAccess.setCurrent(abregeFiche);
        return documentCroisementAccess.getDocumentArray();
    }

    /**
     * The same accessor object is returned for a given thesaurus on every call. It follows the
     * current record only when this getter runs. A reference kept across a later setCurrent still
     * reflects the older record until the getter is called again.
     */
    public ThesaurusCroisementAccess getThesaurusCroisementAccess(Thesaurus thesaurus) {
        InternalThesaurusCroisementAccess tca = (InternalThesaurusCroisementAccess) accessMap.get(thesaurus.getSubsetKey());
        if (tca == null) {
            tca = new InternalThesaurusCroisementAccess(thesaurus);
            accessMap.put(thesaurus.getSubsetKey(), tca);
        }
        tca.setCurrent(abregeFiche);
        return tca;
    }

    /**
     * Works like getThesaurusCroisementAccess, with one cached accessor per other corpus,
     * re-pointed at the current record on each call.
     */
    public CorpusCroisementAccess getCorpusCroisementAccess(Corpus otherCorpus) {
        InternalCorpusCroisementAccess cca = (InternalCorpusCroisementAccess) accessMap.get(otherCorpus.getSubsetKey());
        if (cca == null) {
            cca = new InternalCorpusCroisementAccess(otherCorpus);
            accessMap.put(otherCorpus.getSubsetKey(), cca);
        }
        cca.setCurrent(abregeFiche);
        return cca;
    }

    /**
     * Subclass constructors must assign croisement before setCurrent runs. currentIdcorpus at -1
     * together with the empty item means no record is current.
     */
    private abstract class InternalCroisementAccess {

        CroisementItem croisementItem = CroisementUtils.EMPTY_CROISEMENTITEM;
        int currentIdcorpus = -1;
        Croisement croisement;

        /**
         * The CroisementItem is fetched again only when the idcorpus changes. For example, two
         * calls for a record with idcorpus 12 cause one getCroisementItem call. A null record
         * resets to the empty item, so every list built afterwards is empty. The cache is keyed by
         * idcorpus, while the lookup itself uses the record's ticket.
         */
        void setCurrent(AbregeFiche abregeFiche) {
            if (abregeFiche == null) {
                currentIdcorpus = -1;
                croisementItem = CroisementUtils.EMPTY_CROISEMENTITEM;
                return;
            } else {
                int newIdcorpus = abregeFiche.getIdcorpus();
                if (newIdcorpus != currentIdcorpus) {
                    currentIdcorpus = newIdcorpus;
                    croisementItem = croisement.getCroisementItem(corpus.getSubsetKey(), abregeFiche.getTicket());
                }
            }
        }
    }


    /**
     * Gives the documents crossed with the current fiche, read from the DOCUMENT_SUBSET of the
     * same base.
     */
    private class InternalDocumentCroisementAccess extends InternalCroisementAccess {

        DocumentSubset documentSubset;

        InternalDocumentCroisementAccess() {
            documentSubset = (DocumentSubset) corpus.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
            croisement = corpus.getBasedefiches().getCroisement(corpus.getSubsetKey(), SubsetKey.DOCUMENT_SUBSET);
        }

        /**
         * The array length equals the croisement count. Unlike the thesaurus and corpus lookups,
         * unresolved tickets are not skipped: slot i holds whatever getSubsetItemByTicket returns.
         */
        public Document[] getDocumentArray() {
            int length = croisementItem.getCount();
            Document[] result = new Document[length];
            for (int i = 0; i < length; i++) {
                int ticket = croisementItem.getTicket(i);
                Document document = (Document) documentSubset.getSubsetItemByTicket(ticket);
                result[i] = document;
            }
            return result;
        }
    }


    /**
     * Resolves the croisement tickets against one thesaurus, keeping croisement order and the
     * poids of each link.
     */
    private class InternalThesaurusCroisementAccess extends InternalCroisementAccess implements ThesaurusCroisementAccess {

        Thesaurus thesaurus;

        InternalThesaurusCroisementAccess(Thesaurus thesaurus) {
            this.thesaurus = thesaurus;
            croisement = corpus.getBasedefiches().getCroisement(corpus.getSubsetKey(), thesaurus.getSubsetKey());
        }

        /**
         * -1 disables the filter. Otherwise the result is the first entry, in croisement order,
         * whose poids equals the filter and whose ticket resolves to a Motcle. For example, with
         * poids [1,2,2] and a filter of 2, the second entry is returned if it resolves, else the
         * third.
         */
        public Motcle getFirstMotcle(int poidsFilter) {
            if (poidsFilter == -1) {
                return getFirstMotcle();
            }
            int length = croisementItem.getCount();
            if (length == 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (pds == poidsFilter) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                    if (motcle != null) {
                        return motcle;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first entry whose ticket resolves, skipping unresolved tickets. It returns
         * null when none resolves or the item is empty.
         */
        public Motcle getFirstMotcle() {
            int length = croisementItem.getCount();
            if (length == 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                int ticket = croisementItem.getTicket(i);
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                if (motcle != null) {
                    return motcle;
                }
            }
            return null;
        }

        /**
         * Keeps every resolvable Motcle along with its poids. The list is sized to the croisement
         * count even though unresolved tickets are dropped.
         */
        public MotcleList getMotcleList() {
            int length = croisementItem.getCount();
            MotcleList result = new MotcleList(thesaurus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                if (motcle != null) {
                    result.add(motcle, pds);
                }
            }
            return result;
        }

        /**
         * -1 means every poids and delegates to getMotcleList. Otherwise only entries whose poids
         * exactly equals the filter are kept.
         */
        public MotcleList getMotcleCroisementList(int poidsFilter) {
            if (poidsFilter == -1) {
                return getMotcleList();
            }
            int length = croisementItem.getCount();
            MotcleList result = new MotcleList(thesaurus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (pds == poidsFilter) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                    if (motcle != null) {
                        result.add(motcle, pds);
                    }
                }

            }
            return result;
        }

        /**
         * Null means nothing is excluded. Otherwise entries whose poids falls in the RangeList are
         * dropped. For example, excluding the range 2..3 from poids [1,2,4] keeps the entries with
         * poids 1 and 4.
         */
        public MotcleList getMotcleCroisementList(RangeList excludePoidsFilter) {
            if (excludePoidsFilter == null) {
                return getMotcleList();
            }
            int length = croisementItem.getCount();
            MotcleList result = new MotcleList(thesaurus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (!excludePoidsFilter.contains(pds)) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(ticket);
                    if (motcle != null) {
                        result.add(motcle, pds);
                    }
                }
            }
            return result;
        }
    }


    /**
     * Same algorithm as the thesaurus accessor, but it resolves tickets against another corpus and
     * yields AbregeFiche items in an AbregeFicheList.
     */
    private class InternalCorpusCroisementAccess extends InternalCroisementAccess implements CorpusCroisementAccess {

        Corpus otherCorpus;

        InternalCorpusCroisementAccess(Corpus otherCorpus) {
            this.otherCorpus = otherCorpus;
            croisement = corpus.getBasedefiches().getCroisement(corpus.getSubsetKey(), otherCorpus.getSubsetKey());
        }

        public AbregeFiche getFirstAbregeFiche() {
            int length = croisementItem.getCount();
            if (length == 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                int ticket = croisementItem.getTicket(i);
                AbregeFiche otherAF = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                if (otherAF != null) {
                    return otherAF;
                }
            }
            return null;
        }

        /**
         * -1 disables the filter. Otherwise the result is the first resolvable entry whose poids
         * equals the filter.
         */
        public AbregeFiche getFirstAbregeFiche(int poidsFilter) {
            if (poidsFilter == -1) {
                return getFirstAbregeFiche();
            }
            int length = croisementItem.getCount();
            if (length == 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (pds == poidsFilter) {
                    AbregeFiche otherAF = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                    if (otherAF != null) {
                        return otherAF;
                    }
                }
            }
            return null;
        }

        public AbregeFicheList getAbregeFicheList() {
            int length = croisementItem.getCount();
            AbregeFicheList result = new AbregeFicheList(otherCorpus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                AbregeFiche otherAF = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                if (otherAF != null) {
                    result.add(otherAF, pds);
                }
            }
            return result;
        }

        /**
         * -1 returns the full list. Otherwise only entries with exactly that poids are kept.
         */
        public AbregeFicheList getFicheCroisement(int poidsFilter) {
            if (poidsFilter == -1) {
                return getAbregeFicheList();
            }
            int length = croisementItem.getCount();
            AbregeFicheList result = new AbregeFicheList(otherCorpus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (pds == poidsFilter) {
                    AbregeFiche otherAF = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                    if (otherAF != null) {
                        result.add(otherAF, pds);
                    }
                }
            }
            return result;
        }

        /**
         * A null RangeList returns the full list. Otherwise entries whose poids lies in one of the
         * ranges are dropped.
         */
        public AbregeFicheList getFicheCroisement(RangeList excludePoidsFilter) {
            if (excludePoidsFilter == null) {
                return getAbregeFicheList();
            }
            int length = croisementItem.getCount();
            AbregeFicheList result = new AbregeFicheList(otherCorpus.getSubsetKey(), length);
            for (int i = 0; i < length; i++) {
                int pds = croisementItem.getPoids(i);
                int ticket = croisementItem.getTicket(i);
                if (!excludePoidsFilter.contains(pds)) {
                    AbregeFiche otherAF = (AbregeFiche) otherCorpus.getSubsetItemByTicket(ticket);
                    if (otherAF != null) {
                        result.add(otherAF, pds);
                    }
                }
            }
            return result;
        }
    }

}
