/*
 * Growable array of blocks kept in insertion order, read through FicheBlockList and changed only
 * through the protected inner methods. Every add passes the overridable isValidFicheBlock check,
 * so a subclass narrows what it accepts by overriding that one method; here only null is refused.
 * Clearing also clears each block it held.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;

public class DefaultFicheBlockList implements FicheBlockList, Serializable {

    private static final long serialVersionUID = 2L;
    private FicheBlock[] blocks;
    private int size = 0;

    public DefaultFicheBlockList() {
        this(8);
    }

    public DefaultFicheBlockList(int capacity) {
        blocks = new FicheBlock[capacity];
    }

    /**
     * Starts with one block and room for two.
     */
    public DefaultFicheBlockList(FicheBlock textContent) {
        if (textContent == null) {
            throw new IllegalArgumentException("null not allowed");
        }
        blocks = new FicheBlock[2];
        size = 1;
        blocks[0] = textContent;
    }

    @Override
    public int getFicheBlockCount() {
        return size;
    }

    @Override
    public FicheBlock getFicheBlock(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        return blocks[i];
    }

    protected void innerClear() {
        for (int i = 0; i < size; i++) {
            blocks[i].clear();
            blocks[i] = null;
        }
        size = 0;
    }

    protected void innerAddFicheBlock(FicheBlock textContent) {
        if (!isValidFicheBlock(textContent)) {
            throw new IllegalArgumentException("ficheBlock is not valid");
        }
        checkLength();
        blocks[size] = textContent;
        size++;
    }

    @Override
    public boolean isValidFicheBlock(FicheBlock textContent) {
        if (textContent == null) {
            return false;
        }
        return true;
    }

    /**
     * Grows the array once up front so the loop does not reallocate; for example, capacity 8, size
     * 5 and 4 incoming blocks give a new array of 9. A block that fails validation throws, leaving
     * the earlier blocks of that list already added.
     */
    protected void innerAddFicheBlockList(FicheBlockList otherList) {
        int otherCount = otherList.getFicheBlockCount();
        checkLength(otherCount);
        for (int i = 0; i < otherCount; i++) {
            innerAddFicheBlock(otherList.getFicheBlock(i));
        }
    }

    private void checkLength(int length) {
        if ((size + length) >= blocks.length) {
            FicheBlock[] ficheBlocks = new FicheBlock[size + length];
            System.arraycopy(blocks, 0, ficheBlocks, 0, size);
            blocks = ficheBlocks;
        }
    }

    private void checkLength() {
        if (size == blocks.length) {
            FicheBlock[] ficheBlocks = new FicheBlock[size * 2];
            System.arraycopy(blocks, 0, ficheBlocks, 0, size);
            blocks = ficheBlocks;
        }
    }

}
