/*
 * Holds the keywords (motcles) of one thesaurus in the inherited index and int-key map, so each
 * motcle can be found by its numeric id or by its ticket. The ticket is the slot index returned
 * when the motcle is stored. Alongside that map the class keeps a list of top-level motcles and
 * some lookup maps: idalpha to motcle for type 2, and libelle text to a list of motcles. The
 * libelle maps are shared across languages for type 3 and kept per language otherwise. Changes go
 * through the inner editor, which validates the motcle, updates the motcle and every affected map
 * together, then calls fireThesaurusChange so the owning base is notified.
 */
package fr.belradex.bdfimpl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.thesaurus.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.Motcle;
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
import net.ixsavex.util.text.collation.map.SearchResultItem;
import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

public class BdfimplThesaurus extends AbstractIndexAndIntKeyMap implements Thesaurus {

    /**
     * Next id handed out when createMotcle receives a negative id; it always stays above every id
     * created so far.
     */
    private int availableIdths = 1;
    private SubsetKey thesaurusKey;
    BdfimplBasedefiches basedefiches;
    short thesaurusType;
    BdfimplThesaurusMetadata thesaurusMetadata;
    BdfimplThesaurusEditor thesaurusEditor = new BdfimplThesaurusEditor();
    /**
     * Top-level motcles in display order; each entry's child index equals its position here.
     * Callers see it only through unmodifiableFirstLevel, a live read-only view.
     */
    ArrayList firstLevel = new ArrayList();
    private List unmodifiableFirstLevel = Collections.unmodifiableList(firstLevel);
    private SortedCollatedKeyMap idalphaMap;
    /**
     * Used only by type 3: one map for all languages.
     */
    private SortedCollatedKeyMap babelienMap;
    /**
     * Maps a language integer to its SortedCollatedKeyMap, each built on first use by
     * getLibelleMap; null for type 3.
     */
    private IntHashMap libelleMaps;
    /**
     * Corpora attached to this thesaurus. It is null when there are none, and it is replaced
     * rather than modified by BdfimplUtils.
     */
    private BdfimplCorpus[] slaveSubsetArray = null;

    public BdfimplThesaurus(SubsetKey thesaurusKey, short thesaurusType, BdfimplBasedefiches basedefiches) {
        this.thesaurusKey = thesaurusKey;
        this.basedefiches = basedefiches;
        this.thesaurusType = thesaurusType;
        // type 2: thesaurus with idalpha
        if (thesaurusType == 2) {
            idalphaMap = new SortedCollatedKeyMap(Locale.ENGLISH);
        }
        // type 3: babelien thesaurus
        if (thesaurusType == 3) {
            babelienMap = new SortedCollatedKeyMap(Locale.FRENCH);
        } else {
            libelleMaps = new IntHashMap();
        }
        // Created last because the BdfimplThesaurusMetadata constructor reads thesaurusType from
        // this object.
        thesaurusMetadata = new BdfimplThesaurusMetadata(this);
    }

    public ThesaurusMetadata getThesaurusMetadata() {
        return thesaurusMetadata;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public SubsetKey getSubsetKey() {
        return thesaurusKey;
    }

    public SubsetItem getSubsetItemById(int idsubset) {
        return (SubsetItem) getValueByKey(idsubset);
    }

    public int getTicketLength() {
        return length();
    }

    /**
     * A ticket is the slot index given by putFromKey when the motcle was stored, not its idths
     * key.
     */
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }

    public List getFirstLevel() {
        return unmodifiableFirstLevel;
    }

    public Motcle getMotcleByIdalpha(String idalpha) {
        if (idalphaMap == null) {
            throw new UnsupportedOperationException("thesarus has no idalpha");
        }
        return (Motcle) idalphaMap.getValue(idalpha);
    }

