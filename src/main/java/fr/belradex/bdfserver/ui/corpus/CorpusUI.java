/*
 * Maintains the input layout of one corpus: its fields, its includes and its free comments. Each
 * component is stored in a map under a string key and wrapped in a ComponentUIItem inside a
 * MultiList. The MultiList's primary list is the display order, and a bitmask picks which
 * secondary lists the item also joins. The constructor runs checkCorpus, which seeds field UIs
 * from the corpus metadata, then liage, then rattachement. Later calls add or drop includes and
 * comments through removeComponentUI, which must clear both the map entry and the list items. The
 * display order is saved and restored as arrays of keys, and an inner editor routes generic edits
 * to the typed setters.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIFilter;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.PiocheSelectOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusUtils;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.collections.multilist.MultiList;
import net.ixsavex.util.collections.multilist.MultiListItem;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.BitmaskUtils;

/**
 * Keeps one UI component per key in componentUIMap, plus their order in multiList. Map keys are
 * field keys, filtered include keys, or "comment_" + name.
 */
public class CorpusUI {

    /**
     * Number of secondary lists: indexes 0 to 6 below.
     */
    static final int MULTILIST_COUNT = 7;
    /**
     * Not a secondary index: getOrderedComponentUIList maps this value to the primary order.
     */
    public final static int ALL_LIST = -1;
    /**
     * Field items and include items both set this bit, and comment items never do, so this list is
     * every non-comment component.
     */
    public final static int FIELD_AND_INCLUDE_LIST = 0;
    public final static int FIELDUI_LIST = 1;
    public final static int INCLUDEUI_LIST = 2;
    /**
     * Indexation includes set bits 0, 2 and 3, and liage includes set bits 0, 2 and 4 (see
     * getInitialMask).
     */
    public final static int INDEXATION_INCLUDEUI_LIST = 3;
    public final static int LIAGE_INCLUDEUI_LIST = 4;
    /**
     * Holds the single primary item of each comment, which is where getComponentUIItem looks for
     * comments.
     */
    public final static int COMMENT_LIST = 5;
    /**
     * Holds the extra placements of an already present CommentUI, built only by parsePositionArray
     * and cleared at the start of each parse.
     */
    public final static int DUPLICATECOMMENTUI_LIST = 6;
    /**
     * Raw map from String key to ComponentUI. Each put is paired with one ComponentUIItem, and
     * removeComponentUI undoes both, which getComponentUIItem relies on.
     */
    private HashMap componentUIMap = new HashMap();
    /**
     * An item's secondary lists are fixed by the bitmask given when the item is built.
     */
    private MultiList multiList = new MultiList(MULTILIST_COUNT);
    /**
     * Replaced by checkRattachement during construction, so ownsToRattachement reads the set from
     * the last such call.
     */
    private Set rattachementSet = Collections.EMPTY_SET;
    private Corpus corpus;

    public CorpusUI(Corpus corpus) {
        this.corpus = corpus;
        // Fills in the fields, liage and rattachement that the corpus metadata implies.
        checkCorpus();
    }

    /**
     * Adds UIs only for fields that have none yet, so calling it again keeps existing settings.
     * Liage is always present.
     */
    public void checkCorpus() {
        // Only fields with no UI yet get a new item, and they are created in this order: titre,
        // soustitre, redacteurs, proprietes, texte, annexes, informations, lang, then liage and
        // rattachement.
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        checkField(corpusMetadata, FieldKey.TITRE);
        checkField(corpusMetadata, FieldKey.SOUSTITRE);
        checkField(corpusMetadata, FieldKey.REDACTEURS);
        checkFieldList(corpusMetadata.getProprieteFieldList());
        checkField(corpusMetadata, FieldKey.TEXTE);
        checkFieldList(corpusMetadata.getAnnexeFieldList());
        checkFieldList(corpusMetadata.getInformationFieldList());
        checkField(corpusMetadata, FieldKey.LANG);
        IncludeUI liageUI = (IncludeUI) componentUIMap.get(IncludeKey.LIAGE.toString());
        if (liageUI == null) {
            liageUI = new MutableIncludeUI(IncludeKey.LIAGE);
            // The item is built against multiList and not stored here. getComponentUIItem finds it
            // again by scanning multiList.
            new ComponentUIItem(liageUI);
            componentUIMap.put(IncludeKey.LIAGE.toString(), liageUI);
        }
        // Runs after the fields and liage, so its cleanup sees every include already in the map.
        checkRattachement();
    }

