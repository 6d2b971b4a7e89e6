/*
 * Append-only int buffer that doubles its array when full and can test membership by linear scan
 * or hand back its contents as an exact-length array.
 */
package net.ixsavex.util.collections;

/**
 * Buffer optimisé et redimentionnable des valeurs int
 */
public class IntArrayBuffer {

    private int size = 0;
    private int[] buffer;


    public IntArrayBuffer(int length) {
        buffer = new int[length];
    }

    public void add(int i) {
        // A starting length of 0 never grows, since doubling 0 stays 0 and the store then throws.
        if (size == buffer.length) {
            int[] temp = new int[size * 2];
            System.arraycopy(buffer, 0, temp, 0, size);
            buffer = temp;
        }
        buffer[size] = i;
        size++;
    }

    public boolean contains(int i) {
        for (int j = 0; j < size; j++) {
            if (buffer[j] == i) {
                return true;
            }
        }
        return false;
    }

    public int[] toArray() {
        if (size == buffer.length) {
            // When the buffer is exactly full, the internal array itself is returned, so writes
            // into the result change the buffer.
            return buffer;
        } else {
            int[] temp = new int[size];
            System.arraycopy(buffer, 0, temp, 0, size);
            return temp;
        }
    }

}