    /**
     * Returns the first motcle stored under this exact libelle, or null if there is none. For type
     * 3 the language argument has no effect because getLibelleMap returns the shared map.
     */
    public Motcle getMotcleByLibelle(String libelle, int langInteger) {
        SortedCollatedKeyMap map = getLibelleMap(langInteger);
        List liste = (List) map.getValue(libelle);
        if (liste == null) {
            return null;
        }
        return (Motcle) liste.get(0);
    }

    public Set getMotcleSetByIdalpha(String idalpha, int condition) {
        if (idalphaMap == null) {
            throw new UnsupportedOperationException("thesarus has no idalpha");
        }
        HashSet set = new HashSet();
        List list = idalphaMap.search(idalpha, condition);
        for (int i = 0; i < list.size(); i++) {
            set.add(((SearchResultItem) list.get(i)).getValue());
        }
        return set;
    }

    /**
     * Libelle map values are lists, so each hit adds all its motcles; the set collapses a motcle
     * reached through several matching keys.
     */
    public Set getMotcleSetByLibelle(String mask, int condition, int langInteger) {
        SortedCollatedKeyMap map = getLibelleMap(langInteger);
        HashSet set = new HashSet();
        List list = map.search(mask, condition);
        for (int i = 0; i < list.size(); i++) {
            set.addAll((List) ((SearchResultItem) list.get(i)).getValue());
        }
        return set;
    }

    public Subset getMasterSubset() {
        return null;
    }

    public Subset[] getSlaveSubsetArray() {
        // Returns a copy so callers cannot alter slaveSubsetArray; null when no corpus is
        // attached.
        return BdfimplUtils.copy(slaveSubsetArray);
    }

    protected void addSlaveCorpus(BdfimplCorpus bdfimplCorpus) {
        slaveSubsetArray = BdfimplUtils.addSlaveCorpus(slaveSubsetArray, bdfimplCorpus);
    }

    protected void removeSlaveCorpus(BdfimplCorpus bdfimplCorpus) {
        slaveSubsetArray = BdfimplUtils.removeSlaveCorpus(slaveSubsetArray, bdfimplCorpus);
    }

    protected void fireThesaurusChange() {
        basedefiches.fireSubsetChange(thesaurusKey);
    }

    protected ThesaurusEditor getThesaurusEditor() {
        return thesaurusEditor;
    }

    protected void disable() {
        thesaurusMetadata.disable();
    }

    /**
     * Each method checks its motcle with testMotcle and keeps the motcle and the thesaurus maps in
     * step. The methods returning a boolean call fireThesaurusChange only when they return true,
     * while setCommentaire always calls it.
     */
    class BdfimplThesaurusEditor implements ThesaurusEditor {

        public Motcle createMotcle(int idths, String idalpha) throws ExistingIdException, ParseException {
            // A negative idths asks for the next free id, while an explicit one must not already
            // be a key.
            if (idths < 0) {
                idths = availableIdths;
            } else {
                int current = getIndexByKey(idths);
                if (current != -1) {
                    throw new ExistingIdException();
                }
            }
            if (idalphaMap != null) {
                ThesaurusUtils.testIdalpha(idalpha);
                if (idalphaMap.getValue(idalpha) != null) {
                    throw new ExistingIdException();
                }
            } else {
                // Thesauri without idalphaMap discard any idalpha given.
                idalpha = null;
            }
            AbstractMotcle motcle = null;
            // Type 3 creates babelien motcles, and every other type creates multi-language ones.
            if (thesaurusType == 3) {
                motcle = new BabelienMotcle(BdfimplThesaurus.this, idths);
            } else {
                motcle = new MultiMotcle(BdfimplThesaurus.this, idths);
            }
            if (idalpha != null) {
                motcle.setIdalpha(idalpha);
                idalphaMap.putValue(idalpha, motcle);
            }
            // putFromKey returns the slot index, which the motcle keeps as its ticket.
            motcle.setTicket(putFromKey(idths, motcle));
            // Example: with availableIdths at 1, createMotcle(-1, ...) uses id 1 and leaves 2. A
            // later createMotcle(10, ...) leaves 11, so a later automatic id is always above every
            // earlier one.
            availableIdths = Math.max(availableIdths, idths) + 1;
            // A new motcle always starts at the end of the top level.
            addInFirstLevel(motcle);
            fireThesaurusChange();
            return motcle;
        }

