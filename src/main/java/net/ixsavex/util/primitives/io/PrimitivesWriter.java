/*
 * Declares writes of each primitive type and of strings, covering the same eight types as
 * PrimitivesReader; the encoding is left to implementations, and a failed write throws
 * IOException.
 */
package net.ixsavex.util.primitives.io;

import java.io.IOException;

/**
 * Écriture de valeurs primitives et de chaînes.
 */
public interface PrimitivesWriter {

    public void writeInt(int i) throws IOException;

    public void writeShort(short s) throws IOException;

    public void writeBoolean(boolean b) throws IOException;

    public void writeString(String s) throws IOException;

    public void writeChar(char carac) throws IOException;

    public void writeDouble(double d) throws IOException;

    public void writeLong(long l) throws IOException;

    public void writeByte(byte b) throws IOException;

}
