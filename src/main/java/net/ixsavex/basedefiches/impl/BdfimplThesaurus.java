/*
 * Keeps a thesaurus of Motcle entries in the int-keyed, index-based map inherited from
 * AbstractIndexAndIntKeyMap, and all changes go through the inner BdfimplThesaurusEditor. Each
 * edit first checks its Motcle with testMotcle and updates the motcle. It then keeps the side
 * indexes in step: the idalpha map (type 2 only), the label maps, and the firstLevel list of root
 * entries. The label maps are one shared collated map for type 3 and one map per language integer
 * otherwise. Every successful edit ends with fireThesaurusChange, which reports this subset key to
 * the owning Basedefiches, and FistLevelMotcleList exposes firstLevel through the MotcleList
 * interface.
 */
package net.ixsavex.basedefiches.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.collections.AbstractIndexAndIntKeyMap;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.collation.map.SearchResultUnitList;
import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

/**
 * Each motcle is stored under its idths as key, and the index returned on insertion is its ticket;
 * size() counts only enabled indexes while getTicketLength() reports length().
 */
public class BdfimplThesaurus extends AbstractIndexAndIntKeyMap implements Thesaurus {

    /**
     * Null while no corpus is attached; BdfimplUtils builds a replacement array on each add or
     * remove.
     */
    private BdfimplCorpus[] slaveSubsetArray = null;
    private FistLevelMotcleList fistLevelMotcleList = new FistLevelMotcleList();
    /**
     * Next idths handed out when createMotcle gets a negative idths; kept greater than every idths
     * stored so far.
     */
    private int availableIdths = 1;
    private SubsetKey thesaurusKey;
    BdfimplBasedefiches basedefiches;
    short thesaurusType;
    BdfimplThesaurusMetadata thesaurusMetadata;
    BdfimplThesaurusEditor thesaurusEditor = new BdfimplThesaurusEditor();
    /**
     * Root motcles in order; each one's child index equals its position here, kept so by
     * addInFirstLevel and removeFromFirstLevel.
     */
    List<AbstractMotcle> firstLevel = new ArrayList<AbstractMotcle>();
    /**
     * Exists only for thesaurus type 2; the methods that need it throw
     * UnsupportedOperationException when it is null.
     */
    private SortedCollatedKeyMap idalphaMap;
    /**
     * Exists only for type 3, where this one map holds the labels of every language.
     */
    private SortedCollatedKeyMap babelienMap;
    /**
     * Created for every type except 3; maps a language integer to its own label map, filled lazily
     * by getLibelleMap.
     */
    private IntHashMap libelleMaps;


    public BdfimplThesaurus(SubsetKey thesaurusKey, short thesaurusType, BdfimplBasedefiches basedefiches) {
        this.thesaurusKey = thesaurusKey;
        this.basedefiches = basedefiches;
        this.thesaurusType = thesaurusType;
        if (thesaurusType == 2) {
            idalphaMap = new SortedCollatedKeyMap(Locale.ENGLISH);
        }
        // This test is separate from the type 2 test above, so type 2 also reaches the else branch
        // and gets per-language label maps as well as idalpha.
        if (thesaurusType == 3) {
            babelienMap = new SortedCollatedKeyMap(Locale.FRENCH);
        } else {
            libelleMaps = new IntHashMap();
        }
        // Built last because the metadata constructor reads thesaurusType from this instance.
        this.thesaurusMetadata = new BdfimplThesaurusMetadata(this);
    }


    @Override
    public ThesaurusMetadata getThesaurusMetadata() {
        return thesaurusMetadata;
    }


    @Override
    public SubsetKey getSubsetKey() {
        return thesaurusKey;
    }


    @Override
    public SubsetItem getSubsetItemById(int ithes) {
        // Looks up by idths key, unlike getSubsetItemByTicket, which goes by storage index.
        return (SubsetItem) getValueByKey(ithes);
    }


    @Override
    public int getTicketLength() {
        return length();
    }


    @Override
    public int size() {
        return getEnabledIndexCount();
    }


