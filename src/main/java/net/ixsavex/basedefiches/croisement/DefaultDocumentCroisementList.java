/*
 * Growable list of documents that does not repeat an entry, exposed as a CroisementList over the
 * document subset, in which every entry weighs 1. add appends a document only if no equal one is
 * stored, growing the backing array as needed; tickets are read from the stored documents.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;

public class DefaultDocumentCroisementList implements DocumentCroisementList {

    private Document[] documentArray;
    private int size;

    /**
     * The capacity only sizes the array, and the list starts empty.
     */
    public DefaultDocumentCroisementList(int capacity) {
        documentArray = new Document[capacity];
        size = 0;
    }

    public DefaultDocumentCroisementList(Document document) {
        documentArray = new Document[1];
        size = 1;
        documentArray[0] = document;
    }

    @Override
    public int getSubsetItemCount() {
        return size;
    }

    @Override
    public SubsetKey getSubsetKey() {
        return SubsetKey.DOCUMENT_SUBSET;
    }

    @Override
    public Document getDocument(int position) {
        if (position >= size) {
            throw new IndexOutOfBoundsException();
        }
        return documentArray[position];
    }

    /**
     * Each stored document is compared with equals, so every add scans the whole list.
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
        int length = documentArray.length;
        if (size == length) {
            // Doubles the array when it is full, with a floor of 4: a capacity of 0 becomes 4,
            // then 8, then 16.
            Document[] newArray = new Document[Math.max(size * 2, 4)];
            System.arraycopy(documentArray, 0, newArray, 0, size);
            documentArray = newArray;
        }
    }

    @Override
    public int getTicket(int position) {
        return getDocument(position).getTicket();
    }

    @Override
    public int getPoids(int position) {
        return 1;
    }

}
