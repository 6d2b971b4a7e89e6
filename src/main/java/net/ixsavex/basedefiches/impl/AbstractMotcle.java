/*
 * Keeps a thesaurus word in its tree. Each motcle points to its parent, which is null on the first
 * level, and holds a childIndex equal to its position in its parent's children list or in the
 * thesaurus firstLevel list. setParent, removeFromParent, changeIndex and removeChild change those
 * lists and renumber childIndex so the two stay in step. Commentaires are kept per language in a
 * map, while libelle storage is left to subclasses through putLibelle, removeLibelle and the
 * getLibelleBy methods that getLibelleList walks.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.MutableLibelle;


/**
 * Motcle of BdfimplThesaurus: place in the tree (parent, children, child index) and ids; the
 * libelles are kept by the subclasses.
 */
abstract class AbstractMotcle implements Motcle {

    private BdfimplThesaurus thesaurus;
    private int idths;
    private String idalpha;
    private int ticket;
    /**
     * This is the position in the sibling list. It must match the real index there, because
     * removeFromParent and changeIndex use it to remove this motcle.
     */
    private int childIndex;
    private AbstractMotcle parent;
    private List<AbstractMotcle> children = new ArrayList<AbstractMotcle>();
    /**
     * This is a live read-only view over children, so it shows later moves without being rebuilt.
     */
    private ChildList childList = new ChildList();
    private Map<Integer, FicheBlockList> commentaireMap = new HashMap<Integer, FicheBlockList>();

    AbstractMotcle(BdfimplThesaurus thesaurus, int idths) {
        this.thesaurus = thesaurus;
        this.idths = idths;
    }

    /**
     * Replaces (or adds) the libelle of its language; false if the same text was there.
     */
    abstract boolean putLibelle(Libelle libelle);

    abstract boolean removeLibelle(int langInteger);

    @Override
    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    @Override
    public Subset getSubset() {
        return thesaurus;
    }

    @Override
    public int getTicket() {
        return ticket;
    }

    @Override
    public int getIdsubset() {
        return idths;
    }

    @Override
    public int getIdths() {
        return idths;
    }

    @Override
    public String getIdalpha() {
        return idalpha;
    }

    @Override
    public Motcle getParent() {
        return parent;
    }

    @Override
    public MotcleList getChildList() {
        return childList;
    }

    @Override
    public int getChildIndex() {
        return childIndex;
    }

    @Override
    public int getLevel() {
        // A first-level motcle is level 1. In a chain root, child, grandchild, the grandchild
        // counts two parents and gets 3.
        int level = 1;
        AbstractMotcle current = parent;
        while (current != null) {
            level++;
            current = current.parent;
        }
        return level;
    }

    @Override
    public FicheBlockList getCommentaire(int langInteger) {
        return commentaireMap.get(langInteger);
    }

    /**
     * A null or empty list removes the commentaire of the language.
     */
    boolean setCommentaire(int langInteger, FicheBlockList ficheBlockList) {
        // Returns true on any put of a non-empty list, even one equal to the stored list. A
        // removal returns true only if a list was there.
        if ((ficheBlockList == null) || (ficheBlockList.getFicheBlockCount() == 0)) {
            return (commentaireMap.remove(langInteger) != null);
        }
        commentaireMap.put(langInteger, ficheBlockList);
        return true;
    }

    @Override
    public Libelle getLibelle(int langInteger) {
        return getLibelleByLang(langInteger);
    }

    @Override
    public List getLibelleList() {
        int count = getLibelleCount();
        List<Libelle> list = new ArrayList<Libelle>(count);
        for (int i = 0; i < count; i++) {
            list.add(getLibelleByIndex(i));
        }
        return list;
    }

    @Override
    public String toString() {
        return thesaurus.getSubsetKey() + "/" + idths;
    }

    void setTicket(int ticket) {
        this.ticket = ticket;
    }

    void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    void decreaseIndex() {
        childIndex--;
    }

    boolean setIdalpha(String idalpha) {
        // Returns false only when the stored idalpha is non-null and equal. A null stored value is
        // always replaced, even by null, and the call returns true.
        if ((this.idalpha != null) && (this.idalpha.equals(idalpha))) {
            return false;
        }
        this.idalpha = idalpha;
        return true;
    }

    /**
     * A null or empty label removes the libelle of the language.
     */
    boolean setLibelle(String label, int langInteger) {
        if ((label == null) || (label.length() == 0)) {
            return removeLibelle(langInteger);
        }
        MutableLibelle libelle = new MutableLibelle();
        libelle.setLangInteger(langInteger);
        libelle.setLibelleString(label);
        return putLibelle(libelle);
    }

    /**
     * Detaches the motcle from its parent (or from the first level), updating the indexes of the
     * following siblings.
     */
    void removeFromParent() {
        if (parent == null) {
            thesaurus.removeFromFirstLevel(childIndex);
        } else {
            parent.removeChild(childIndex);
        }
        parent = null;
    }

    /**
     * The motcle goes at the end of the children of the new parent (or of the first level).
     */
    boolean setParent(AbstractMotcle newParent) {
        // This is an identity check: moving under the current parent changes nothing and keeps the
        // present place.
        if (newParent == parent) {
            return false;
        }
        // The motcle leaves its old sibling list first, so the old siblings are renumbered before
        // it is appended elsewhere.
        removeFromParent();
        parent = newParent;
        if (newParent == null) {
            thesaurus.addInFirstLevel(this);
        } else {
            newParent.children.add(this);
            // The motcle is appended last, so its index is the new size minus one.
            childIndex = newParent.children.size() - 1;
        }
        return true;
    }

    /**
     * Moves the motcle among its siblings; an index beyond the end means the last place.
     */
    boolean changeIndex(int newIndex) {
        // This needs the motcle to sit at childIndex in siblings. Example with four siblings and
        // childIndex 1: newIndex 10 is clamped to 3, the motcle is removed from 1 and inserted at
        // 3, and all four then take their index from their position.
        List<AbstractMotcle> siblings = (parent == null) ? thesaurus.firstLevel : parent.children;
        int size = siblings.size();
        if (newIndex < 0) {
            newIndex = 0;
        }
        if (newIndex >= size) {
            newIndex = size - 1;
        }
        if (newIndex == childIndex) {
            return false;
        }
        siblings.remove(childIndex);
        siblings.add(newIndex, this);
        for (int i = 0; i < size; i++) {
            siblings.get(i).childIndex = i;
        }
        return true;
    }

    /**
     * After index 1 of four children is removed, the former indexes 2 and 3 drop to 1 and 2, and
     * earlier children keep theirs.
     */
    private void removeChild(int index) {
        children.remove(index);
        for (int i = index; i < children.size(); i++) {
            children.get(i).decreaseIndex();
        }
    }


    private class ChildList implements MotcleList {

        @Override
        public Thesaurus getThesaurus() {
            return thesaurus;
        }

        @Override
        public int getMotcleCount() {
            return children.size();
        }

        @Override
        public Motcle getMotcle(int index) {
            return children.get(index);
        }

    }

}
