/*
 * Adapts a DataInput to PrimitivesReader by forwarding each read to the matching DataInput method.
 * Values come back in the byte layout DataOutputPrimitivesWriter produces, and they must be read
 * in the order they were written.
 */
package net.ixsavex.util.primitives.io;

import java.io.DataInput;
import java.io.IOException;

public class DataInputPrimitivesReader implements PrimitivesReader {

    DataInput dataInput;

    public DataInputPrimitivesReader(DataInput dataInput) {
        this.dataInput = dataInput;
    }

    @Override
    public int readInt() throws IOException {
        return dataInput.readInt();
    }

    @Override
    public short readShort() throws IOException {
        return dataInput.readShort();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return dataInput.readBoolean();
    }

    /**
     * Strings use readUTF: a two-byte length followed by modified UTF-8 bytes.
     */
    @Override
    public String readString() throws IOException {
        return dataInput.readUTF();
    }

    @Override
    public char readChar() throws IOException {
        return dataInput.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return dataInput.readDouble();
    }

    @Override
    public long readLong() throws IOException {
        return dataInput.readLong();
    }

    @Override
    public byte readByte() throws IOException {
        return dataInput.readByte();
    }

}