        public Thesaurus getThesaurus() {
            return BdfimplThesaurus.this;
        }

        public ThesaurusMetadataEditor getThesaurusMetadataEditor() {
            return thesaurusMetadata.getThesaurusMetadataEditor();
        }

        /**
         * Returns false and changes nothing when basedefiches.isRemoveable rejects the motcle.
         */
        public boolean removeMotcle(Motcle motcle) {
            AbstractMotcle am = testMotcle(motcle);
            if (!basedefiches.isRemoveable(am)) {
                return false;
            }
            // The order is: detach from the tree, drop every index entry, then free the ticket
            // slot through the inherited disable(int).
            am.removeFromParent();
            if (idalphaMap != null) {
                idalphaMap.removeValue(am.getIdalpha());
            }
            List libelleList = am.getLibelleList();
            Iterator it = libelleList.iterator();
            while (it.hasNext()) {
                Libelle libelle = (Libelle) it.next();
                // Each libelle is removed from the map of its own language, or from the shared map
                // for type 3.
                SortedCollatedKeyMap map = getLibelleMap(libelle.getLangInteger());
                remove(map, libelle.getLibelleString(), am);
            }
            disable(am.getTicket());
            fireThesaurusChange();
            return true;
        }

        public boolean setChildIndex(Motcle motcle, int index) {
            AbstractMotcle am = testMotcle(motcle);
            boolean done = am.changeIndex(index);
            if (done) {
                fireThesaurusChange();
            }
            return done;
        }

        public void setCommentaire(Motcle motcle, FicheBlockList ficheBlockList, int langInteger) {
            AbstractMotcle am = testMotcle(motcle);
            am.setCommentaire(ficheBlockList, langInteger);
            fireThesaurusChange();
        }

        public boolean setIdalpha(Motcle motcle, String newIdalpha) throws ExistingIdException, ParseException {
            if (idalphaMap == null) {
                throw new UnsupportedOperationException("this is not a thesaurus with idalpha");
            }
            ThesaurusUtils.testIdalpha(newIdalpha);
            AbstractMotcle am = testMotcle(motcle);
            // The same motcle already holding newIdalpha is allowed; am.setIdalpha then decides
            // whether anything changed.
            Object obj = idalphaMap.getValue(newIdalpha);
            if ((obj != null) && (!obj.equals(am))) {
                throw new ExistingIdException();
            }
            String oldIdalpha = am.getIdalpha();
            boolean done = am.setIdalpha(newIdalpha);
            if (done) {
                // Map keys move only after the motcle has accepted the new value.
                idalphaMap.removeValue(oldIdalpha);
                idalphaMap.putValue(newIdalpha, motcle);
                fireThesaurusChange();
            }
            return done;
        }

        public boolean setLibelle(Motcle motcle, String nvlibelle, int langInteger, boolean isVo) {
            AbstractMotcle am = testMotcle(motcle);
            // Text that is empty after cleaning becomes null, which is passed on as the new
            // libelle for that language.
            nvlibelle = StringUtils.cleanString(nvlibelle);
            if ((nvlibelle != null) && (nvlibelle.length() == 0)) {
                nvlibelle = null;
            }
            // Read before setLibelle so that the old map key can still be removed afterwards.
            String oldLibelle = am.getLibelleString(langInteger, false);
            boolean done = am.setLibelle(nvlibelle, langInteger, isVo);
            if (done) {
                SortedCollatedKeyMap map = getLibelleMap(langInteger);
                if (oldLibelle != null) {
                    remove(map, oldLibelle, am);
                }
                if (nvlibelle != null) {
                    add(map, nvlibelle, am);
                }
                fireThesaurusChange();
            }
            return done;
        }