    /**
     * With no rattachement subsets, the rattachement UI is removed. Otherwise it is ensured, and
     * every filtered include on a rattachement subset is removed, since those subsets are covered
     * by rattachement.
     */
    public void checkRattachement() {
        String rattachementKey = IncludeKey.RATTACHEMENT.toString();
        // Recomputed from the corpus on each call, so a change in the rattachement subsets takes
        // effect by calling this again.
        rattachementSet = CorpusUtils.getRattachementSet(corpus);
        IncludeUI rattachementUI = (IncludeUI) componentUIMap.get(rattachementKey);
        if (rattachementSet.size() == 0) {
            if (rattachementUI != null) {
                removeComponentUI(rattachementKey);
            }
            return;
        }
        if (rattachementUI == null) {
            rattachementUI = new MutableIncludeUI(IncludeKey.RATTACHEMENT);
            new ComponentUIItem(rattachementUI);
            componentUIMap.put(rattachementKey, rattachementUI);
        }
        // Keys are collected first because removing from the HashMap while iterating its key set
        // would fail.
        List keyToRemoveList = new ArrayList();
        Iterator it = componentUIMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                // Field keys and "comment_" keys fail to parse and fall into the empty catch, so
                // only filtered include keys are examined.
                FilteredIncludeKey filteredIncludeKey = FilteredIncludeKey.parse(key);
                SubsetKey subsetKey = filteredIncludeKey.getIncludeKey().getSubsetKey();
                if (rattachementSet.contains(subsetKey)) {
                    keyToRemoveList.add(key);
                }
            } catch (ParseException pe) {
            }
        }
        it = keyToRemoveList.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            removeComponentUI(key);
        }
    }

    /**
     * Ensures a UI for each CorpusField in the given metadata list.
     */
    private void checkFieldList(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CorpusField corpusField = (CorpusField) it.next();
            checkCorpusField(corpusField);
        }
    }

    /**
     * A null lookup means the corpus defines no such field, and no UI is made for it.
     */
    private void checkField(CorpusMetadata corpusMetadata, FieldKey fieldKey) {
        CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
        if (corpusField != null) {
            checkCorpusField(corpusField);
        }
    }

    /**
     * An existing UI is kept as it is, even if the metadata now supplies a different CorpusField
     * object for the same key.
     */
    private void checkCorpusField(CorpusField corpusField) {
        FieldUI fieldUI = (FieldUI) componentUIMap.get(corpusField.getFieldKey().toString());
        if (fieldUI == null) {
            fieldUI = new DefaultFieldUI(corpusField);
            new ComponentUIItem(fieldUI);
            componentUIMap.put(corpusField.getFieldKey().toString(), fieldUI);
        }
    }

    /**
     * Reflects the rattachement set captured at the last checkRattachement call, not the live
     * corpus.
     */
    public boolean ownsToRattachement(SubsetKey subsetKey) {
        return rattachementSet.contains(subsetKey);
    }

    /**
     * Active means a component is stored under the plain association key text.
     */
    public boolean isAssociationActive() {
        return componentUIMap.containsKey(IncludeKey.ASSOCIATION.toString());
    }

    /**
     * Turning off removes only the entry under that exact key; removeAllIncludeUI would also drop
     * keys that start with it.
     */
    public void setAssociationActive(boolean active) {
        String key = IncludeKey.ASSOCIATION.toString();
        if (active) {
            if (!isAssociationActive()) {
                requireFilteredInclude(new FilteredIncludeKey(IncludeKey.ASSOCIATION));
            }
        } else {
            removeComponentUI(key);
        }
    }

    /**
     * Repeated calls with one name return the same object, so settings made on it are kept.
     */
    public CommentUI requireComment(String name) {
        // The prefix lets comments share the map with field and include keys, and getKey rebuilds
        // the same string.
        String key = "comment_" + name;
        CommentUI comment = (CommentUI) componentUIMap.get(key);
        if (comment == null) {
            comment = new DefaultCommentUI(name);
            // Created as a primary comment, not a duplicate.
            new ComponentUIItem(comment, false);
            componentUIMap.put(key, comment);
        }
        return comment;
    }

    public CommentUI getComment(String name) {
        String key = "comment_" + name;
        return (CommentUI) componentUIMap.get(key);
    }

    /**
     * Returns false when no comment of that name exists. Its duplicate placements go too, through
     * removeComponentUI.
     */
    public boolean removeComment(String name) {
        return removeComponentUI("comment_" + name);
    }

    public IncludeUI getFilteredInclude(FilteredIncludeKey filteredIncludeKey) {
        return (IncludeUI) componentUIMap.get(filteredIncludeKey.toString());
    }

    /**
     * Returns false when no UI is stored under that exact key.
     */
    public boolean removeFilteredInclude(FilteredIncludeKey filteredIncludeKey) {
        return removeComponentUI(filteredIncludeKey.toString());
    }

    /**
     * Returns null for subsets under rattachement and for the rattachement key itself, which only
     * checkRattachement creates. Chrono include keys are rejected with an exception.
     */
    public IncludeUI requireFilteredInclude(FilteredIncludeKey filteredIncludeKey) {
        // An existing UI is returned before any check, so one made before its subset joined
        // rattachement is still returned until checkRattachement removes it.
        IncludeUI includeUI = getFilteredInclude(filteredIncludeKey);
        if (includeUI != null) {
            return includeUI;
        }
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        SubsetKey subsetKey = includeKey.getSubsetKey();
        // Includes with no subset key skip the rattachement test.
        if (subsetKey != null) {
            if (ownsToRattachement(subsetKey)) {
                return null;
            }
        }
        if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
            return null;
        }
        if (includeKey.isChronoIncludeKey()) {
            throw new IllegalArgumentException("no chrono include key allowed =" + filteredIncludeKey.toString());
        }
        includeUI = new MutableIncludeUI(filteredIncludeKey);
        componentUIMap.put(filteredIncludeKey.toString(), includeUI);
        new ComponentUIItem(includeUI);
        return includeUI;
    }

    /**
     * Null when the field has no UI, for example when the corpus does not define it.
     */
    public FieldUI getFieldUI(FieldKey fieldKey) {
        return (FieldUI) componentUIMap.get(fieldKey.toString());
    }

    /**
     * Returns false when the field had no UI. A later checkCorpus recreates it if the field is
     * still in the corpus metadata.
     */
    public boolean removeAllFieldUI(FieldKey fieldKey) {
        // Mandatory fields cannot be removed.
        if (fieldKey.isMandatoryFieldKey()) {
            throw new IllegalArgumentException("fieldKey.isMandatoryFieldKey()");
        }
        return removeComponentUI(fieldKey.toString());
    }

    /**
     * Removes every key starting with the include key's text, including its filtered variants.
     * Works on a copy of the keys because removal changes the map.
     */
    public boolean removeAllIncludeUI(IncludeKey includeKey) {
        // The result is true as soon as at least one matching key was actually removed.
        String racine = includeKey.toString();
        LinkedList keyList = new LinkedList(componentUIMap.keySet());
        boolean done = false;
        Iterator it = keyList.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key.startsWith(racine)) {
                if (removeComponentUI(key)) {
                    done = true;
                }
            }
        }
        return done;
    }

    /**
     * Removing a comment also removes all of its duplicate positions. The loop runs backwards so
     * removals do not shift unvisited items.
     */
    private boolean removeComponentUI(String key) {
        ComponentUI componentUI = (ComponentUI) componentUIMap.get(key);
        if (componentUI == null) {
            return false;
        }
        // For a comment this is its COMMENT_LIST item; duplicates are handled below.
        MultiListItem multiListItem = getComponentUIItem(componentUI);
        multiList.remove(multiListItem);
        componentUIMap.remove(key);
        if (componentUI instanceof CommentUI) {
            // The duplicate list is read after the primary item is gone, and entries are matched
            // to the removed comment with equals.
            List duplicateList = multiList.getItemSecondaryList(DUPLICATECOMMENTUI_LIST);
            for (int i = duplicateList.size() - 1; i >= 0; i--) {
                MultiListItem multi = (MultiListItem) duplicateList.get(i);
                if (multi.getWrappedObject().equals(componentUI)) {
                    multiList.remove(multi);
                }
            }
        }
        return true;
    }

    public SubsetKey getCorpusSubsetKey() {
        return corpus.getSubsetKey();
    }

    /**
     * ALL_LIST gives the primary order. 0 to 6 give a secondary list. Any other value throws.
     */
    public List getOrderedComponentUIList(int idList) {
        // The returned lists hold the wrapped components, not the MultiListItems.
        if (idList == ALL_LIST) {
            return multiList.getWrappedObjectPrimaryList();
        } else if ((idList >= 0) && (idList < MULTILIST_COUNT)) {
            return multiList.getWrappedObjectSecondaryList(idList);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The keys produced match the formats parsePositionArray looks up.
     */
    public String[] getPositionArray() {
        // A comment that also has duplicate items in the primary order yields the same "comment_"
        // key more than once. parsePositionArray turns those repeats back into one primary item
        // and its duplicates, so the round trip keeps them.
        List primaryList = multiList.getWrappedObjectPrimaryList();
        int size = primaryList.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            Object obj = primaryList.get(i);
            array[i] = getKey(obj);
        }
        return array;
    }

    /**
     * Must stay in step with the key formats used in componentUIMap.
     */
    private String getKey(Object obj) {
        // The instanceof tests run in this order, so a class that is both a FieldUI and an
        // IncludeUI gets a field key.
        if (obj instanceof FieldUI) {
            return ((FieldUI) obj).getCorpusField().getFieldKey().toString();
        } else if (obj instanceof IncludeUI) {
            return ((IncludeUI) obj).getFiteredIncludeKey().toString();
        } else if (obj instanceof CommentUI) {
            return "comment_" + ((CommentUI) obj).getName();
        } else {
            // Any other component type has no key format and cannot be saved in a position array.
            throw new SwitchException("unknown class = " + obj.getClass().getName());
        }
    }

    /**
     * Duplicate comment items are rebuilt from scratch each time (list 6 is
     * DUPLICATECOMMENTUI_LIST). The first occurrence of a known token moves its item to index i.
     * Later occurrences add a duplicate item only for comments. Unknown tokens are ignored.
     */
    public void parsePositionArray(String[] positionArray) {
        // Clearing first means a comment repeated n times in the array ends with exactly n - 1
        // duplicates, none left over from earlier parses.
        multiList.removeAllInSecondaryList(6);
        // Records tokens already placed, so a second occurrence is treated as a duplicate.
        HashSet duplicateSet = new HashSet();
        for (int i = 0; i < positionArray.length; i++) {
            String token = positionArray[i];
            // Tokens are map keys, so they must use the formats getKey produces.
            ComponentUI componentUI = (ComponentUI) componentUIMap.get(token);
            if (componentUI != null) {
                if (!duplicateSet.contains(token)) {
                    MultiListItem multiListItem = getComponentUIItem(componentUI);
                    // Example: primary order [a, b] and array ["b", "a"]. At i = 0, b moves to
                    // index 0, giving [b, a]; at i = 1, a is already at index 1. Components not
                    // named in the array stay in the list and are only shifted.
                    setPosition(multiListItem, i);
                    duplicateSet.add(token);
                } else if (componentUI instanceof CommentUI) {
                    // The new item joins only DUPLICATECOMMENTUI_LIST among the secondary lists,
                    // then is moved into the primary order at i.
                    ComponentUIItem item = new ComponentUIItem((CommentUI) componentUI, true);
                    setPosition(item, i);
                }
            }
        }
    }

    private void setPosition(MultiListItem multiListItem, int position) {
        // An out-of-range position is clamped to the last index.
        if ((position < 0) || (position >= multiList.getPrimarySize())) {
            // Example: with 5 items in the primary list, position 7 becomes 4.
            position = multiList.getPrimarySize() - 1;
        }
        multiList.translate(multiListItem, position);
    }

    /**
     * The category list has one item per component, and for comments it excludes duplicates, so
     * the item found is the primary one.
     */
    private MultiListItem getComponentUIItem(ComponentUI componentUI) {
        if (componentUI instanceof CommentUI) {
            return getComponentUIItem(componentUI, COMMENT_LIST);
        } else if (componentUI instanceof FieldUI) {
            return getComponentUIItem(componentUI, FIELDUI_LIST);
        } else if (componentUI instanceof IncludeUI) {
            return getComponentUIItem(componentUI, INCLUDEUI_LIST);
        } else {
            throw new SwitchException("class = " + componentUI.getClass().getName());
        }
    }

    /**
     * Linear scan. Returns null when the component has no item in that list.
     */
    private MultiListItem getComponentUIItem(ComponentUI componentUI, int listIndex) {
        // This returns the MultiListItems themselves, unlike getWrappedObjectSecondaryList, which
        // returns the wrapped components.
        List list = multiList.getItemSecondaryList(listIndex);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MultiListItem multi = (MultiListItem) list.get(i);
            if (multi.getWrappedObject().equals(componentUI)) {
                return multi;
            }
        }
        return null;
    }

    /**
     * Returns the first primary index whose component equals the given one, or -1. For a comment
     * with duplicates this is its earliest placement.
     */
    private int getIndex(ComponentUI componentUI) {
        List primaryList = multiList.getWrappedObjectPrimaryList();
        int size = primaryList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (componentUI.equals(primaryList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Links a component to multiList. The constructor chosen sets its secondary-list bitmask from
     * the component's kind.
     */
    private class ComponentUIItem extends MultiListItem {

        /**
         * Set only after super returns, since the super call must come first in the constructor.
         */
        ComponentUI componentUI;

        ComponentUIItem(IncludeUI includeUI) {
            // The mask comes from a static helper because no instance state may be used before
            // super runs.
            super(multiList, CorpusUI.getInitialMask(includeUI));
            componentUI = includeUI;
        }

        ComponentUIItem(FieldUI fieldUI) {
            // Fields join lists 0 and 1 only: FIELD_AND_INCLUDE_LIST and FIELDUI_LIST.
            super(multiList, BitmaskUtils.getBitValue(FIELDUI_LIST) | BitmaskUtils.getBitValue(FIELD_AND_INCLUDE_LIST));
            componentUI = fieldUI;
        }

        ComponentUIItem(CommentUI commentUI, boolean duplicate) {
            // A primary comment joins COMMENT_LIST and a duplicate joins DUPLICATECOMMENTUI_LIST,
            // never both, so lookups by list keep them apart.
            super(multiList, BitmaskUtils.getBitValue(duplicate ? DUPLICATECOMMENTUI_LIST : COMMENT_LIST));
            componentUI = commentUI;
        }

        public Object getWrappedObject() {
            return componentUI;
        }
    }

    /**
     * Every include is in FIELD_AND_INCLUDE_LIST and INCLUDEUI_LIST. Indexation or liage includes
     * are also added to their own list.
     */
    static int getInitialMask(IncludeUI includeUI) {
        // Example: a liage include key gives bits 0, 2 and 4. Indexation is tested first, so a key
        // that is both counts as indexation only.
        int bitmask = BitmaskUtils.getBitValue(FIELD_AND_INCLUDE_LIST) | BitmaskUtils.getBitValue(INCLUDEUI_LIST);
        IncludeKey includeKey = includeUI.getFiteredIncludeKey().getIncludeKey();
        if (includeKey.isIndexationIncludeKey()) {
            bitmask |= BitmaskUtils.getBitValue(INDEXATION_INCLUDEUI_LIST);
        } else if (includeKey.isLiageIncludeKey()) {
            bitmask |= BitmaskUtils.getBitValue(LIAGE_INCLUDEUI_LIST);
        }
        return bitmask;
    }

    /**
     * These setters cast to the classes this class creates (DefaultCommentUI, DefaultFieldUI,
     * MutableIncludeUI), so they accept only UIs created by this class.
     */
    public void setLocation(CommentUI commentUI, int newLocation) {
        ((DefaultCommentUI) commentUI).setLocation(newLocation);
    }

    public void setLibelleString(CommentUI commentUI, int langInteger, String nvlibelle) {
        ((DefaultCommentUI) commentUI).setLibelleString(langInteger, nvlibelle);
    }

    public void setDefaultLibelleUsage(IncludeUI includeUI, boolean b) {
        ((MutableIncludeUI) includeUI).setDefaultLibelleUsage(b);
    }

    /**
     * Returns whatever MutableIncludeUI.setLibelleString reports.
     */
    public boolean setLibelleString(IncludeUI includeUI, int langInteger, String nvlibelle) {
        return ((MutableIncludeUI) includeUI).setLibelleString(langInteger, nvlibelle);
    }

    public void setInputOption(FieldUI fieldUI, InputOption inputOption) {
        ((DefaultFieldUI) fieldUI).updateInputOption(inputOption);
    }

    public void setInputOption(IncludeUI includeUI, InputOption inputOption) {
        ((MutableIncludeUI) includeUI).updateInputOption(inputOption);
    }

    public void setLimitOption(IncludeUI includeUI, LimitOption limitOption) {
        ((MutableIncludeUI) includeUI).updateLimitOption(limitOption);
    }

    /**
     * Same lookup as getComment, returning null when the name is unknown.
     */
    public CommentUI getCommentUI(String name) {
        return getComment(name);
    }

    /**
     * The components in the primary order.
     */
    public int getComponentUICount() {
        // Each call rebuilds the primary list through the MultiList, which is also done per call
        // by getComponentUI.
        return getOrderedComponentUIList(ALL_LIST).size();
    }

    public ComponentUI getComponentUI(int index) {
        return (ComponentUI) getOrderedComponentUIList(ALL_LIST).get(index);
    }

    /**
     * The ArrayList is a copy, so later reorders or removals here do not change the returned list,
     * though the components are shared.
     */
    public ComponentUIList toComponentUIList() {
        final List list = new ArrayList(getOrderedComponentUIList(ALL_LIST));
        return new ComponentUIList() {

            public int getComponentUICount() {
                return list.size();
            }

            public ComponentUI getComponentUI(int index) {
                return (ComponentUI) list.get(index);
            }

        };
    }

    /**
     * The filter is applied to the copy made by toComponentUIList.
     */
    public ComponentUIList toComponentUIList(ComponentUIFilter componentUIFilter) {
        return CorpusUIUtils.filter(toComponentUIList(), componentUIFilter);
    }

    /**
     * Each call makes a new editor, but every editor works on this same CorpusUI.
     */
    public ComponentUIEditor getComponentUIEditor() {
        return new InternalComponentUIEditor();
    }


    /**
     * The changes of the components go to the setters of this class by the kind of component; a
     * change that does not apply to that kind returns false.
     */
    private class InternalComponentUIEditor implements ComponentUIEditor {

        public FieldUI getFieldUI(FieldKey fieldKey) {
            return CorpusUI.this.getFieldUI(fieldKey);
        }

        /**
         * Even with createIfNecessary set this can return null for rattachement cases, and it
         * throws for chrono keys.
         */
        public IncludeUI getIncludeUI(FilteredIncludeKey filteredIncludeKey, boolean createIfNecessary) {
            return (createIfNecessary) ? requireFilteredInclude(filteredIncludeKey) : getFilteredInclude(filteredIncludeKey);
        }

        public CommentUI getCommentUI(String name, boolean createIfNecessary) {
            return (createIfNecessary) ? requireComment(name) : getComment(name);
        }

        /**
         * Comments take no input option and return false.
         */
        public boolean setInputOption(ComponentUI componentUI, InputOption inputOption) {
            if (componentUI instanceof FieldUI) {
                CorpusUI.this.setInputOption((FieldUI) componentUI, inputOption);
                return true;
            } else if (componentUI instanceof IncludeUI) {
                CorpusUI.this.setInputOption((IncludeUI) componentUI, inputOption);
                return true;
            }
            return false;
        }

        public boolean setLimitOption(ComponentUI componentUI, LimitOption limitOption) {
            if (componentUI instanceof IncludeUI) {
                CorpusUI.this.setLimitOption((IncludeUI) componentUI, limitOption);
                return true;
            }
            return false;
        }

        /**
         * Tests the concrete classes, so a FieldUI or IncludeUI of another class returns false.
         * Fields go through internalUpdateValueOption rather than a CorpusUI setter.
         */
        public boolean setValueOption(ComponentUI componentUI, ValueOption valueOption) {
            if (componentUI instanceof DefaultFieldUI) {
                ((DefaultFieldUI) componentUI).internalUpdateValueOption(valueOption);
                return true;
            } else if (componentUI instanceof MutableIncludeUI) {
                ((MutableIncludeUI) componentUI).updateValueOption(valueOption);
                return true;
            }
            return false;
        }

        /**
         * Only MutableIncludeUI takes a pioche selection option.
         */
        public boolean setPiocheSelectOption(ComponentUI componentUI, PiocheSelectOption piocheSelectOption) {
            if (componentUI instanceof MutableIncludeUI) {
                ((MutableIncludeUI) componentUI).updatePiocheSelectOption(piocheSelectOption);
                return true;
            }
            return false;
        }

        /**
         * For comments this always returns true, while for includes it passes on the setter's
         * result.
         */
        public boolean setLibelleString(ComponentUI componentUI, int lang, String libelleString) {
            if (componentUI instanceof CommentUI) {
                CorpusUI.this.setLibelleString((CommentUI) componentUI, lang, libelleString);
                return true;
            } else if (componentUI instanceof IncludeUI) {
                return CorpusUI.this.setLibelleString((IncludeUI) componentUI, lang, libelleString);
            }
            return false;
        }

        /**
         * Returns the MutableIncludeUI setter's result, unlike CorpusUI.setDefaultLibelleUsage,
         * which returns nothing.
         */
        public boolean setDefaultLibelleUsage(ComponentUI componentUI, boolean defaultUsage) {
            if (componentUI instanceof MutableIncludeUI) {
                return ((MutableIncludeUI) componentUI).setDefaultLibelleUsage(defaultUsage);
            }
            return false;
        }

        /**
         * Only comments carry a location.
         */
        public boolean setLocation(ComponentUI componentUI, int location) {
            if (componentUI instanceof CommentUI) {
                CorpusUI.this.setLocation((CommentUI) componentUI, location);
                return true;
            }
            return false;
        }

        /**
         * Always returns true, because unknown tokens are skipped without error.
         */
        public boolean setPositionArray(String[] positionArray) {
            parsePositionArray(positionArray);
            return true;
        }

    }

}