    @Override
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }


    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }


    @Override
    public MotcleList getFirstLevelList() {
        return fistLevelMotcleList;
    }


    @Override
    public Motcle getMotcleByIdths(int idths) {
        return (Motcle) getValueByKey(idths);
    }


    @Override
    public Motcle getMotcleByIdalpha(String idalpha) {
        if (idalphaMap == null) {
            throw new UnsupportedOperationException("thesarus has no idalpha");
        }
        return (Motcle) idalphaMap.getValue(idalpha);
    }


    @Override
    public Motcle getMotcleByLibelle(String libelle, int langInteger) {
        // Label map values are lists because several motcles may share a label, and the first one
        // stored is returned. For type 3, langInteger makes no difference because one map serves
        // all languages.
        List motcles = (List) getLibelleMap(langInteger).getValue(libelle);
        if (motcles == null) {
            return null;
        } else {
            return (Motcle) motcles.get(0);
        }
    }


    @Override
    public Set<Motcle> getMotcleSetByIdalpha(String prefix, int searchMode) {
        if (idalphaMap == null) {
            throw new UnsupportedOperationException("thesarus has no idalpha");
        }
        Set motcleSet = new HashSet<Motcle>();
        // Idalpha map values are the motcles themselves, so each search unit yields one motcle.
        SearchResultUnitList resultList = idalphaMap.search(prefix, searchMode, null);
        int unitcount = resultList.getSearchResultUnitCount();
        for (int i = 0; i < unitcount; i++) {
            Motcle motcle = (Motcle) resultList.getSearchResultUnit(i).getValue();
            motcleSet.add(motcle);
        }
        return motcleSet;
    }


    @Override
    public Set<Motcle> getMotcleSetByLibelle(String prefix, int searchMode, int langInteger) {
        SortedCollatedKeyMap labelMap = getLibelleMap(langInteger);
        Set motcleSet = new HashSet<Motcle>();
        // Each matching key holds a list of motcles; the set drops a motcle reached through more
        // than one key, as can happen in the shared type 3 map.
        SearchResultUnitList resultList = labelMap.search(prefix, searchMode, null);
        int unitcount = resultList.getSearchResultUnitCount();
        for (int i = 0; i < unitcount; i++) {
            List<Motcle> motcleList = (List<Motcle>) resultList.getSearchResultUnit(i).getValue();
            motcleSet.addAll(motcleList);
        }
        return motcleSet;
    }


    @Override
    public Subset getMasterSubset() {
        // A thesaurus has no master; corpora attach to it as slaves instead.
        return null;
    }


    @Override
    public Subset[] getSlaveSubsetArray() {
        // Returns a fresh Subset[] copy, or null when no corpus is attached.
        return BdfimplUtils.copy(slaveSubsetArray);
    }


    protected void addSlaveCorpus(BdfimplCorpus corpus) {
        slaveSubsetArray = BdfimplUtils.addSlaveCorpus(slaveSubsetArray, corpus);
    }


    protected void removeSlaveCorpus(BdfimplCorpus corpus) {
        slaveSubsetArray = BdfimplUtils.removeSlaveCorpus(slaveSubsetArray, corpus);
    }


    protected void fireThesaurusChange() {
        // Every edit sends its change notification through here, tagged with this thesaurus's key.
        basedefiches.fireSubsetChange(thesaurusKey);
    }


    protected ThesaurusEditor getThesaurusEditor() {
        return thesaurusEditor;
    }


    protected void disable() {
        // Only clears the metadata intitules; motcles and the index map stay in place.
        thesaurusMetadata.disable();
    }


    /**
     * Removes a root by position and calls decreaseIndex on every later root so position and child
     * index stay aligned; e.g. removing index 1 from [a, b, c] leaves [a, c] and touches c only.
     */
    void removeFromFirstLevel(int indexToRemove) {
        firstLevel.remove(indexToRemove);
        for (int i = indexToRemove; i < firstLevel.size(); i++) {
            AbstractMotcle motcle = firstLevel.get(i);
            motcle.decreaseIndex();
        }
    }


    void addInFirstLevel(AbstractMotcle motcle) {
        // Appends at the end, so the new root's child index is the previous size.
        int newIndex = firstLevel.size();
        firstLevel.add(motcle);
        motcle.setChildIndex(newIndex);
    }


    /**
     * Accepts only AbstractMotcle instances owned by this thesaurus; a ClassCastException from
     * another implementation becomes the same IllegalArgumentException as a wrong owner.
     */
    private AbstractMotcle testMotcle(Motcle motcle) {
        if (motcle == null) {
            throw new IllegalArgumentException("motcle argument cannot be null");
        }
        try {
            AbstractMotcle thesImplMotcle = (AbstractMotcle) motcle;
            if (thesImplMotcle.getThesaurus() != this) {
                throw new IllegalArgumentException("motcle argument does not come from this thesaurus");
            }
            return thesImplMotcle;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("motcle argument does not come from this thesaurus");
        }
    }


    /**
     * The key must already be present. A single-entry list must hold exactly this motcle, and then
     * the whole key is dropped; a longer list loses just this motcle in place.
     */
    private void remove(SortedCollatedKeyMap map, String cleanLibelle, Object motcle) {
        List motcles = (List) map.getValue(cleanLibelle);
        if (motcles.size() == 1) {
            if (!motcles.get(0).equals(motcle)) {
                throw new IllegalStateException(motcle.toString() + " does not match " + motcles.get(0));
            }
            map.removeValue(cleanLibelle);
        } else {
            motcles.remove(motcle);
        }
    }


    /**
     * Grows the value list in three stages. A missing key stores an immutable singletonList; a
     * second motcle replaces it with a mutable ArrayList of both; later motcles are appended in
     * place.
     */
    private void add(SortedCollatedKeyMap map, String cleanLibelle, Motcle motcle) {
        List motcles = (List) map.getValue(cleanLibelle);
        if (motcles == null) {
            map.putValue(cleanLibelle, Collections.singletonList(motcle));
        } else {
            if (motcles.size() == 1) {
                List newList = new ArrayList();
                newList.add(motcles.get(0));
                newList.add(motcle);
                map.putValue(cleanLibelle, newList);
            } else {
                motcles.add(motcle);
            }
        }
    }


    /**
     * Type 3 returns the single French-collated map whatever the language; other types create a
     * map collated for langInteger on first use and reuse it afterwards.
     */
    private SortedCollatedKeyMap getLibelleMap(int langInteger) {
        if (babelienMap != null) {
            return babelienMap;
        }
        SortedCollatedKeyMap labelMap = (SortedCollatedKeyMap) libelleMaps.get(langInteger);
        if (labelMap == null) {
            labelMap = new SortedCollatedKeyMap(langInteger);
            libelleMaps.put(langInteger, labelMap);
        }
        return labelMap;
    }


    /**
     * Performs every mutation of the enclosing thesaurus; its boolean-returning methods fire a
     * change only when they return true.
     */
    class BdfimplThesaurusEditor implements ThesaurusEditor {

        BdfimplThesaurusEditor() {
        }

        @Override
        public Motcle createMotcle(int idths, String idalpha) throws ExistingIdException, ParseException {
            // A negative idths asks for the next free one; an explicit idths must not already be a
            // key.
            if (idths < 0) {
                idths = availableIdths;
            } else {
                if (getIndexByKey(idths) != -1) {
                    throw new ExistingIdException();
                }
            }
            // Only type 2 keeps idalpha, which is checked and must be unused; other types discard
            // any idalpha passed in.
            if (idalphaMap != null) {
                ThesaurusUtils.testIdalpha(idalpha);
                if (idalphaMap.getValue(idalpha) != null) {
                    throw new ExistingIdException();
                }
            } else {
                idalpha = null;
            }
            AbstractMotcle motcle;
            // Type 3 motcles are BabelienMotcle, all others MultiMotcle.
            if (thesaurusType == 3) {
                motcle = new BabelienMotcle(BdfimplThesaurus.this, idths);
            } else {
                motcle = new MultiMotcle(BdfimplThesaurus.this, idths);
            }
            if (idalpha != null) {
                motcle.setIdalpha(idalpha);
                idalphaMap.putValue(idalpha, motcle);
            }
            // putFromKey returns the storage index, which becomes the motcle's ticket.
            motcle.setTicket(putFromKey(idths, motcle));
            // Example: with availableIdths at 1, an automatic create uses 1 and moves it to 2. An
            // explicit 10 then moves it to 11, and a later explicit 5 moves it to 12, so it stays
            // above every used idths.
            availableIdths = Math.max(availableIdths, idths) + 1;
            // New motcles start at the root level.
            addInFirstLevel(motcle);
            fireThesaurusChange();
            return motcle;
        }


        @Override
        public Thesaurus getThesaurus() {
            return BdfimplThesaurus.this;
        }


        @Override
        public ThesaurusMetadataEditor getThesaurusMetadataEditor() {
            return thesaurusMetadata.getThesaurusMetadataEditor();
        }


        @Override
        public boolean removeMotcle(Motcle motcle) {
            AbstractMotcle thesImplMotcle = testMotcle(motcle);
            // Basedefiches decides whether the motcle may go; if not, nothing is touched and false
            // is returned.
            if (!basedefiches.isRemoveable(thesImplMotcle)) {
                return false;
            }
            // Detached from its parent before its map entries are cleared.
            thesImplMotcle.removeFromParent();
            if (idalphaMap != null) {
                idalphaMap.removeValue(thesImplMotcle.getIdalpha());
            }
            // Each stored label is removed from the map of its own language, keyed by the same
            // string setLibelle put there.
            int libelleCount = thesImplMotcle.getLibelleCount();
            for (int i = 0; i < libelleCount; i++) {
                Libelle libelleObj = thesImplMotcle.getLibelleByIndex(i);
                SortedCollatedKeyMap labelMap = getLibelleMap(libelleObj.getLangInteger());
                remove(labelMap, libelleObj.getLibelleString(), thesImplMotcle);
            }
            // This is the inherited disable(int) of the index map, called with the ticket, not the
            // no-argument disable of the thesaurus.
            disable(thesImplMotcle.getTicket());
            fireThesaurusChange();
            return true;
        }


        @Override
        public boolean setChildIndex(Motcle motcle, int childIndex) {
            AbstractMotcle thesImplMotcle = testMotcle(motcle);
            // Fires only when changeIndex reports a change.
            boolean done = thesImplMotcle.changeIndex(childIndex);
            if (done) {
                fireThesaurusChange();
            }
            return done;
        }


        @Override
        public boolean setIdalpha(Motcle motcle, String idalpha) throws ExistingIdException, ParseException {
            if (idalphaMap == null) {
                throw new UnsupportedOperationException("this is not a thesaurus with idalpha");
            }
            ThesaurusUtils.testIdalpha(idalpha);
            AbstractMotcle thesImplMotcle = testMotcle(motcle);
            // The motcle may keep its own idalpha; only another motcle already holding it raises
            // ExistingIdException.
            Object mapMotcle = idalphaMap.getValue(idalpha);
            if (mapMotcle != null) {
                if (!mapMotcle.equals(thesImplMotcle)) {
                    throw new ExistingIdException();
                }
            }
            String oldIdalpha = thesImplMotcle.getIdalpha();
            // The map is updated only when the motcle accepts the new value: the old key is
            // removed and the new one points at this motcle.
            boolean done = thesImplMotcle.setIdalpha(idalpha);
            if (done) {
                idalphaMap.removeValue(oldIdalpha);
                idalphaMap.putValue(idalpha, motcle);
                fireThesaurusChange();
            }
            return done;
        }


        @Override
        public boolean setLibelle(Motcle motcle, String label, int langInteger) {
            AbstractMotcle thesImplMotcle = testMotcle(motcle);
            // A label that cleans down to an empty string is handled as null, so no new map entry
            // is added and the old one goes if setLibelle reports a change.
            String cleanLabel = StringUtils.cleanString(label);
            if ((cleanLabel != null) && (cleanLabel.length() == 0)) {
                cleanLabel = null;
            }
            // Read before setLibelle so the old key can still be found and removed from the label
            // map.
            String currentLabel = thesImplMotcle.getLibelleString(langInteger, false);
            boolean done = thesImplMotcle.setLibelle(cleanLabel, langInteger);
            if (done) {
                SortedCollatedKeyMap labelMap = getLibelleMap(langInteger);
                if (currentLabel != null) {
                    remove(labelMap, currentLabel, thesImplMotcle);
                }
                if (cleanLabel != null) {
                    add(labelMap, cleanLabel, thesImplMotcle);
                }
                fireThesaurusChange();
            }
            return done;
        }


        @Override
        public boolean setCommentaire(Motcle motcle, int langInteger, FicheBlockList ficheBlockList) {
            boolean done = testMotcle(motcle).setCommentaire(langInteger, ficheBlockList);
            if (done) {
                fireThesaurusChange();
            }
            return done;
        }

        @Override
        public boolean setParent(Motcle motcle, Motcle parentMotcle) throws ParentRecursivityException {
            AbstractMotcle thesImplMotcle = testMotcle(motcle);
            boolean done = false;
            if (parentMotcle == null) {
                done = thesImplMotcle.setParent(null);
            } else {
                AbstractMotcle thesImplParentMotcle = testMotcle(parentMotcle);
                // Both checks run before setParent, so a refused move leaves the tree untouched.
                if (thesImplMotcle.equals(thesImplParentMotcle)) {
                    throw new IllegalArgumentException("motcle and parentMotcle are the same");
                }
                if (ThesaurusUtils.isDescendant(thesImplParentMotcle, thesImplMotcle)) {
                    throw new ParentRecursivityException(thesImplMotcle, thesImplParentMotcle);
                }
                done = thesImplMotcle.setParent(thesImplParentMotcle);
            }
            if (done) {
                fireThesaurusChange();
            }
            return done;
        }

    }


    /**
     * Live view: count and lookup read firstLevel directly, so later edits show up, and getMotcle
     * throws for an index outside the list.
     */
    private class FistLevelMotcleList implements MotcleList {

        public FistLevelMotcleList() {
        }


        @Override
        public Thesaurus getThesaurus() {
            return BdfimplThesaurus.this;
        }


        @Override
        public int getMotcleCount() {
            return firstLevel.size();
        }


        @Override
        public Motcle getMotcle(int index) {
            return firstLevel.get(index);
        }

    }

}