        public boolean setParent(Motcle motcle, Motcle parentMotcle) throws ParentRecursivityException {
            AbstractMotcle am = testMotcle(motcle);
            boolean done = false;
            if (parentMotcle == null) {
                done = am.setParent(null);
            } else {
                AbstractMotcle amparent = testMotcle(parentMotcle);
                if (am.equals(amparent)) {
                    throw new IllegalArgumentException("motcle and parentMotcle are the same");
                }
                // Refuses a parent that already sits below motcle, since accepting it would create
                // a cycle.
                if (ThesaurusUtils.isDescendant(amparent, am)) {
                    throw new ParentRecursivityException(am, amparent);
                }
                done = am.setParent(amparent);

            }
            if (done) {
                fireThesaurusChange();
            }
            return done;
        }
    }

    /**
     * Removes the entry at index and decrements the child index of each later entry. Example:
     * removing 0 from [a, b, c] leaves [b, c] with indexes 0 and 1.
     */
    void removeFromFirstLevel(int index) {
        firstLevel.remove(index);
        for (int i = index; i < firstLevel.size(); i++) {
            AbstractMotcle child = (AbstractMotcle) firstLevel.get(i);
            child.decreaseIndex();
        }
    }

    /**
     * Appends the motcle and records its position, so the child index stays equal to its place in
     * the list.
     */
    void addInFirstLevel(AbstractMotcle motcle) {
        int size = firstLevel.size();
        firstLevel.add(motcle);
        motcle.setChildIndex(size);
    }

    /**
     * Accepts only an AbstractMotcle whose thesaurus is this instance; a failed cast is turned
     * into the same IllegalArgumentException.
     */
    private AbstractMotcle testMotcle(Motcle motcle) {
        if (motcle == null) {
            throw new IllegalArgumentException("motcle argument cannot be null");
        }
        try {
            AbstractMotcle am = (AbstractMotcle) motcle;
            if (am.getThesaurus() != this) {
                throw new IllegalArgumentException("motcle argument does not come from this thesaurus");
            }
            return am;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("motcle argument does not come from this thesaurus");
        }
    }

    /**
     * Removes obj from the list under lib. A single-entry list must hold obj, and its key is then
     * dropped; otherwise an IllegalStateException reports the mismatch. Longer lists simply lose
     * obj.
     */
    private void remove(SortedCollatedKeyMap map, String lib, Object obj) {
        List liste = (List) map.getValue(lib);
        if (liste.size() == 1) {
            if (liste.get(0).equals(obj)) {
                map.removeValue(lib);
            } else {
                throw new IllegalStateException(obj.toString() + " does not match " + liste.get(0));
            }
        } else {
            liste.remove(obj);
        }
    }

    /**
     * Stores a single motcle as an immutable singletonList and switches to an ArrayList when a
     * second one arrives, because a singletonList cannot grow. Example: a then b under the same
     * text gives [a, b], and a third motcle is appended in place.
     */
    private void add(SortedCollatedKeyMap map, String lib, Object obj) {
        List liste = (List) map.getValue(lib);
        if (liste == null) {
            map.putValue(lib, Collections.singletonList(obj));
        } else {
            if (liste.size() == 1) {
                List newList = new ArrayList();
                newList.add(liste.get(0));
                newList.add(obj);
                map.putValue(lib, newList);
            } else {
                liste.add(obj);
            }
        }
    }

    /**
     * Type 3 returns babelienMap whatever the language.
     */
    private SortedCollatedKeyMap getLibelleMap(int langInteger) {
        if (babelienMap != null) {
            return babelienMap;
        }
        SortedCollatedKeyMap map = (SortedCollatedKeyMap) libelleMaps.get(langInteger);
        if (map == null) {
            map = new SortedCollatedKeyMap(langInteger);
            libelleMaps.put(langInteger, map);
        }
        return map;
    }

}
