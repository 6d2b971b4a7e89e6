/*
 * Declares reads of each primitive type and of strings from a source; the encoding is left to
 * implementations, which report read failures with IOException.
 */
package net.ixsavex.util.primitives.io;

import java.io.IOException;

/**
 * Lecture de valeurs primitives et de chaînes.
 */
public interface PrimitivesReader {

    public int readInt() throws IOException;

    public short readShort() throws IOException;

    public boolean readBoolean() throws IOException;

    public String readString() throws IOException;

    public char readChar() throws IOException;

    public double readDouble() throws IOException;

    public long readLong() throws IOException;

    public byte readByte() throws IOException;

}
