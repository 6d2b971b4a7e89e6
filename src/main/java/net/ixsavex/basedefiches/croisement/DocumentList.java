/*
 * Keeps a growable list of Document objects with no duplicates by equals, all reported under
 * DOCUMENT_SUBSET. Unlike weighted lists, every entry has the fixed weight 1.
 */
package net.ixsavex.basedefiches.croisement;

import java.util.AbstractList;
import java.util.RandomAccess;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;

public class DocumentList extends AbstractList implements RandomAccess, CroisementList {

    Document[] documentArray;
    int size;

    /**
     * A capacity of 0 is allowed, because checkLength grows the array to 4 on the first add.
     */
    public DocumentList(int initialCapacity) {
        this.documentArray = new Document[initialCapacity];
        this.size = 0;
    }

    public DocumentList(Document document) {
        this.documentArray = new Document[1];
        this.size = 1;
        this.documentArray[0] = document;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public SubsetKey getSubsetKey() {
        return SubsetKey.DOCUMENT_SUBSET;
    }

    @Override
    public Object get(int index) {
        // Only the upper bound is checked; a negative index fails on the array access.
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return documentArray[index];
    }

    public Document getDocument(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return documentArray[index];
    }

    /**
     * A linear scan makes each add O(size); a document already present is ignored silently.
     */
    public void add(Document document) {
        for (int i = 0; i < size; i++) {
            if (documentArray[i].equals(document)) {
                return;
            }
        }
        checkLength();
        documentArray[size] = document;
        size++;
    }

    private void checkLength() {
        if (size == documentArray.length) {
            // Doubling with a floor of 4, for example 0 to 4, then 4 to 8.
            Document[] nv = new Document[(Math.max(size * 2, 4))];
            System.arraycopy(documentArray, 0, nv, 0, size);
            documentArray = nv;
        }
    }

    @Override
    public int getTicket(int index) {
        return getDocument(index).getTicket();
    }

    @Override
    public int getPoids(int index) {
        // Documents carry no weight of their own, so every index reports 1.
        return 1;
    }


    @Override
    public int getSubsetItemCount() {
        return size();
    }

}
