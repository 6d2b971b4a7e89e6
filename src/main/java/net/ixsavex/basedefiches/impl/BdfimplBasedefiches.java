/*
 * Keeps an in-memory base of subsets, each registered under its SubsetKey: corpora, thesauri,
 * spheres, albums and one document subset. It also keeps a map of croisements that link pairs of
 * subsets. Every change goes through the inner editor. Creating a subset checks its key, builds
 * the croisements it needs with the subsets already present, registers it and inserts it into a
 * per-type list kept sorted by key. It then notifies the optional data listener first and the
 * registered listeners second. Removal is allowed only for empty subsets without slaves, and it
 * drops the croisements that pair the subset with the remaining corpora, and for a corpus also
 * with thesauri and the document subset.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.NoRemoveableSubsetException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementEntry;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.basedefiches.croisement.NotEditableCroisementException;
import net.ixsavex.basedefiches.event.BasedefichesListener;
import net.ixsavex.basedefiches.impl.croisements.MasterAndSlaveCroisement;
import net.ixsavex.basedefiches.impl.croisements.MemoryCroisement;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurStats;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.SwitchException;

public class BdfimplBasedefiches implements Basedefiches {

    /**
     * Every live subset by key, including the document subset put here by the constructor. The
     * create methods test this map to reject a key already in use, so no typed list below ever
     * holds two entries with the same key.
     */
    private Map<SubsetKey, Subset> subsetMap = new HashMap<SubsetKey, Subset>();
    /**
     * Croisements keyed by the couple of subset keys. Each entry is either a MemoryCroisement
     * built by createEditableCroisement or a MasterAndSlaveCroisement for a slave corpus and its
     * master. No sphere key ever appears in a couple here.
     */
    private Map<SubsetCouple, Croisement> croisementMap = new HashMap<SubsetCouple, Croisement>();
    BdfimplBasedefichesMetadata basedefichesMetadata;
    /**
     * The four typed lists mirror the typed entries of subsetMap and are kept in ascending
     * SubsetKey order by the addIn*List methods, so getCorpus(i) and the other indexed getters
     * walk subsets in key order.
     */
    private List<BdfimplSphere> sphereList = new ArrayList<BdfimplSphere>();
    private List<BdfimplCorpus> corpusList = new ArrayList<BdfimplCorpus>();
    private List<BdfimplThesaurus> thesaurusList = new ArrayList<BdfimplThesaurus>();
    private List<BdfimplAlbum> albumList = new ArrayList<BdfimplAlbum>();
    protected FicheDataSource ficheDataSource;
    /**
     * One editor per base: getBasedefichesEditor returns this same instance, and merge passes it
     * to ThesaurusUtils.
     */
    private BdfImplBasedefichesEditor basedefichesEditor = new BdfImplBasedefichesEditor();
    /**
     * Optional; while it is null, the fire* methods below do nothing.
     */
    private SubsetDataListener subsetDataListener;
    private BdfimplDocumentSubset documentSubset;
    /**
     * Public listeners, notified after subsetDataListener in every create and remove path of the
     * editor.
     */
    protected ListenerList listenerList = new ListenerList();
    private AlbumDataSource albumDataSource;

    public BdfimplBasedefiches() {
        // The document subset enters subsetMap before any corpus exists. Since createCorpus pairs
        // a new corpus with every non-sphere key in the map, every corpus gets a croisement with
        // the document subset.
        this.basedefichesMetadata = new BdfimplBasedefichesMetadata(this);
        this.documentSubset = new BdfimplDocumentSubset(this);
        subsetMap.put(SubsetKey.DOCUMENT_SUBSET, documentSubset);
    }

    protected void setSubsetDataListener(SubsetDataListener subsetDataListener) {
        this.subsetDataListener = subsetDataListener;
    }

    /**
     * Not stored here: the source is handed straight to the document subset.
     */
    protected void setDocumentDataSource(DocumentDataSource documentDataSource) {
        documentSubset.setDocumentDataSource(documentDataSource);
    }
    
    protected void setAlbumDataSource(AlbumDataSource albumDataSource) {
        this.albumDataSource = albumDataSource;
    }

    protected void setFicheDataSource(FicheDataSource ficheDataSource) {
        this.ficheDataSource = ficheDataSource;
    }
    

    @Override
    public void addBasedefichesListener(BasedefichesListener basedefichesListener) {
        listenerList.addBasedefichesListener(basedefichesListener);
    }

    @Override
    public void removeBasedefichesListener(BasedefichesListener basedefichesListener) {
        listenerList.removeBasedefichesListener(basedefichesListener);
    }

    @Override
    public BasedefichesMetadata getBasedefichesMetadata() {
        return basedefichesMetadata;
    }

    @Override
    public int getCorpusCount() {
        return corpusList.size();
    }

    @Override
    public Corpus getCorpus(int i) {
        // An index outside 0..getCorpusCount()-1 raises IndexOutOfBoundsException from List.get;
        // the same holds for the other indexed getters.
        return corpusList.get(i);
    }

    @Override
    public int getThesaurusCount() {
        return thesaurusList.size();
    }

    @Override
    public Thesaurus getThesaurus(int i) {
        return thesaurusList.get(i);
    }

    @Override
    public int getSphereCount() {
        return sphereList.size();
    }

    @Override
    public Sphere getSphere(int i) {
        return sphereList.get(i);
    }

    @Override
    public int getAlbumCount() {
        return albumList.size();
    }

    @Override
    public Album getAlbum(int i) {
        return albumList.get(i);
    }

    @Override
    public Subset getSubset(SubsetKey subsetKey) {
        // Returns null for an unknown key; the document subset is always found under
        // SubsetKey.DOCUMENT_SUBSET.
        return subsetMap.get(subsetKey);
    }

    @Override
    public Croisement getCroisement(SubsetKey subsetKey, SubsetKey subsetKey2) {
        // Spheres take part in no croisement, so asking for one is rejected as a bad argument
        // instead of answered with null.
        if ((subsetKey.isSphereSubset()) || (subsetKey2.isSphereSubset())) {
            throw new IllegalArgumentException("Sphere !");
        }
        SubsetCouple subsetCouple = new SubsetCouple(subsetKey, subsetKey2);
        // Null when no croisement was built for the pair, for example two thesauri or a thesaurus
        // and an album. Only pairs that involve a corpus, or a master and its slave corpus, are
        // ever created.
        return croisementMap.get(subsetCouple);
    }

    @Override
    public boolean isRemoveable(Subset subset) {
        // Any non-null slave array blocks removal, even one of length zero, because its length is
        // not examined.
        if (subset.getSlaveSubsetArray() != null) {
            return false;
        }
        boolean empty = (subset.size() == 0);
        if (!empty) {
            return false;
        }
        // Only the four typed subsets can be removed; the document subset, although held in
        // subsetMap, is never removeable.
        if ((subset instanceof Corpus) || (subset instanceof Thesaurus) || (subset instanceof Sphere) || (subset instanceof Album)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRemoveable(SubsetItem subsetItem) {
        // A redacteur can be removed only when RedacteurStats finds it empty.
        if (subsetItem instanceof Redacteur) {
            RedacteurStats redacteurStats = new RedacteurStats((Redacteur) subsetItem);
            return redacteurStats.isEmpty();
        }
        if (subsetItem instanceof Motcle) {
            return ThesaurusUtils.isRemoveable((Motcle) subsetItem);
        }
        // A fiche is kept while any slave subset holds an item with the same id. For id 12, if one
        // slave subset returns an item from getSubsetItemById(12), the loop returns false at once.
        if (subsetItem instanceof AbregeFiche) {
            Subset subset = subsetItem.getSubset();
            Subset[] slaveSubsetArray = subset.getSlaveSubsetArray();
            if (slaveSubsetArray != null) {
                int idsubset = subsetItem.getIdsubset();
                for (int k = 0; k < slaveSubsetArray.length; k++) {
                    SubsetItem slaveItem = slaveSubsetArray[k].getSubsetItemById(idsubset);
                    if (slaveItem != null) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Any other kind of item is always reported as removeable.
        return true;
    }

    protected FicheDataSource getFicheDataSource() {
        return ficheDataSource;
    }

    protected BasedefichesEditor getBasedefichesEditor() {
        return basedefichesEditor;
    }

    /**
     * These four methods only forward to subsetDataListener and are silent when none is set;
     * public listeners are reached through listenerList instead.
     */
    protected void fireSubsetChange(SubsetKey subsetKey) {
        if (subsetDataListener != null) {
            subsetDataListener.subsetChanged(subsetKey);
        }
    }

    protected void fireChronoChange(SubsetKey chronoKey) {
        if (subsetDataListener != null) {
            subsetDataListener.chronoChanged(chronoKey);
        }
    }

    protected void fireSubsetCoupleChange(SubsetCouple subsetCouple) {
        if (subsetDataListener != null) {
            subsetDataListener.subsetCoupleChanged(subsetCouple);
        }
    }

    protected void fireBasedefichesMetadataChange() {
        if (subsetDataListener != null) {
            subsetDataListener.basedefichesMetadataChanged();
        }
    }

    protected ListenerList getListenerList() {
        return listenerList;
    }

    /**
     * Assumes the fiche's corpus is a BdfimplCorpus; any other Corpus implementation makes the
     * cast throw ClassCastException.
     */
    protected void updateFiche(AbregeFiche abregeFiche, Fiche fiche) {
        ((BdfimplCorpus) abregeFiche.getCorpus()).updateFiche(abregeFiche, fiche);
    }

    protected AlbumDataSource getAlbumDataSource() {
        return albumDataSource;
    }    
    
    /**
     * True only when masterSubset is non-null and equal to slaveSubset; callers use it to spot a
     * pair joined by a master-and-slave croisement.
     */
    private boolean testMasterSubset(Subset slaveSubset, Subset masterSubset) {
        if (masterSubset == null) {
            return false;
        }
        return slaveSubset.equals(masterSubset);
    }

    /**
     * True when either corpus is the master of the other. Example: B has master A, and A has none.
     * The first test compares B with A's null master and fails. The second compares A with B's
     * master and succeeds.
     */
    private boolean testRattachementSubset(Corpus corpus, Corpus corpusTest) {
        return ((testMasterSubset(corpus, corpusTest.getMasterSubset())) || (testMasterSubset(corpusTest, corpus.getMasterSubset())));
    }

    /**
     * HashMap.remove does nothing for an absent couple. When fire is set, the couple is still
     * reported as changed.
     */
    private void removeCroisement(SubsetKey test, SubsetKey subsetKey, boolean fire) {
        SubsetCouple subsetCouple = new SubsetCouple(test, subsetKey);
        croisementMap.remove(subsetCouple);
        if (fire) {
            fireSubsetCoupleChange(subsetCouple);
        }
    }

    /**
     * Sorted insert: scans from the end for the last sphere whose key compares lower and inserts
     * just after it; if none does, the sphere goes first. With keys a, b, d and a new key c, i=2
     * fails on d and i=1 succeeds on b, so c lands at index 2 and gives a, b, c, d.
     */
    private void addInSphereList(BdfimplSphere sphere) {
        int length = sphereList.size();
        if (length == 0) {
            sphereList.add(sphere);
            return;
        }
        boolean done = false;
        for (int i = (length - 1); i >= 0; i--) {
            BdfimplSphere testSphere = sphereList.get(i);
            if (testSphere.getSubsetKey().compareTo(sphere.getSubsetKey()) < 0) {
                sphereList.add((i + 1), sphere);
                done = true;
                break;
            }
        }
        if (!done) {
            sphereList.add(0, sphere);
        }
    }

    /**
     * Same sorted insertion as addInSphereList, applied to albums.
     */
    private void addInAlbumList(BdfimplAlbum album) {
        int length = albumList.size();
        if (length == 0) {
            albumList.add(album);
            return;
        }
        boolean done = false;
        for (int i = (length - 1); i >= 0; i--) {
            BdfimplAlbum testAlbum = albumList.get(i);
            if (testAlbum.getSubsetKey().compareTo(album.getSubsetKey()) < 0) {
                albumList.add((i + 1), album);
                done = true;
                break;
            }
        }
        if (!done) {
            albumList.add(0, album);
        }
    }

    /**
     * Same sorted insertion as addInSphereList, applied to thesauri.
     */
    private void addInThesaurusList(BdfimplThesaurus thesaurus) {
        int length = thesaurusList.size();
        if (length == 0) {
            thesaurusList.add(thesaurus);
            return;
        }
        boolean done = false;
        for (int i = (length - 1); i >= 0; i--) {
            BdfimplThesaurus testThesaurus = thesaurusList.get(i);
            if (testThesaurus.getSubsetKey().compareTo(thesaurus.getSubsetKey()) < 0) {
                thesaurusList.add((i + 1), thesaurus);
                done = true;
                break;
            }
        }
        if (!done) {
            thesaurusList.add(0, thesaurus);
        }
    }

    /**
     * Same sorted insertion as addInSphereList, applied to corpora.
     */
    private void addInCorpusList(BdfimplCorpus corpus) {
        int length = corpusList.size();
        if (length == 0) {
            corpusList.add(corpus);
            return;
        }
        boolean done = false;
        for (int i = (length - 1); i >= 0; i--) {
            BdfimplCorpus testCorpus = corpusList.get(i);
            if (testCorpus.getSubsetKey().compareTo(corpus.getSubsetKey()) < 0) {
                corpusList.add((i + 1), corpus);
                done = true;
                break;
            }
        }
        if (!done) {
            corpusList.add(0, corpus);
        }
    }

    /**
     * Before a fiche is deleted, this clears its croisements with every thesaurus, every corpus,
     * every album and the document subset. A couple change fires only where at least one croisement was
     * actually cleared. Pairs between the corpus and its master or slaves are skipped: they hold a
     * MasterAndSlaveCroisement rather than one built by createEditableCroisement.
     */
    protected void prepareToRemove(AbregeFiche abregeFiche) {
        Corpus corpus = abregeFiche.getCorpus();
        SubsetKey corpusKey = corpus.getSubsetKey();
        Subset masterSubset = corpus.getMasterSubset();
        // The fiche's ticket is the id that each croisement clears on the corpus side.
        int idfiche = abregeFiche.getTicket();
        for (int i = 0; i < thesaurusList.size(); i++) {
            Thesaurus thesaurus = thesaurusList.get(i);
            if (!testMasterSubset(thesaurus, masterSubset)) {
                int count = clearCroisement(corpusKey, idfiche, thesaurus.getSubsetKey());
                if (count > 0) {
                    fireSubsetCoupleChange(new SubsetCouple(corpusKey, thesaurus.getSubsetKey()));
                }
            }
        }
        for (int i = 0; i < corpusList.size(); i++) {
            Corpus testCorpus = corpusList.get(i);
            // Example: a fiche in B, whose master is A. A is skipped through the second test, and
            // a corpus C whose master is B is skipped through the first. B itself is not skipped,
            // so the self croisement that createCorpus built for B is cleared too.
            if (!testRattachementSubset(corpus, testCorpus)) {
                int count = clearCroisement(corpusKey, idfiche, testCorpus.getSubsetKey());
                if (count > 0) {
                    fireSubsetCoupleChange(new SubsetCouple(corpusKey, testCorpus.getSubsetKey()));
                }
            }
        }
        for (int i = 0; i < albumList.size(); i++) {
            SubsetKey albumKey = albumList.get(i).getSubsetKey();
            int count = clearCroisement(corpusKey, idfiche, albumKey);
            if (count > 0) {
                fireSubsetCoupleChange(new SubsetCouple(corpusKey, albumKey));
            }
        }
        // The document subset can never be a master, so createCorpus always paired the corpus with
        // it and this lookup finds an entry.
        int count = clearCroisement(corpusKey, idfiche, SubsetKey.DOCUMENT_SUBSET);
        if (count > 0) {
            fireSubsetCoupleChange(new SubsetCouple(corpusKey, SubsetKey.DOCUMENT_SUBSET));
        }
    }

    /**
     * Expects an EditableCroisement stored for the pair; getCroisement throws for a sphere key.
     * The returned count comes from clear, and the caller fires a couple change only when it is
     * above zero.
     */
    private int clearCroisement(SubsetKey corpusKey, int idfiche, SubsetKey thesaurusKey) {
        EditableCroisement croisement = (EditableCroisement) getCroisement(corpusKey, thesaurusKey);
        return croisement.clear(corpusKey, idfiche);
    }

    /**
     * Ownership is checked by identity of getBasedefiches(). A foreign implementation fails the
     * cast, and that ClassCastException becomes the same IllegalArgumentException as a sphere from
     * another base.
     */
    private BdfimplSphere testSphere(Sphere sphere) {
        if (sphere == null) {
            throw new IllegalArgumentException("sphere argument cannot be null");
        }
        try {
            BdfimplSphere sph = (BdfimplSphere) sphere;
            if (sph.getBasedefiches() != this) {
                throw new IllegalArgumentException("sphere argument does not come from this Basedefiches instance");
            }
            return sph;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("sphere argument does not come from this Basedefiches instance");
        }
    }

    /**
     * Same null, type and ownership checks as testSphere, for thesauri.
     */
    private BdfimplThesaurus testThesaurus(Thesaurus thesaurus) {
        if (thesaurus == null) {
            throw new IllegalArgumentException("thesaurus argument cannot be null");
        }
        try {
            BdfimplThesaurus th = (BdfimplThesaurus) thesaurus;
            if (th.getBasedefiches() != this) {
                throw new IllegalArgumentException("thesaurus argument does not come from this Basedefiches instance");
            }
            return th;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("thesaurus argument does not come from this Basedefiches instance");
        }
    }

    /**
     * Same null, type and ownership checks as testSphere, for corpora.
     */
    private BdfimplCorpus testCorpus(Corpus corpus) {
        if (corpus == null) {
            throw new IllegalArgumentException("corpus argument cannot be null");
        }
        try {
            BdfimplCorpus c = (BdfimplCorpus) corpus;
            if (c.getBasedefiches() != this) {
                throw new IllegalArgumentException("corpus argument does not come from this Basedefiches instance");
            }
            return c;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("corpus argument does not come from this Basedefiches instance");
        }
    }

    /**
     * Same null, type and ownership checks as testSphere, for albums.
     */
    private BdfimplAlbum testAlbum(Album album) {
        if (album == null) {
            throw new IllegalArgumentException("album argument cannot be null");
        }
        try {
            BdfimplAlbum a = (BdfimplAlbum) album;
            if (a.getBasedefiches() != this) {
                throw new IllegalArgumentException("album argument does not come from this Basedefiches instance");
            }
            return a;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("album argument does not come from this Basedefiches instance");
        }
    }

    /**
     * Stores a new MemoryCroisement under the couple, replacing any entry already mapped to an
     * equal couple, and returns it as an EditableCroisement.
     */
    private EditableCroisement createEditableCroisement(SubsetKey subsetKey, SubsetKey subsetKey2) {
        SubsetCouple subsetCouple = new SubsetCouple(subsetKey, subsetKey2);
        MemoryCroisement croisement = new MemoryCroisement(this, subsetCouple, true);
        croisementMap.put(subsetCouple, croisement);
        return croisement;
    }

    /**
     * The map key is taken from the croisement's own getSubsetCouple, not built from the argument
     * order.
     */
    private void createMasterAndSlaveCroisement(Subset masterSubset, Subset slaveSubset) {
        MasterAndSlaveCroisement croisement = new MasterAndSlaveCroisement(masterSubset, slaveSubset);
        croisementMap.put(croisement.getSubsetCouple(), croisement);
    }


    /**
     * Croisement edits from outside the base. Each edit looks up the stored croisement for the
     * couple, applies the change and then reports the couple through subsetDataListener.
     */
    class BdfimplCroisementsEditor implements CroisementEditor {

        public Basedefiches getBasedefiches() {
            return BdfimplBasedefiches.this;
        }

        /**
         * Hands the entries to the croisement and fires the couple change even when the list is
         * empty.
         */
        public void initCroisements(SubsetCouple subsetCouple, List<CroisementEntry> croisementEntryList) {
            EditableCroisement croisement = getEditableCroisement(subsetCouple, false);
            croisement.initCroisements(croisementEntryList);
            fireSubsetCoupleChange(croisement.getSubsetCouple());
        }

        public void updateCroisement(SubsetItem primarySubsetItem, CroisementList croisementList, short poids) {
            SubsetKey primarySubsetKey = primarySubsetItem.getSubset().getSubsetKey();
            // The primary key comes from the item's own subset and the secondary key from
            // croisementList.getSubsetKey(); the item's ticket identifies it inside the
            // croisement.
            EditableCroisement croisement = getEditableCroisement(primarySubsetKey, croisementList.getSubsetKey(), false);
            croisement.addCroisement(primarySubsetKey, primarySubsetItem.getTicket(), croisementList, poids);
            fireSubsetCoupleChange(croisement.getSubsetCouple());
        }

        public boolean removeCroisement(SubsetItem primarySubsetItem, SubsetItem secondarySubsetItem) {
            SubsetKey primarySubsetKey = primarySubsetItem.getSubset().getSubsetKey();
            SubsetKey secondarySubsetKey = secondarySubsetItem.getSubset().getSubsetKey();
            EditableCroisement croisement = getEditableCroisement(primarySubsetKey, secondarySubsetKey, false);
            // Fires only when the croisement reports a removal, so removing a link that is absent
            // returns false without any notification.
            boolean done = croisement.removeCroisement(primarySubsetKey, primarySubsetItem.getTicket(), secondarySubsetKey, secondarySubsetItem.getTicket());
            if (done) {
                fireSubsetCoupleChange(croisement.getSubsetCouple());
            }
            return done;
        }

        private EditableCroisement getEditableCroisement(SubsetKey subsetKey1, SubsetKey subsetKey2, boolean internalAccess) {
            SubsetCouple subsetCouple = new SubsetCouple(subsetKey1, subsetKey2);
            return getEditableCroisement(subsetCouple, internalAccess);
        }

        /**
         * Three cases throw NotEditableCroisementException: no entry for the couple (such as two
         * thesauri), an entry that is not an EditableCroisement, or, when internalAccess is false,
         * one not marked as externally editable. Every caller in this class passes false, so the
         * third check always applies here.
         */
        private EditableCroisement getEditableCroisement(SubsetCouple subsetCouple, boolean internalAccess) {
            Object obj = croisementMap.get(subsetCouple);
            if (obj == null) {
                throw new NotEditableCroisementException(subsetCouple);
            }
            if (!(obj instanceof EditableCroisement)) {
                throw new NotEditableCroisementException(subsetCouple);
            }
            EditableCroisement editableCroisement = (EditableCroisement) obj;
            if ((!internalAccess) && (!editableCroisement.isExternalyEditable())) {
                throw new NotEditableCroisementException(subsetCouple);
            }
            return editableCroisement;
        }
    }


    private class BdfImplBasedefichesEditor implements BasedefichesEditor {

        /**
         * A single croisement editor, returned by every getCroisementEditor call.
         */
        BdfimplCroisementsEditor bdfimplCroisementEditor = new BdfimplCroisementsEditor();

        public Basedefiches getBasedefiches() {
            return BdfimplBasedefiches.this;
        }

        public BasedefichesMetadataEditor getBasedefichesMetadataEditor() {
            return basedefichesMetadata.getBasedefichesMetadataEditor();
        }

        @Override
        public CroisementEditor getCroisementEditor() {
            return bdfimplCroisementEditor;
        }

        public CorpusEditor createCorpus(SubsetKey corpusKey, Subset masterSubset) throws ExistingSubsetException {
            // Checks run in this order: null key, key kind, key already in use, master shape.
            // Nothing is built or registered until all of them pass.
            if (corpusKey == null) {
                throw new IllegalArgumentException("corpusKey == null");
            }
            if (!corpusKey.isCorpusSubset()) {
                throw new IllegalArgumentException("corpusKey.isCorpusKey() == false");
            }
            if (subsetMap.containsKey(corpusKey)) {
                throw new ExistingSubsetException();
            }
            // A master must be either a corpus that has no master itself or a thesaurus; any other
            // class is rejected. A slave corpus therefore cannot serve as a master, which keeps
            // master chains one level deep.
            if (masterSubset != null) {
                if (masterSubset instanceof BdfimplCorpus) {
                    if (masterSubset.getMasterSubset() != null) {
                        throw new IllegalArgumentException("masterSubset : " + masterSubset.getSubsetKey().toString() + " cannot be a slave subset");
                    }
                } else if (!(masterSubset instanceof BdfimplThesaurus)) {
                    throw new IllegalArgumentException("bad implementation of masterSubset : " + masterSubset.getClass().getName());
                }
            }
            BdfimplCorpus corpus = new BdfimplCorpus(corpusKey, BdfimplBasedefiches.this, masterSubset);
            SubsetKey masterSubsetKey = null;
            if (masterSubset != null) {
                masterSubsetKey = masterSubset.getSubsetKey();
                // The master records its new slave before the master-and-slave croisement is
                // stored for the pair.
                if (masterSubset instanceof BdfimplCorpus) {
                    ((BdfimplCorpus) masterSubset).addSlaveCorpus(corpus);
                } else {
                    ((BdfimplThesaurus) masterSubset).addSlaveCorpus(corpus);
                }
                createMasterAndSlaveCroisement(masterSubset, corpus);
            }
            SubsetKey sphereKey;
            // Pairs the new corpus with every non-sphere subset already registered: other corpora,
            // thesauri, albums and the document subset. The corpus itself is not in subsetMap yet,
            // so the loop never meets its own key.
            for (Iterator<SubsetKey> i = subsetMap.keySet().iterator(); i.hasNext(); ) {
                sphereKey = i.next();
                if (sphereKey.isSphereSubset()) {
                    continue;
                }
                // The master pair already holds its MasterAndSlaveCroisement from above and gets
                // no editable one.
                if ((masterSubsetKey != null) && masterSubsetKey.equals(sphereKey)) {
                    continue;
                }
                createEditableCroisement(corpusKey, sphereKey);
            }
            // The self pair is built separately because the loop ran before the corpus entered
            // subsetMap.
            createEditableCroisement(corpusKey, corpusKey);
            // Registration follows the croisements, so listeners fired below find every pair
            // already in place.
            subsetMap.put(corpusKey, corpus);
            addInCorpusList(corpus);
            fireSubsetChange(corpusKey);
            getListenerList().fireCorpusCreated(corpus);
            return corpus.getCorpusEditor();
        }

        public SphereEditor createSphere(SubsetKey sphereKey) throws ExistingSubsetException {
            if (sphereKey == null) {
                throw new IllegalArgumentException("sphereKey == null");
            }
            if (!sphereKey.isSphereSubset()) {
                throw new IllegalArgumentException("sphereKey.isSphereKey() == false");
            }
            if (subsetMap.containsKey(sphereKey)) {
                throw new ExistingSubsetException();
            }
            // A sphere gets no croisement at all, only registration, sorted insertion and the two
            // notifications.
            BdfimplSphere sphere = new BdfimplSphere(sphereKey, BdfimplBasedefiches.this);
            subsetMap.put(sphereKey, sphere);
            addInSphereList(sphere);
            fireSubsetChange(sphereKey);
            getListenerList().fireSphereCreated(sphere);
            return sphere.getSphereEditor();
        }

        public ThesaurusEditor createThesaurus(SubsetKey thesaurusKey, short thesaurusType) throws ExistingSubsetException {
            // The type is checked before the key, so a bad type is reported even when the key is
            // null.
            if (!ThesaurusUtils.testThesaurusType(thesaurusType)) {
                throw new IllegalArgumentException("wrong thesaurusType value");
            }
            if (thesaurusKey == null) {
                throw new IllegalArgumentException("thesaurusKey == null");
            }
            if (!thesaurusKey.isThesaurusSubset()) {
                throw new IllegalArgumentException("thesaurusKey.isThesaurusKey() == false");
            }
            if (subsetMap.containsKey(thesaurusKey)) {
                throw new ExistingSubsetException();
            }
            BdfimplThesaurus thesaurus = new BdfimplThesaurus(thesaurusKey, thesaurusType, BdfimplBasedefiches.this);
            BdfimplCorpus corpus;
            // A new thesaurus pairs only with the existing corpora; thesaurus-thesaurus and
            // thesaurus-album couples are never built.
            for (int i = 0; i < corpusList.size(); i++) {
                corpus = corpusList.get(i);
                createEditableCroisement(corpus.getSubsetKey(), thesaurusKey);
            }
            subsetMap.put(thesaurusKey, thesaurus);
            addInThesaurusList(thesaurus);
            fireSubsetChange(thesaurusKey);
            getListenerList().fireThesaurusCreated(thesaurus);
            return thesaurus.getThesaurusEditor();
        }

        public AlbumEditor createAlbum(SubsetKey albumKey) throws ExistingSubsetException {
            if (albumKey == null) {
                throw new IllegalArgumentException("albumKey == null");
            }
            if (!albumKey.isAlbumSubset()) {
                throw new IllegalArgumentException("albumKey.isAlbumKey() == false");
            }
            if (subsetMap.containsKey(albumKey)) {
                throw new ExistingSubsetException();
            }
            BdfimplAlbum album = new BdfimplAlbum(albumKey, BdfimplBasedefiches.this);
            // As a new thesaurus, a new album pairs with the existing corpora.
            for (BdfimplCorpus corpus : corpusList) {
                createEditableCroisement(corpus.getSubsetKey(), albumKey);
            }
            subsetMap.put(albumKey, album);
            addInAlbumList(album);
            fireSubsetChange(albumKey);
            getListenerList().fireAlbumCreated(album);
            return album.getAlbumEditor();
        }

        /**
         * Returns null for an unknown or null key. A key of another subset kind makes the cast
         * throw ClassCastException, and the same holds for the three editor getters below.
         */
        public CorpusEditor getCorpusEditor(SubsetKey corpusKey) {
            BdfimplCorpus corpus = (BdfimplCorpus) subsetMap.get(corpusKey);
            if (corpus == null) {
                return null;
            }
            return corpus.getCorpusEditor();
        }

        @Override
        public DocumentSubsetEditor getDocumentSubsetEditor() {
            return documentSubset.getDocumentSubsetEditor();
        }

        public SphereEditor getSphereEditor(SubsetKey sphereKey) {
            BdfimplSphere sphere = (BdfimplSphere) subsetMap.get(sphereKey);
            if (sphere == null) {
                return null;
            }
            return sphere.getSphereEditor();
        }

        public ThesaurusEditor getThesaurusEditor(SubsetKey thesaurusKey) {
            BdfimplThesaurus thesaurus = (BdfimplThesaurus) subsetMap.get(thesaurusKey);
            if (thesaurus == null) {
                return null;
            }
            return thesaurus.getThesaurusEditor();
        }

        public AlbumEditor getAlbumEditor(SubsetKey albumKey) {
            BdfimplAlbum album = (BdfimplAlbum) subsetMap.get(albumKey);
            if (album == null) {
                return null;
            }
            return album.getAlbumEditor();
        }

        /**
         * Within one thesaurus, the children of motcle move under targetMotcle. Across thesauri,
         * they move up to motcle's own parent and stay in its thesaurus. In both cases, indexation
         * and libelles then go to targetMotcle before motcle is removed, so the transfers run
         * while motcle still exists.
         */
        public void merge(Motcle motcle, Motcle targetMotcle) throws ParentRecursivityException {
            Thesaurus thesaurus1 = motcle.getThesaurus();
            Thesaurus thesaurus2 = targetMotcle.getThesaurus();
            if (thesaurus1.equals(thesaurus2)) {
                ThesaurusUtils.transfereChildren(basedefichesEditor, motcle, targetMotcle);
            } else {
                try {
                    ThesaurusUtils.transfereChildren(basedefichesEditor, motcle, motcle.getParent());
                } catch (ParentRecursivityException pre) {
                    // Only the cross-thesaurus branch turns this exception into an unchecked
                    // ImplementationException; in the same-thesaurus branch,
                    // ParentRecursivityException reaches the caller.
                    throw new ImplementationException("recursivity has been checked before in the script", pre);

                }
            }
            ThesaurusUtils.transfereIndexation(basedefichesEditor, motcle, targetMotcle);
            ThesaurusUtils.transfereLibelles(basedefichesEditor, motcle, targetMotcle);
            // Assumes motcle is an AbstractMotcle whose thesaurus is a BdfimplThesaurus.
            AbstractMotcle m = (AbstractMotcle) motcle;

            ((BdfimplThesaurus) m.getThesaurus()).getThesaurusEditor().removeMotcle(m);
        }

        public void removeSphere(Sphere sphere) throws NoRemoveableSubsetException {
            // testSphere runs first, so a null or foreign sphere fails with
            // IllegalArgumentException before removability is asked.
            BdfimplSphere sph = testSphere(sphere);
            if (!isRemoveable(sphere)) {
                throw new NoRemoveableSubsetException();
            }
            // Spheres hold no croisements, so nothing is taken out of croisementMap here.
            SubsetKey sphereKey = sph.getSubsetKey();
            sphereList.remove(sph);
            subsetMap.remove(sphereKey);
            sph.disable();
            fireSubsetChange(sphereKey);
            getListenerList().fireSphereRemoved(sphereKey);
        }

        public void removeThesaurus(Thesaurus thesaurus) throws NoRemoveableSubsetException {
            BdfimplThesaurus th = testThesaurus(thesaurus);
            // Only an empty thesaurus with a null slave array passes isRemoveable.
            if (!isRemoveable(thesaurus)) {
                throw new NoRemoveableSubsetException();
            }
            SubsetKey thesaurusKey = th.getSubsetKey();
            thesaurusList.remove(th);
            subsetMap.remove(thesaurusKey);
            th.disable();
            BdfimplCorpus corpus;
            for (int i = 0; i < corpusList.size(); i++) {
                corpus = corpusList.get(i);
                // Drops each corpus-thesaurus couple and fires a change for every one, whether or
                // not an entry was stored.
                removeCroisement(corpus.getSubsetKey(), thesaurusKey, true);
            }
            fireSubsetChange(thesaurusKey);
            getListenerList().fireThesaurusRemoved(thesaurusKey);
        }

        public void removeAlbum(Album album) throws NoRemoveableSubsetException {
            BdfimplAlbum al = testAlbum(album);
            if (!isRemoveable(album)) {
                throw new NoRemoveableSubsetException();
            }
            SubsetKey albumKey = al.getSubsetKey();
            albumList.remove(al);
            subsetMap.remove(albumKey);
            al.disable();
            // Albums are paired only with corpora, so only those couples are dropped.
            for (int i = 0; i < corpusList.size(); i++) {
                removeCroisement(corpusList.get(i).getSubsetKey(), albumKey, true);
            }
            fireSubsetChange(albumKey);
            getListenerList().fireAlbumRemoved(albumKey);
        }

        public void removeCorpus(Corpus corpus) throws NoRemoveableSubsetException {
            BdfimplCorpus c = testCorpus(corpus);
            if (!isRemoveable(corpus)) {
                throw new NoRemoveableSubsetException();
            }
            SubsetKey corpusKey = c.getSubsetKey();
            Subset masterSubset = c.getMasterSubset();
            // Unlinks the corpus from its master first; a master of any other class raises
            // SwitchException.
            if (masterSubset != null) {
                if (masterSubset instanceof BdfimplCorpus) {
                    ((BdfimplCorpus) masterSubset).removeSlaveCorpus(c);
                } else if (masterSubset instanceof BdfimplThesaurus) {
                    ((BdfimplThesaurus) masterSubset).removeSlaveCorpus(c);
                } else {
                    throw new SwitchException("masterSubset class = " + masterSubset.getClass().getName());
                }
            }
            corpusList.remove(c);
            subsetMap.remove(corpusKey);
            c.disable();
            // c is already out of corpusList, so this loop reaches only the other corpora. The
            // couple with the master is removed without a couple change; listeners receive
            // masterSubset through fireCorpusRemoved instead.
            for (int i = 0; i < corpusList.size(); i++) {
                BdfimplCorpus test = corpusList.get(i);
                boolean fire = (!testMasterSubset(test, masterSubset));
                removeCroisement(test.getSubsetKey(), corpusKey, fire);
            }
            for (int i = 0; i < thesaurusList.size(); i++) {
                BdfimplThesaurus test = thesaurusList.get(i);
                boolean fire = (!testMasterSubset(test, masterSubset));
                removeCroisement(test.getSubsetKey(), corpusKey, fire);
            }
            // The document subset couple is dropped and fired last. After it, subset and chrono
            // changes are reported for the corpus key, and then the public listeners are told.
            removeCroisement(corpusKey, SubsetKey.DOCUMENT_SUBSET, true);
            fireSubsetChange(corpusKey);
            fireChronoChange(corpusKey);
            getListenerList().fireCorpusRemoved(corpusKey, masterSubset);
        }
    }

}
