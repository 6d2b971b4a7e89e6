/*
 * Growable list of items that keeps insertion order and holds no two items that are equal by
 * equals. Additions go through addInterne, which silently skips a duplicate; the two replace
 * methods rely on that uniqueness when they rewrite the array in place. Reading is through
 * FicheItemList, and changes go through the protected inner methods.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.Arrays;

public class DefaultFicheItemList implements FicheItemList, Serializable {

    private static final long serialVersionUID = 3L;
    private int size = 0;
    private FicheItem[] items;

    public DefaultFicheItemList() {
        this(4);
    }

    public DefaultFicheItemList(int capacity) {
        items = new FicheItem[capacity];
    }

    public DefaultFicheItemList(FicheItem ficheItem) {
        if (ficheItem == null) {
            throw new IllegalArgumentException("null not allowed");
        }
        items = new FicheItem[2];
        size = 1;
        items[0] = ficheItem;
    }

    @Override
    public FicheItem getFicheItem(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        return items[i];
    }

    @Override
    public int getFicheItemCount() {
        return size;
    }

    protected void innerClear() {
        Arrays.fill(items, null);
        size = 0;
    }

    protected void innerAddFicheItem(FicheItem ficheItem) {
        if (ficheItem == null) {
            throw new IllegalArgumentException("null not allowed");
        }
        addInterne(ficheItem);
    }

    protected void innerAddFicheItemList(FicheItemList otherList) {
        int otherCount = otherList.getFicheItemCount();
        for (int i = 0; i < otherCount; i++) {
            addInterne(otherList.getFicheItem(i));
        }
    }

    /**
     * Replaces the first occurrence of ficheItem with replacingItem, or keeps replacingItem if it
     * comes first, and drops whichever of the two appears later, shifting later items left.
     * Uniqueness means there is at most one such later match, so one shift suffices. For example,
     * [A, B, C, R] with B replaced by R gives [A, R, C], and [R, A, B, C] gives [R, A, C]. Returns
     * false, changing nothing, when neither item is present.
     */
    protected boolean innerReplaceFicheItem(FicheItem ficheItem, FicheItem replacingItem) {
        boolean find = false;
        boolean shift = false;
        for (int i = 0; i < size; i++) {
            FicheItem loopItem = items[i];
            if (loopItem.equals(ficheItem)) {
                if (find) {
                    shift = true;
                } else {
                    find = true;
                    items[i] = replacingItem;
                }
            } else if (loopItem.equals(replacingItem)) {
                if (find) {
                    shift = true;
                } else {
                    find = true;
                }
            } else {
                if (shift) {
                    items[i - 1] = items[i];
                }
            }
        }
        if (shift) {
            items[size - 1] = null;
            size--;
        }
        return find;
    }

    /**
     * Swaps the first item equal to ficheItem for the given items in their order, skipping any
     * already in the list (including ficheItem itself) or repeated in the array. Returns false,
     * leaving the list untouched, when ficheItem is absent or nothing new remains to insert.
     */
    protected boolean innerReplaceFicheItem(FicheItem ficheItem, FicheItem[] replacingItemArray) {
        int replacePos = -1;
        for (int i = 0; i < size; i++) {
            if (items[i].equals(ficheItem)) {
                replacePos = i;
                break;
            }
        }
        if (replacePos == -1) {
            return false;
        }
        FicheItem[] insertionArray = new FicheItem[replacingItemArray.length];
        int insertionSize = 0;
        for (int i = 0; i < replacingItemArray.length; i++) {
            FicheItem insertingItem = replacingItemArray[i];
            boolean isPresent = false;
            for (int j = 0; j < size; j++) {
                if (items[j].equals(insertingItem)) {
                    isPresent = true;
                    break;
                }
            }
            for (int j = 0; j < insertionSize; j++) {
                if (insertionArray[j].equals(insertingItem)) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                insertionArray[insertionSize] = insertingItem;
                insertionSize++;
            }
        }
        if (insertionSize == 0) {
            return false;
        }
        // The new size is size + insertionSize - 1; a new exact-size array is made only when that
        // exceeds capacity, otherwise the tail moves right in place, which System.arraycopy
        // handles despite the overlap. For example, [A, B, C] with capacity 4 and B replaced by
        // [X, A, Y]: A is skipped, the size becomes 4, and C moves to slot 3, giving [A, X, Y, C].
        if ((size + insertionSize - 1) > items.length) {
            FicheItem[] newItems = new FicheItem[(size + insertionSize - 1)];
            System.arraycopy(items, 0, newItems, 0, replacePos);
            System.arraycopy(items, replacePos + 1, newItems, replacePos + insertionSize, size - replacePos - 1);
            items = newItems;
        } else {
            System.arraycopy(items, replacePos + 1, items, replacePos + insertionSize, size - replacePos - 1);
        }
        for (int i = 0; i < insertionSize; i++) {
            items[replacePos + i] = insertionArray[i];
        }
        size = size + insertionSize - 1;
        return true;
    }

    private boolean addInterne(FicheItem ficheItem) {
        for (int i = 0; i < size; i++) {
            if (ficheItem.equals(items[i])) {
                return false;
            }
        }
        checkLength();
        items[size] = ficheItem;
        size++;
        return true;
    }

    private void checkLength() {
        if (size == items.length) {
            FicheItem[] ficheItems = new FicheItem[size * 2];
            System.arraycopy(items, 0, ficheItems, 0, size);
            items = ficheItems;
        }
    }

}
